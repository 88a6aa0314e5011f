/*
 * Shared drag-rectangle state. begin sets both corners, update moves only the current corner, and
 * end clears dragging while leaving the coordinates in place.
 */
package com.jalvinex.tinyrts.client.selection;

/** Dra-state delas mellan HUD-rendering och klick/release. */
public final class SelectionBoxState {
    private SelectionBoxState() {}

    public static boolean dragging = false;
    public static int startX, startY;
    public static int currentX, currentY;

    public static void begin(int x, int y) {
        dragging = true;
        startX = x;
        startY = y;
        currentX = x;
        currentY = y;
    }

    public static void update(int x, int y) {
        currentX = x;
        currentY = y;
    }

    public static void end() {
        dragging = false;
    }
}

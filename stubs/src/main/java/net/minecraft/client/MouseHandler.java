// Stand-in for Minecraft's MouseHandler: the cursor in window pixels and whether the game holds it.
package net.minecraft.client;

public class MouseHandler {
    double xpos;
    double ypos;
    private boolean mouseGrabbed;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    /**
     * Only sets a flag; Minecraft also captures the cursor.
     */
    public void grabMouse() {
        mouseGrabbed = true;
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }
}

package com.jalvinex.tinyrts.client.team;

/** Client-side cache of this player's current team colour (RGB). */
public final class ClientTeamColor {
    /**
     * Red until a colour is set.
     */
    private static int rgb = 0xFF0000;

    private ClientTeamColor() {}

    public static int getRgb() { return rgb; }
    /**
     * Only the low 24 bits are kept; any alpha byte is dropped.
     */
    public static void setRgb(int value) { rgb = value & 0xFFFFFF; }
}

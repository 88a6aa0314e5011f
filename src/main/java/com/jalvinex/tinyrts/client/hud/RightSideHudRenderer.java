/*
 * Draws a clickable unit shop on the right side of the HUD, with a training queue panel beneath
 * it, and turns clicks on shop rows into buy requests sent to the server. The render handler and
 * handleClick compute the same row geometry from PANEL_TOP, so hover highlights and hit-tests line
 * up. The queue panel reads the public static training fields and appears only when something is
 * building or queued. isOverPanel gives a coarse bounds check that callers can use to decide
 * whether a click falls on this HUD.
 */
package com.jalvinex.tinyrts.client.hud;

import com.jalvinex.tinyrts.client.shop.NearestSpawnerFinder;
import com.jalvinex.tinyrts.network.BuyUnitPayload;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT)
public final class RightSideHudRenderer {

    public static final int PANEL_W   = 110;
    public static final int RIGHT_PAD = 4;

    /**
     * Starts just below the resource panel, whose background ends at y 92 (4 + 88).
     */
    public static final int PANEL_TOP = 95;

    private static final int ROW_H      = 11;
    private static final int PAD        = 3;
    private static final int SLOT_SIZE  = 18;
    private static final int BAR_H      = 3;

    private RightSideHudRenderer() {}

    // ── Training state ──────────────────────────────────────────────────────

    /** Unit type ordinal of the front item in the queue, or -1 if idle. */
    public static int frontType = -1;
    /** Ticks remaining on the front item's build timer. */
    public static int frontTicksLeft = 0;
    /** Total ticks that the front item needs to build (for progress bar). */
    public static int frontTotalTicks = 1;
    /** Type ordinals of all queued items (excluding front). */
    public static List<Integer> queuedTypes = Collections.emptyList();

    // ── Shop rows ───────────────────────────────────────────────────────────

    private record ShopRow(String label, String hint, BuyUnitPayload.UnitType type) {}

    /**
     * Array order is both the top-to-bottom draw order and the hit-test order in handleClick; the
     * hint column is display text only, and no key is read here.
     */
    private static final ShopRow[] ROWS = {
        new ShopRow("§fSoldier  §a1W §b1I", "Z+1", BuyUnitPayload.UnitType.SOLDIER),
        new ShopRow("§fArcher   §a2W",        "Z+2", BuyUnitPayload.UnitType.ARCHER),
        new ShopRow("§fTank     §b5I",        "Z+3", BuyUnitPayload.UnitType.TANK),
        new ShopRow("§fMiner    §a2W",        "X+1", BuyUnitPayload.UnitType.MINER),
        new ShopRow("§fLumberjack §b2I",       "X+2", BuyUnitPayload.UnitType.LUMBERJACK),
    };

    // ── Rendering ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderPost(RenderGuiLayerEvent.Post event) {
        if (!event.getName().equals(VanillaGuiLayers.SAVING_INDICATOR)) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        GuiGraphics gg   = event.getGuiGraphics();
        Font        font = mc.font;
        int screenW  = mc.getWindow().getGuiScaledWidth();
        int screenH  = mc.getWindow().getGuiScaledHeight();
        int panelX   = screenW - PANEL_W - RIGHT_PAD;

        // Converts raw window pixels to GUI-scaled coordinates: with a scaled width of 320 on a
        // 1280px-wide window, a cursor at x 640 maps to 160.
        int mx = (int)(mc.mouseHandler.xpos() * screenW / mc.getWindow().getScreenWidth());
        int my = (int)(mc.mouseHandler.ypos() * screenH / mc.getWindow().getScreenHeight());

        // ── Shop panel ──────────────────────────────────────────────────────
        int shopSectionH = PAD + font.lineHeight + PAD + ROWS.length * ROW_H + PAD;
        int y = PANEL_TOP;

        gg.fill(panelX - 2, y, panelX + PANEL_W, y + shopSectionH, 0x99000000);

        String shopTitle = "§eUnit Shop";
        gg.drawString(font, shopTitle,
            panelX + (PANEL_W - font.width(shopTitle)) / 2, y + PAD, 0xFFFFFF, false);
        y += PAD + font.lineHeight + PAD;

        for (ShopRow row : ROWS) {
            // The hover test includes the 2px left margin of the background, so the highlight
            // matches the filled area.
            boolean hovered = mx >= panelX - 2 && mx < panelX + PANEL_W
                           && my >= y && my < y + ROW_H;
            if (hovered) gg.fill(panelX - 2, y, panelX + PANEL_W, y + ROW_H, 0x33FFFFFF);

            gg.drawString(font, "§8" + row.hint(),  panelX, y + 1, 0xAAAAAA, false);
            gg.drawString(font, row.label(),         panelX + 28, y + 1, 0xFFFFFF, false);
            y += ROW_H;
        }
        y += PAD;

        // ── Queue panel — only shown when there is something in it ──────────
        if (frontType == -1 && queuedTypes.isEmpty()) return;

        // The space left below the shop, down to a 4px bottom margin, decides how many queue rows
        // fit.
        int remaining   = screenH - y - 4;
        // Icon box, gap, progress bar, gap, seconds label, padding
        int slotRowH    = SLOT_SIZE + 1 + BAR_H + 1 + font.lineHeight + PAD;
        // Clamped to at least 1 so the front row is still drawn on a very short screen: remaining
        // 20 with a slotRowH of 35 gives 0, which is raised to 1.
        int maxSlots    = Math.max(1, remaining / slotRowH);

        // Show: 1 front row + up to (maxSlots-1) queued rows, clamped to actual size
        int totalVisible = 1 + Math.min(queuedTypes.size(), maxSlots - 1);

        int queueSectionH = PAD + font.lineHeight + PAD + totalVisible * slotRowH;
        gg.fill(panelX - 2, y, panelX + PANEL_W, y + queueSectionH, 0x99000000);

        // Header
        String qTitle = "§eTraining";
        gg.drawString(font, qTitle,
            panelX + (PANEL_W - font.width(qTitle)) / 2, y + PAD, 0xFFFFFF, false);
        y += PAD + font.lineHeight + PAD;

        // Front item (currently building)
        if (frontType >= 0) {
            drawQueueRow(gg, font, panelX, y, frontType, frontTicksLeft, frontTotalTicks, true);
            y += slotRowH;
        }

        // Queued items waiting
        for (int i = 0; i < Math.min(queuedTypes.size(), maxSlots - 1); i++) {
            drawQueueRow(gg, font, panelX, y, queuedTypes.get(i), -1, 1, false);
            y += slotRowH;
        }

        // Rows cut off by maxSlots are summarised in one line: with the front row active, 6 queued
        // and maxSlots 3, shown is 3 and total is 7, so +4 more is printed under the last row.
        int shown = (frontType >= 0 ? 1 : 0) + Math.min(queuedTypes.size(), maxSlots - 1);
        int total = (frontType >= 0 ? 1 : 0) + queuedTypes.size();
        if (total > shown) {
            gg.drawString(font, "§7+" + (total - shown) + " more",
                panelX, y + 1, 0xAAAAAA, false);
        }
    }

    /**
     * Draws one queue row: icon box + unit name + optional progress bar.
     *
     * @param ticksLeft negative means "waiting in queue" (no bar)
     */
    private static void drawQueueRow(GuiGraphics gg, Font font,
                                      int x, int y, int typeOrd,
                                      int ticksLeft, int totalTicks,
                                      boolean active) {
        int bg     = active ? 0xFF1A3A1A : 0xFF1A1A2A;
        int border = active ? 0xFF44DD44 : 0xFF555577;

        // Icon box
        gg.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, bg);
        // Four 1px strips along the top, bottom, left and right edges draw the border over the
        // background square.
        gg.fill(x,              y,              x + SLOT_SIZE, y+1,        border);
        gg.fill(x,              y+SLOT_SIZE-1,  x + SLOT_SIZE, y+SLOT_SIZE,border);
        gg.fill(x,              y,              x+1,           y+SLOT_SIZE,border);
        gg.fill(x+SLOT_SIZE-1,  y,              x+SLOT_SIZE,   y+SLOT_SIZE,border);

        // Abbreviation inside box
        String abbrev = unitAbbrev(typeOrd);
        int abW = font.width(abbrev);
        gg.drawString(font, abbrev,
            x + (SLOT_SIZE - abW) / 2, y + (SLOT_SIZE - font.lineHeight) / 2,
            active ? 0xFFFFFF : 0xAAAAAA, false);

        // Unit name to the right of the box
        String name = unitName(typeOrd);
        gg.drawString(font, name,
            x + SLOT_SIZE + PAD, y + (SLOT_SIZE - font.lineHeight) / 2,
            active ? 0xFFFFFF : 0x888888, false);

        // The bar sits one pixel below the icon box, matching the 1px gap counted in slotRowH.
        int barY = y + SLOT_SIZE + 1;

        if (active && totalTicks > 0) {
            // Filled progress bar
            float pct    = 1.0f - (float) ticksLeft / totalTicks;
            int   filled = Math.round(PANEL_W * pct);
            gg.fill(x, barY, x + PANEL_W,     barY + BAR_H, 0xFF333333);
            gg.fill(x, barY, x + filled,      barY + BAR_H, 0xFF44DD44);
            // Ticks become seconds at 20 per second, rounded up, so 30 ticks shows 2s.
            int secs = (int) Math.ceil(ticksLeft / 20.0f);
            gg.drawString(font, secs + "s",
                x + PANEL_W - font.width(secs + "s"), barY + BAR_H + 1, 0xAAAAAA, false);
        }
    }

    private static String unitAbbrev(int ord) {
        // The range check comes before indexing values(), and the default branch covers any enum
        // constants beyond these five.
        if (ord < 0 || ord >= BuyUnitPayload.UnitType.values().length) return "?";
        return switch (BuyUnitPayload.UnitType.values()[ord]) {
            case SOLDIER    -> "So";
            case ARCHER     -> "Ar";
            case TANK       -> "Tk";
            case MINER      -> "Mi";
            case LUMBERJACK -> "Lj";
            default         -> "?";
        };
    }

    private static String unitName(int ord) {
        if (ord < 0 || ord >= BuyUnitPayload.UnitType.values().length) return "?";
        return switch (BuyUnitPayload.UnitType.values()[ord]) {
            case SOLDIER    -> "§aSoldier";
            case ARCHER     -> "§bArcher";
            case TANK       -> "§6Tank";
            case MINER      -> "§eMiner";
            case LUMBERJACK -> "§2Lumberjack";
            default         -> "§7?";
        };
    }

    // ── Click hit-test for shop rows ────────────────────────────────────────

    public static boolean isOverPanel(int sx, int sy) {
        Minecraft mc = Minecraft.getInstance();
        int panelX = mc.getWindow().getGuiScaledWidth() - PANEL_W - RIGHT_PAD - 2;
        // Accepts any y from PANEL_TOP downward, so it covers the queue panel and the space below
        // it as well as the shop rows.
        return sx >= panelX && sx < panelX + PANEL_W + 2 && sy >= PANEL_TOP;
    }

    /** Buys the unit of the clicked shop row; shift buys a batch. */
    public static void handleClick(int sx, int sy) {
        Minecraft mc = Minecraft.getInstance();
        int panelX = mc.getWindow().getGuiScaledWidth() - PANEL_W - RIGHT_PAD;
        Font font = mc.font;

        // Recomputes the first row's top exactly as onRenderPost does; a click on the header or
        // below the last row matches nothing and sends nothing.
        int y = PANEL_TOP + PAD + font.lineHeight + PAD;
        for (ShopRow row : ROWS) {
            if (sx >= panelX - 2 && sx < panelX + PANEL_W && sy >= y && sy < y + ROW_H) {
                BlockPos pos = NearestSpawnerFinder.findFor(row.type());
                // If no spawner is found for the unit type, the click is still consumed but no
                // request is sent.
                if (pos != null) {
                    boolean shift = Screen.hasShiftDown();
                    // Shift buys 5 tanks or 10 of any other type; without shift, one unit.
                    int count = shift ? (row.type() == BuyUnitPayload.UnitType.TANK ? 5 : 10) : 1;
                    PacketDistributor.sendToServer(new BuyUnitPayload(row.type(), pos, count));
                }
                return;
            }
            y += ROW_H;
        }
    }
}

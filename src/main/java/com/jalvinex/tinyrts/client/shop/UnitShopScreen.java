/*
 * Shows a centered two-column shop, with combat units on the left and workers on the right; each
 * button sends a BuyUnitPayload for its unit type. init places the buttons and render draws the
 * column headers from the same size constants, so changing one constant moves both. The screen
 * does not pause the game and draws no backdrop, so the world stays in view.
 */
package com.jalvinex.tinyrts.client.shop;

import com.jalvinex.tinyrts.network.BuyUnitPayload;
import com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import static com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.ARCHER;
import static com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.LUMBERJACK;
import static com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.MINER;
import static com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.SOLDIER;
import static com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.TANK;

/**
 * The unit shop screen — two columns: combat units (left) and workers (right).
 */
public class UnitShopScreen extends Screen {

    private static final int BTN_W = 150;
    private static final int BTN_H = 22;
    private static final int PAD   = 5;
    private static final int COL_GAP = 16;

    private static final UnitType[] COMBAT  = {SOLDIER, ARCHER, TANK};
    private static final UnitType[] WORKERS = {MINER, LUMBERJACK};

    private final BlockPos spawnerPos;

    public UnitShopScreen(BlockPos spawnerPos) {
        super(Component.literal("Unit Shop"));
        this.spawnerPos = spawnerPos;
    }

    @Override
    protected void init() {
        // The taller column sets the height: 3 rows of 27 px give 81, and panelW is 150 * 2 + 16 =
        // 316.
        int totalH = Math.max(COMBAT.length, WORKERS.length) * (BTN_H + PAD);
        int panelW = BTN_W * 2 + COL_GAP;

        // For example, on a 480 x 270 GUI, startX is (480 - 316) / 2 = 82 and startY is (270 - 81)
        // / 2 + 14 = 108.
        int startX = (this.width - panelW) / 2;
        int startY = (this.height - totalH) / 2 + 14; // leave room for column headers

        // ── Combat column (left) ──────────────────────────────────────────
        for (int i = 0; i < COMBAT.length; i++) {
            UnitType type = COMBAT[i];
            // §7 is the Minecraft formatting code for gray, so the cost shows dimmer than the
            // name.
            String label = type.displayName() + "  §7[" + type.costLabel() + "]";
            int y = startY + i * (BTN_H + PAD);
            addRenderableWidget(Button.builder(Component.literal(label), btn -> {
                // The spawner is chosen by unit type at click time; if none is found, the click
                // does nothing.
                BlockPos pos = NearestSpawnerFinder.findFor(type);
                if (pos == null) return;
                // Shift buys in bulk: 10 of each combat unit except tanks, which come in 5;
                // workers always come in 10.
                int count = hasShiftDown() ? (type == TANK ? 5 : 10) : 1;
                PacketDistributor.sendToServer(new BuyUnitPayload(type, pos, count));
            }).bounds(startX, y, BTN_W, BTN_H).build());
        }

        // ── Worker column (right) ─────────────────────────────────────────
        int workerX = startX + BTN_W + COL_GAP;
        // Workers reuse the combat column's row positions, shifted right by one button width plus
        // the gap (x 248 in the 480-wide example).
        for (int i = 0; i < WORKERS.length; i++) {
            UnitType type = WORKERS[i];
            String label = type.displayName() + "  §7[" + type.costLabel() + "]";
            int y = startY + i * (BTN_H + PAD);
            addRenderableWidget(Button.builder(Component.literal(label), btn -> {
                BlockPos pos = NearestSpawnerFinder.findFor(type);
                if (pos == null) return;
                int count = hasShiftDown() ? 10 : 1;
                PacketDistributor.sendToServer(new BuyUnitPayload(type, pos, count));
            }).bounds(workerX, y, BTN_W, BTN_H).build());
        }
    }

    @Override
    public void renderBackground(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // Transparent — world stays visible.
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        int totalH = Math.max(COMBAT.length, WORKERS.length) * (BTN_H + PAD);
        int panelW = BTN_W * 2 + COL_GAP;
        int panelX = (this.width - panelW)  / 2 - PAD;
        int panelY = (this.height - totalH) / 2 - PAD;
        int panelH = totalH + PAD * 2 + 14;

        // Column headers
        int startX = (this.width - (BTN_W * 2 + COL_GAP)) / 2;
        // With the 270-high example, panelY is 89, so the headers sit at y 93, 15 px above the
        // first button row at 108.
        int headerY = panelY + PAD - 1;
        gg.drawCenteredString(this.font, "§6Combat", startX + BTN_W / 2, headerY, 0xFFFFFF);
        gg.drawCenteredString(this.font, "§aWorkers",
                startX + BTN_W + COL_GAP + BTN_W / 2, headerY, 0xFFFFFF);

        // Headers are drawn before the widgets, so the buttons render over them where they
        // overlap.
        super.render(gg, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}

/*
 * Shows a non-pausing, centred column of seven building buttons on a translucent panel, with no
 * background dimming. Each button passes its type to BuildPlaceState.begin, which also turns on
 * the free cursor, and then closes the screen. Costs appear only as colour-coded label text, and
 * this screen never checks or spends resources. init and render each compute the same layout from
 * the shared constants.
 */
package com.jalvinex.tinyrts.client.build;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Build menu. Clicking a building closes this screen and flips
 * {@link BuildPlaceState} into placement mode.
 */
public class BuildMenuScreen extends Screen {

    private static final int BTN_W = 160;
    private static final int BTN_H = 20;
    private static final int PAD = 4;

    public BuildMenuScreen() {
        super(Component.literal("Build"));
    }

    @Override
    protected void init() {
        // rows:
        // 1: barracks - 5W
        // 2: archer   - 5I
        // 3: tank fac - 5W 5I
        // 4: house    - 3W
        // 5: forge    - 5W 5I
        // 6: wall     - 1I
        // 7: turret   - 5W 5I
        int rows = 7;
        // With 7 rows, 20 px buttons and 4 px gaps this gives 7*20 + 6*4 = 164 px of stacked
        // buttons.
        int totalH = rows * BTN_H + (rows - 1) * PAD;
        // Centres the column, so on a 480×270 screen startX = (480-160)/2 = 160 and startY =
        // (270-164)/2 = 53.
        int startX = (this.width - BTN_W) / 2;
        int startY = (this.height - totalH) / 2;

        int y = startY;
        addRenderableWidget(Button.builder(
                Component.literal("Barracks  §a5W"),
                btn -> { BuildPlaceState.begin(BuildPlaceState.PendingBuild.BARRACKS); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build());
        // Each row advances by 24 px, so the seventh button starts 144 px below the first and ends
        // exactly at startY + totalH.
        y += BTN_H + PAD;

        addRenderableWidget(Button.builder(
                Component.literal("Archer Tower  §b5I"),
                btn -> { BuildPlaceState.begin(BuildPlaceState.PendingBuild.ARCHER_TOWER); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build());
        y += BTN_H + PAD;

        addRenderableWidget(Button.builder(
                Component.literal("Tank Factory  §a5W §b+5I"),
                btn -> { BuildPlaceState.begin(BuildPlaceState.PendingBuild.TANK_FACTORY); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build());
        y += BTN_H + PAD;

        addRenderableWidget(Button.builder(
                Component.literal("House §7(+5 cap)  §a3W"),
                btn -> { BuildPlaceState.begin(BuildPlaceState.PendingBuild.HOUSE); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build());
        y += BTN_H + PAD;

        addRenderableWidget(Button.builder(
                Component.literal("§6Forge §7(upgrades)  §a5W §b+5I"),
                btn -> { BuildPlaceState.begin(BuildPlaceState.PendingBuild.FORGE); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build());
        y += BTN_H + PAD;

        addRenderableWidget(Button.builder(
                Component.literal("Wall  §b1I"),
                btn -> { BuildPlaceState.begin(BuildPlaceState.PendingBuild.WALL); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build());
        y += BTN_H + PAD;

        addRenderableWidget(Button.builder(
                Component.literal("Turret  §a5W §b+5I"),
                btn -> { BuildPlaceState.begin(BuildPlaceState.PendingBuild.TURRET); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build());
    }

    @Override
    public void renderBackground(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // keep the game world visible; no dark fill.
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // This repeats the init layout; rows, BTN_H and PAD must stay in step with init, or the
        // panel will no longer frame the buttons.
        int rows = 7;
        int totalH = rows * BTN_H + (rows - 1) * PAD;
        int panelX = (this.width - BTN_W) / 2 - PAD;
        // The extra 12 px above the buttons leaves room for the title, so the panel is 164 + 8 +
        // 12 = 184 px tall and 168 px wide.
        int panelY = (this.height - totalH) / 2 - PAD - 12;
        // Alpha 0xAA is about two-thirds opaque, so the world still shows through behind the
        // panel.
        gg.fill(panelX, panelY, panelX + BTN_W + PAD * 2, panelY + totalH + PAD * 2 + 12, 0xAA000000);
        gg.drawCenteredString(this.font, Component.literal("§eBuild Order"), this.width / 2, panelY + 3, 0xFFFFFF);
        // The panel and title are drawn before super.render so the buttons paint on top of them.
        super.render(gg, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game ticking in single-player while the menu is open.
        return false;
    }
}

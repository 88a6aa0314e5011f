/*
 * Forge upgrade menu with three buttons. Each one sends a PurchaseUpgradePayload to the server
 * carrying a fixed index (0 soldier, 1 archer, 2 tank) and then closes. Whether an upgrade is
 * bought is read from the static flags, which this screen never sets; they must be updated from
 * outside and the screen reopened for a label or enabled state to change. It does not pause the
 * game and leaves the world visible behind a translucent panel.
 */
package com.jalvinex.tinyrts.client.build;

import com.jalvinex.tinyrts.network.PurchaseUpgradePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class ForgeUpgradeScreen extends Screen {

    /** Purchased flags; a purchased upgrade's button is shown disabled. */
    public static boolean soldierDone = false;
    public static boolean archerDone  = false;
    public static boolean tankDone    = false;

    private static final int BTN_W = 200;
    private static final int BTN_H = 22;
    private static final int PAD   = 6;

    public ForgeUpgradeScreen() {
        super(Component.literal("Forge Upgrades"));
    }

    @Override
    protected void init() {
        // Three 22 px buttons with two 6 px gaps make 3*22 + 2*6 = 78 px, which is centred
        // vertically.
        int totalH = 3 * BTN_H + 2 * PAD;
        int startX = (this.width - BTN_W) / 2;
        int startY = (this.height - totalH) / 2;

        int y = startY;

        Button soldierBtn = Button.builder(
                Component.literal(soldierDone
                        ? "§8[Purchased] Soldier: Full Iron Armor"
                        : "Soldier: Full Iron Armor  §7[30 Iron]"),
                btn -> { PacketDistributor.sendToServer(new PurchaseUpgradePayload(0)); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build();
        // A purchased upgrade's button stays visible with its grey label but cannot be clicked, so
        // no second purchase packet is sent from here.
        soldierBtn.active = !soldierDone;
        addRenderableWidget(soldierBtn);
        y += BTN_H + PAD;

        Button archerBtn = Button.builder(
                Component.literal(archerDone
                        ? "§8[Purchased] Archer: Speed + Fire Rate"
                        : "Archer: Speed + Fire Rate  §7[30 Wood]"),
                btn -> { PacketDistributor.sendToServer(new PurchaseUpgradePayload(1)); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build();
        archerBtn.active = !archerDone;
        addRenderableWidget(archerBtn);
        y += BTN_H + PAD;

        Button tankBtn = Button.builder(
                Component.literal(tankDone
                        ? "§8[Purchased] Tank: +15 Hearts"
                        : "Tank: +15 Hearts  §7[15 Iron + 15 Wood]"),
                btn -> { PacketDistributor.sendToServer(new PurchaseUpgradePayload(2)); onClose(); }
        ).bounds(startX, y, BTN_W, BTN_H).build();
        tankBtn.active = !tankDone;
        addRenderableWidget(tankBtn);
    }

    @Override
    public void renderBackground(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // keep world visible
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        int totalH = 3 * BTN_H + 2 * PAD;
        int panelX = (this.width - BTN_W) / 2 - PAD;
        // 14 px is reserved above the buttons for the title line, so the panel is 78 + 12 + 14 =
        // 104 px tall.
        int panelY = (this.height - totalH) / 2 - PAD - 14;
        gg.fill(panelX, panelY, panelX + BTN_W + PAD * 2, panelY + totalH + PAD * 2 + 14, 0xAA000000);
        gg.drawCenteredString(this.font, Component.literal("§6Forge Upgrades §7[N]"), this.width / 2, panelY + 3, 0xFFFFFF);
        // Calling super.render last draws the buttons over the panel fill and the title.
        super.render(gg, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the player picks an upgrade.
        return false;
    }
}

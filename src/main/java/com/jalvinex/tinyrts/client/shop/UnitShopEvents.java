/*
 * Handles the unit shop's client input on each client tick and each mouse press. Hotkeys toggle
 * the unit shop, build menu and game menu, or ask the server for upgrades. A two-step chord (a
 * combat or worker key, then a slot digit) buys a unit without opening any screen, and its state
 * lives in two static fields so a digit on a later tick can finish it. Purchases go through
 * sendBuy, which posts a BuyUnitPayload. Left clicks with no screen open are passed to the
 * right-side HUD panel.
 */
package com.jalvinex.tinyrts.client.shop;

import com.jalvinex.tinyrts.client.build.BuildMenuScreen;
import com.jalvinex.tinyrts.client.build.ForgeUpgradeScreen;
import com.jalvinex.tinyrts.client.game.GameMenuScreen;
import com.jalvinex.tinyrts.client.hud.RightSideHudRenderer;
import com.jalvinex.tinyrts.client.input.ModKeyMappings;
import com.jalvinex.tinyrts.client.selection.ClientSelection;
import com.jalvinex.tinyrts.client.team.ClientTeamColor;
import com.jalvinex.tinyrts.network.BuyUnitPayload;
import com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType;
import com.jalvinex.tinyrts.network.RequestForgeUpgradesPayload;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT)
public final class UnitShopEvents {

    private enum ChordMode { COMBAT, WORKER }

    private static ChordMode pendingChord   = null;
    private static int       chordTimeout   = 0;
    private static final int CHORD_TIMEOUT_TICKS = 40; // 2 s window to press 1/2/3

    private UnitShopEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // ── Shop / build-menu / upgrade keys ─────────────────────────────────
        while (ModKeyMappings.OPEN_UNIT_SHOP.consumeClick()) {
            // Pressing the shop key while the shop is open closes it; continue lets a second
            // queued click on the same tick reopen it.
            if (mc.screen instanceof UnitShopScreen) {
                mc.setScreen(null);
                continue;
            }
            // The shop opens over any screen; if no spawner is found, nothing happens and the
            // click is spent.
            BlockPos spawnerPos = NearestSpawnerFinder.findAny();
            if (spawnerPos != null) {
                mc.setScreen(new UnitShopScreen(spawnerPos));
            }
        }

        while (ModKeyMappings.OPEN_BUILD_MENU.consumeClick()) {
            // Each return here ends the whole tick handler, so the remaining hotkeys and the chord
            // logic wait for the next tick.
            if (mc.screen instanceof BuildMenuScreen) { mc.setScreen(null); return; }
            if (mc.screen != null) return;
            if (mc.level == null) return;

            // Searches 256 blocks beyond the player's box for builders of this client's team
            // colour and keeps the nearest by squared distance; the selection becomes that single
            // builder.
            var search = mc.player.getBoundingBox().inflate(256);
            TinyBuilderEntity nearest = null;
            double bestDist = Double.MAX_VALUE;
            for (Entity e : mc.level.getEntities((Entity) null, search,
                    e -> e instanceof TinyBuilderEntity b && b.getTeamColorRgb() == ClientTeamColor.getRgb())) {
                double d = mc.player.distanceToSqr(e);
                if (d < bestDist) { bestDist = d; nearest = (TinyBuilderEntity) e; }
            }
            if (nearest != null) {
                ClientSelection.setSelected(List.of(nearest.getId()));
                mc.setScreen(new BuildMenuScreen());
            }
        }

        while (ModKeyMappings.OPEN_UPGRADE_MENU.consumeClick()) {
            if (mc.screen instanceof ForgeUpgradeScreen) { mc.setScreen(null); return; }
            if (mc.screen != null) return;
            PacketDistributor.sendToServer(new RequestForgeUpgradesPayload());
        }

        while (ModKeyMappings.OPEN_GAME_MENU.consumeClick()) {
            if (mc.screen instanceof GameMenuScreen) { mc.setScreen(null); return; }
            if (mc.screen != null) return;
            mc.setScreen(new GameMenuScreen());
        }

        // Chord keys only work when no screen other than the unit shop is open
        if (mc.screen != null && !(mc.screen instanceof UnitShopScreen)) return;

        // ── Chord detection ────────────────────────────────────────────────
        if (ModKeyMappings.CHORD_COMBAT.consumeClick()) {
            // A later chord key replaces an earlier one and restarts the window; if both are
            // pressed on one tick, WORKER wins because it is checked second.
            pendingChord = ChordMode.COMBAT;
            chordTimeout = CHORD_TIMEOUT_TICKS;
        }
        if (ModKeyMappings.CHORD_WORKER.consumeClick()) {
            pendingChord = ChordMode.WORKER;
            chordTimeout = CHORD_TIMEOUT_TICKS;
        }

        if (pendingChord != null) {
            // The countdown starts on the press tick, so 40 becomes 39 at once and the chord
            // clears on the 40th tick, giving digits 39 ticks; while another screen is open, the
            // early return above freezes it.
            chordTimeout--;
            if (chordTimeout <= 0) { pendingChord = null; }
        }

        if (pendingChord != null) {
            UnitType toBuy = null;
            // Only one digit is consumed per tick; slot 3 in worker mode buys nothing but still
            // eats the click and leaves the chord pending.
            if (ModKeyMappings.SLOT_1.consumeClick()) {
                toBuy = pendingChord == ChordMode.COMBAT ? UnitType.SOLDIER : UnitType.MINER;
            } else if (ModKeyMappings.SLOT_2.consumeClick()) {
                toBuy = pendingChord == ChordMode.COMBAT ? UnitType.ARCHER : UnitType.LUMBERJACK;
            } else if (ModKeyMappings.SLOT_3.consumeClick()) {
                if (pendingChord == ChordMode.COMBAT) toBuy = UnitType.TANK;
            }
            if (toBuy != null) {
                pendingChord = null;
                sendBuy(toBuy);
            }
        } else {
            // A digit pressed outside the chord window is dropped, not kept for the next Z/X.
            while (ModKeyMappings.SLOT_1.consumeClick() | ModKeyMappings.SLOT_2.consumeClick()
                    | ModKeyMappings.SLOT_3.consumeClick()) { }
        }
    }

    /**
     * The spawner is looked up per unit type at send time; if none is found, the purchase is
     * silently dropped.
     */
    private static void sendBuy(UnitType type) {
        BlockPos spawnerPos = NearestSpawnerFinder.findFor(type);
        if (spawnerPos != null) {
            PacketDistributor.sendToServer(new BuyUnitPayload(type, spawnerPos));
        }
    }

    @SubscribeEvent
    public static void onMouseClick(InputEvent.MouseButton.Post event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) return;

        if (mc.player == null) return;

        // Converts raw window pixels to GUI-scaled units to match the HUD layout, e.g. x 1000 in a
        // 1920-wide window with a 480-wide GUI gives 1000 * 480 / 1920 = 250.
        int sx = (int)(mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth()  / mc.getWindow().getScreenWidth());
        int sy = (int)(mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getScreenHeight());

        if (RightSideHudRenderer.isOverPanel(sx, sy)) {
            RightSideHudRenderer.handleClick(sx, sy);
        }
    }
}

/*
 * Applies server-sent payloads on the client by copying their values into static fields of HUD and
 * screen classes. The forge-upgrade and game-summary handlers set those fields first and only then
 * queue a new screen through Minecraft.execute, so each screen is created after its values are in
 * place.
 */
package com.jalvinex.tinyrts.network;

import com.jalvinex.tinyrts.client.build.ForgeUpgradeScreen;
import com.jalvinex.tinyrts.client.game.GameSummaryScreen;
import com.jalvinex.tinyrts.client.hud.RightSideHudRenderer;
import com.jalvinex.tinyrts.client.team.ClientTeamColor;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only payload handlers for server→client messages.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientPayloadHandlers {

    private ClientPayloadHandlers() {}

    @OnlyIn(Dist.CLIENT)
    public static void handleSyncForgeUpgrades(SyncForgeUpgradesPayload payload) {
        ForgeUpgradeScreen.soldierDone = payload.soldier();
        ForgeUpgradeScreen.archerDone = payload.archer();
        ForgeUpgradeScreen.tankDone = payload.tank();
        // setScreen is handed to the client's main thread instead of being called directly from
        // the handler.
        Minecraft.getInstance().execute(() -> {
            Minecraft.getInstance().setScreen(new ForgeUpgradeScreen());
        });
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleSyncTeamColor(SyncTeamColorPayload payload) {
        // Only stores the colour; nothing is opened or redrawn here.
        ClientTeamColor.setRgb(payload.rgb());
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleSyncTrainingQueue(SyncTrainingQueuePayload payload) {
        // Each sync overwrites all four fields, and the queue list reference is kept exactly as
        // received.
        RightSideHudRenderer.frontType = payload.frontType();
        RightSideHudRenderer.frontTicksLeft = payload.frontTicksLeft();
        RightSideHudRenderer.frontTotalTicks = payload.frontTotalTicks();
        RightSideHudRenderer.queuedTypes = payload.queue();
    }

    @OnlyIn(Dist.CLIENT)
    public static void handleGameSummary(GameSummaryPayload payload) {
        // All seven values are copied before the summary screen is queued, so it is built only
        // after every stat is set.
        com.jalvinex.tinyrts.client.game.GameSummaryScreen.winnerRgb = payload.winnerRgb();
        com.jalvinex.tinyrts.client.game.GameSummaryScreen.redWood   = payload.redWood();
        com.jalvinex.tinyrts.client.game.GameSummaryScreen.redIron   = payload.redIron();
        com.jalvinex.tinyrts.client.game.GameSummaryScreen.blueWood  = payload.blueWood();
        com.jalvinex.tinyrts.client.game.GameSummaryScreen.blueIron  = payload.blueIron();
        com.jalvinex.tinyrts.client.game.GameSummaryScreen.redKills  = payload.redKills();
        com.jalvinex.tinyrts.client.game.GameSummaryScreen.blueKills = payload.blueKills();
        Minecraft.getInstance().execute(() -> {
            Minecraft.getInstance().setScreen(new GameSummaryScreen());
        });
    }
}

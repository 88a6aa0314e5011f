/*
 * Non-pausing menu where the player cycles a game mode and a difficulty, then starts a new game,
 * forfeits, cancels or opens team colours. The two chosen indices are fields of the screen,
 * starting at VS_AI and NORMAL, so each new instance starts from those defaults. New Game sends
 * the mode, the difficulty and then a restart, and records the choice in GameSummaryScreen so its
 * Play Again repeats it. Forfeit sends only the restart, leaving the server's current mode and
 * difficulty as they are.
 */
package com.jalvinex.tinyrts.client.game;

import com.jalvinex.tinyrts.client.team.TeamColorScreen;
import com.jalvinex.tinyrts.network.RestartGamePayload;
import com.jalvinex.tinyrts.network.SetDifficultyPayload;
import com.jalvinex.tinyrts.network.SetGameModePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class GameMenuScreen extends Screen {

    /**
     * These strings go to the server verbatim in SetGameModePayload; their order sets the cycle
     * order, and modeLabel maps each one to display text.
     */
    private static final String[] MODES = {
            "VS_AI",
            "VS_PLAYER",
            "AI_VS_AI"
    };
    /**
     * Sent verbatim in SetDifficultyPayload, and cycled in this order.
     */
    private static final String[] DIFFICULTIES = {
            "EASY", "NORMAL", "HARD", "EXTREME"
    };

    private int modeIndex = 0;
    /**
     * Index 1 of DIFFICULTIES is NORMAL.
     */
    private int diffIndex = 1; // default NORMAL

    public GameMenuScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        // Every button is 160 wide at cx - 80, so all are centred horizontally, stacked downward
        // from cy - 60.
        int cx = width / 2;
        int cy = height / 2;

        // Mode cycle button
        addRenderableWidget(Button.builder(modeLabel(), btn -> {
            // Wraps around: with three modes, index 2 + 1 becomes 0, back to VS_AI.
            modeIndex = (modeIndex + 1) % MODES.length;
            // The caption is not bound to the field, so it is rebuilt from the new index.
            btn.setMessage(modeLabel());
        }).bounds(cx - 80, cy - 60, 160, 20).build());

        // Difficulty cycle button
        addRenderableWidget(Button.builder(diffLabel(), btn -> {
            diffIndex = (diffIndex + 1) % DIFFICULTIES.length;
            btn.setMessage(diffLabel());
        }).bounds(cx - 80, cy - 36, 160, 20).build());

        // New Game
        addRenderableWidget(Button.builder(Component.literal("New Game"), btn -> {
            // Mode and difficulty are sent ahead of the restart payload, so they precede it.
            PacketDistributor.sendToServer(new SetGameModePayload(MODES[modeIndex]));
            PacketDistributor.sendToServer(new SetDifficultyPayload(DIFFICULTIES[diffIndex]));
            PacketDistributor.sendToServer(new RestartGamePayload());
            // Saved on the client so the summary screen's Play Again can resend the same choice.
            GameSummaryScreen.setLastSettings(MODES[modeIndex], DIFFICULTIES[diffIndex]);
            // Closes the menu and returns to the game.
            Minecraft.getInstance().setScreen(null);
        }).bounds(cx - 80, cy - 8, 160, 20).build());

        // Forfeit
        addRenderableWidget(Button.builder(Component.literal("Forfeit"), btn -> {
            // Sends no settings, so the restart keeps whatever mode and difficulty the server
            // already holds.
            PacketDistributor.sendToServer(new RestartGamePayload());
            Minecraft.getInstance().setScreen(null);
        }).bounds(cx - 80, cy + 20, 160, 20).build());

        // Cancel
        addRenderableWidget(Button.builder(Component.literal("Cancel"), btn ->
                Minecraft.getInstance().setScreen(null))
                .bounds(cx - 80, cy + 48, 160, 20).build());

        // Team colour
        addRenderableWidget(Button.builder(Component.literal("Team Color"), btn ->
                Minecraft.getInstance().setScreen(new TeamColorScreen()))
                .bounds(cx - 80, cy + 76, 160, 20).build());
    }

    private Component modeLabel() {
        // The default arm covers VS_AI and would also label any string not listed.
        String name = switch (MODES[modeIndex]) {
            case "VS_PLAYER" -> "§bvs Player";
            case "AI_VS_AI"  -> "§dAI vs AI";
            default          -> "§avs AI";
        };
        return Component.literal("Mode: " + name);
    }

    private Component diffLabel() {
        // The default arm covers NORMAL and any string not listed.
        String name = switch (DIFFICULTIES[diffIndex]) {
            case "EASY"    -> "§aEasy";
            case "HARD"    -> "§cHard";
            case "EXTREME" -> "§4Extreme";
            default        -> "§eNormal";
        };
        return Component.literal("Difficulty: " + name);
    }

    /**
     * Left empty so the world stays visible behind the buttons.
     */
    @Override
    public void renderBackground(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // No background fill
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // The title sits 20 pixels above the mode button, which starts at cy - 60.
        gg.drawCenteredString(font, title, width / 2, height / 2 - 80, 0xFFFFFF);
        super.render(gg, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this menu is open.
        return false;
    }
}

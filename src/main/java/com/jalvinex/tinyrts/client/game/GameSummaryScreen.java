/*
 * End-of-game card that shows a victory or defeat banner and a red-versus-blue table of wood, iron
 * and kills, with buttons to play again or open the game menu. Every displayed value lives in
 * public static fields that other code fills before opening the screen; nothing here resets them,
 * so they keep the last values written. Play Again resends the mode and difficulty last stored
 * through setLastSettings, which GameMenuScreen's New Game calls; before that it uses VS_AI and
 * NORMAL.
 */
package com.jalvinex.tinyrts.client.game;

import com.jalvinex.tinyrts.network.RestartGamePayload;
import com.jalvinex.tinyrts.network.SetDifficultyPayload;
import com.jalvinex.tinyrts.network.SetGameModePayload;
import com.jalvinex.tinyrts.team.TeamColor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class GameSummaryScreen extends Screen {

    // Static data — set before opening the screen
    public static int winnerRgb = 0;
    /**
     * These statics are read on every frame in render, so a value changed while the screen is open
     * shows on the next frame.
     */
    public static int redWood = 0, redIron = 0;
    public static int blueWood = 0, blueIron = 0;
    public static int redKills = 0, blueKills = 0;

    // Last settings used for "Play Again"
    private static String lastMode = "VS_AI";
    /**
     * Together with lastMode, the fallback for Play Again before any New Game has stored a choice.
     */
    private static String lastDifficulty = "NORMAL";

    /**
     * Called by GameMenuScreen's New Game button.
     */
    public static void setLastSettings(String mode, String difficulty) {
        lastMode = mode;
        lastDifficulty = difficulty;
    }

    public GameSummaryScreen() {
        super(Component.literal("Game Summary"));
    }

    @Override
    protected void init() {
        int cx = width / 2;
        int cy = height / 2;

        // Sends the same sequence as New Game: mode, then difficulty, then restart.
        addRenderableWidget(Button.builder(Component.literal("Play Again"), btn -> {
            PacketDistributor.sendToServer(new SetGameModePayload(lastMode));
            PacketDistributor.sendToServer(new SetDifficultyPayload(lastDifficulty));
            PacketDistributor.sendToServer(new RestartGamePayload());
            Minecraft.getInstance().setScreen(null);
        }).bounds(cx - 82, cy + 50, 78, 20).build());

        // Opens a fresh GameMenuScreen, whose selectors start at their defaults, not at the last
        // settings.
        addRenderableWidget(Button.builder(Component.literal("Main Menu"), btn ->
                Minecraft.getInstance().setScreen(new GameMenuScreen()))
                .bounds(cx + 4, cy + 50, 78, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cx = width / 2;
        int cy = height / 2;

        // Card background
        g.fill(cx - 110, cy - 80, cx + 110, cy + 80, 0xCC000000);
        g.renderOutline(cx - 110, cy - 80, 220, 160, 0xFF444444);

        // Only a blue winner shows DEFEAT; any other winnerRgb value shows VICTORY.
        boolean playerWon = winnerRgb != TeamColor.BLUE.rgb(); // winner is not blue = victory
        String banner = playerWon ? "§aVICTORY" : "§cDEFEAT";
        int bannerColor = playerWon ? 0x55FF55 : 0xFF5555;
        g.drawCenteredString(font, banner, cx, cy - 68, bannerColor);

        // Divider
        g.fill(cx - 90, cy - 56, cx + 90, cy - 55, 0xFF555555);

        // Column headers
        g.drawCenteredString(font, "§cRed", cx - 50, cy - 48, 0xFFFFFF);
        g.drawCenteredString(font, "§9Blue", cx + 50, cy - 48, 0xFFFFFF);

        // Rows are 14 pixels apart: Wood at cy - 34, Iron at cy - 20, Kills at cy - 6, all above
        // the buttons at cy + 50.
        int rowY = cy - 34;
        int rowH = 14;
        drawStatRow(g, cx, rowY, "Wood", redWood, blueWood);
        drawStatRow(g, cx, rowY + rowH, "Iron", redIron, blueIron);
        drawStatRow(g, cx, rowY + rowH * 2, "Kills", redKills, blueKills);

        // Draws the two buttons after the card and table.
        super.render(g, mouseX, mouseY, partialTick);
    }

    private void drawStatRow(GuiGraphics g, int cx, int y, String label, int redVal, int blueVal) {
        // The label is centred, with the red value at cx - 50 and the blue value at cx + 50, under
        // the matching column headers.
        g.drawCenteredString(font, label, cx, y, 0xAAAAAA);
        g.drawCenteredString(font, String.valueOf(redVal), cx - 50, y, 0xFF6666);
        g.drawCenteredString(font, String.valueOf(blueVal), cx + 50, y, 0x6699FF);
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
        // No blur
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the summary is shown.
        return false;
    }
}

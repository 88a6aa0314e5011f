/*
 * Shows a row of team colour swatches; clicking one caches the colour in ClientTeamColor, sends it
 * to the server and closes the screen.
 */
package com.jalvinex.tinyrts.client.team;

import com.jalvinex.tinyrts.network.SetTeamColorPayload;
import com.jalvinex.tinyrts.team.TeamColor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Palette of team colours. Pick one. Single-shot screen. */
public class TeamColorScreen extends Screen {

    private static final int BUTTON_SIZE = 18;

    public TeamColorScreen() {
        super(Component.translatable("screen.tinyrts.team_color"));
    }

    @Override
    protected void init() {
        // Swatches sit edge to edge and centered: two 18 px buttons on a 480-wide GUI give totalW
        // 36 and startX 222, so they land at x 222 and 240.
        TeamColor[] colors = { TeamColor.RED, TeamColor.BLUE };
        int cols = colors.length;
        int totalW = cols * BUTTON_SIZE;
        int totalH = BUTTON_SIZE;
        int startX = (width - totalW) / 2;
        int startY = (height - totalH) / 2;

        for (int i = 0; i < colors.length; i++) {
            TeamColor c = colors[i];
            int x = startX + i * BUTTON_SIZE;
            int y = startY;
            // Held in a local so that each button's lambda captures its own colour.
            int rgb = c.rgb();
            addRenderableWidget(new TeamColorButton(x, y, BUTTON_SIZE, rgb, () -> {
                ClientTeamColor.setRgb(rgb);
                PacketDistributor.sendToServer(new SetTeamColorPayload(rgb));
                Minecraft.getInstance().setScreen(null);
            }));
        }
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // Draws only the title and the widgets, skipping super.render and so any background; the
        // title sits 40 px above the vertical center.
        gg.drawCenteredString(font, title, width / 2, height / 2 - 40, 0xFFFFFF);
        for (Renderable r : renderables) {
            r.render(gg, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}

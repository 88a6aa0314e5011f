// Stand-in for Minecraft's PlayerList: the logged-in players and chat broadcast to standard output.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored, unlike Minecraft's action-bar message.
        System.out.println("[Chat] " + Component.stripFormatting(message.getString()));
    }
}

/*
 * Registers the /rts team red and /rts team blue commands, each of which calls setTeam with that
 * team's RGB value and display name. setTeam records the color for the executing player in team
 * data kept on the overworld, then sends a SyncTeamColorPayload so the player's client holds the
 * same color.
 */
package com.jalvinex.tinyrts.commands;

import com.jalvinex.tinyrts.network.SyncTeamColorPayload;
import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.team.TeamColor;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "tinyrts")
public final class RtsCommands {
    private RtsCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> rts = Commands.literal("rts")
                .then(Commands.literal("team")
                        .then(Commands.literal("red")
                                .executes(ctx -> setTeam(ctx.getSource(), TeamColor.RED.rgb(), "Red")))
                        .then(Commands.literal("blue")
                                .executes(ctx -> setTeam(ctx.getSource(), TeamColor.BLUE.rgb(), "Blue"))));
        event.getDispatcher().register(rts);
    }

    /**
     * Returns 1 on success and 0 when the source is not a player or no overworld is available;
     * Brigadier treats this as the command's result count.
     */
    private static int setTeam(CommandSourceStack source, int color, String name) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.literal("Only players can use this command."));
            return 0;
        }
        // Colors are always stored against the overworld, whatever dimension the player stands in,
        // so this matches the lookup done at login.
        ServerLevel overworld = player.getServer() != null ? player.getServer().getLevel(Level.OVERWORLD) : null;
        if (overworld == null) return 0;
        ServerTeamColors.set(overworld, player, color);
        // The server copy is written first, and only then is the client told, so both end with the
        // same color.
        PacketDistributor.sendToPlayer(player, new SyncTeamColorPayload(color));
        source.sendSuccess(() -> Component.literal("You are now on team " + name + "."), false);
        return 1;
    }
}

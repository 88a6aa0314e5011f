// Stand-in for Minecraft's MinecraftServer: one overworld, its players, commands, queued work and world save.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Queue<Runnable> pendingWork = new ArrayDeque<>();

    /** Registers the commands and loads the overworld. */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
    }

    /** Logs a player in at the world spawn. */
    public ServerPlayer login(String name) {
        // This hashes the bare name, while Minecraft's offline UUIDs hash "OfflinePlayer:" plus
        // the name, so the ids differ.
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(id, name));
        BlockPos spawn = overworld.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        playerList.getPlayers().add(player);
        overworld.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Queues work for the next tick. */
    public void execute(Runnable work) {
        pendingWork.add(work);
    }

    public void tickServer() {
        for (int n = pendingWork.size(); n > 0; n--) {
            pendingWork.poll().run();
        }
        overworld.tick();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(overworld));
    }

    /** Saved data, blocks, block entities, entities and the names of the players ("Players", each with "Name"). */
    public CompoundTag saveWorld() {
        CompoundTag tag = new CompoundTag();
        overworld.save(tag);
        ListTag players = new ListTag();
        for (ServerPlayer player : playerList.getPlayers()) {
            CompoundTag t = new CompoundTag();
            t.putString("Name", player.getGameProfile().getName());
            players.add(t);
        }
        tag.put("Players", players);
        return tag;
    }

    /** A new server over the saved world, started; its players log in again through the caller. */
    public static MinecraftServer loadWorld(CompoundTag tag) {
        MinecraftServer server = new MinecraftServer();
        server.overworld.load(tag);
        server.start();
        return server;
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Only the overworld exists here, so the nether and end give null, unlike Minecraft.
        return Level.OVERWORLD.equals(dimension) ? overworld : null;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }
}

package com.jalvinex.tinyrts;

import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.TankFactoryBlockEntity;
import com.jalvinex.tinyrts.world.entity.RtsTeamUtil;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

/** A fresh TinyRTS game started through the host's launcher, driven as a player drives it. */
final class TinyRtsGame {
    static final int RED = TeamColor.RED.rgb();
    static final int BLUE = TeamColor.BLUE.rgb();
    static final BlockPos RED_BASE = new BlockPos(-28, 65, 28);
    static final BlockPos BLUE_BASE = new BlockPos(28, 65, -28);

    final Main main = Main.start();

    ServerLevel level() {
        return Main.server().overworld();
    }

    Minecraft mc() {
        return Minecraft.getInstance();
    }

    void tick(int n) {
        main.tick(n);
    }

    /** Typed lines, as the start reads them. */
    void run(String... lines) {
        for (String line : lines) main.run(line);
    }

    /** Sends a payload from the local client and lets the server handle it. */
    void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
        tick(1);
    }

    void give(int team, int wood, int iron) {
        ResourceScoreboardSavedData.addResource(level(), team, ResourceScoreboardSavedData.Kind.WOOD, wood);
        ResourceScoreboardSavedData.addResource(level(), team, ResourceScoreboardSavedData.Kind.IRON, iron);
    }

    /** Units of the class (subclasses too) whose team colour is {@code team}. */
    <T extends Entity> List<T> units(Class<T> type, int team) {
        // The search box reaches 256 blocks each way from the shared spawn, so both bases at ±28
        // fall well inside; units farther out are not listed.
        return level().getEntitiesOfClass(type, new AABB(level().getSharedSpawnPos()).inflate(256),
                e -> RtsTeamUtil.teamOf(e) == team);
    }

    /** Places a TinyRTS building of a team, as the builder payload does. */
    <T extends BlockEntity> T build(Block block, BlockPos pos, int team) {
        level().setBlockAndUpdate(pos, block.defaultBlockState());
        // Read back after placement; a block without a block entity gives null, and null is
        // returned.
        BlockEntity be = level().getBlockEntity(pos);
        // Separate checks, not else-if: each matching type gets the team, and a block entity of
        // none of them keeps its own.
        if (be instanceof AbstractSpawnerStructureBlockEntity s) s.setTeamColorRgb(team);
        if (be instanceof TankFactoryBlockEntity f) f.setTeamColorRgb(team);
        if (be instanceof SpawnerBaseBlockEntity b) b.setTeamColorRgb(team);
        // Unchecked: a T that does not match the placed block entity fails with ClassCastException
        // only where the caller stores the result.
        @SuppressWarnings("unchecked") T t = (T) be;
        return t;
    }

    /** The ground of a column: the position above its highest block. */
    BlockPos ground(double x, double z) {
        // This heightmap skips leaves, so units stand on the ground under trees; the y of 0 is
        // replaced by the heightmap.
        return level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(x, 0, z));
    }

    /** A unit of a team standing on the ground at x, z. */
    <T extends Entity> T spawn(EntityType<T> type, int team, double x, double z) {
        T e = type.create(level());
        // The team is set before the entity is added, so it has its colour from its first tick.
        if (e instanceof TinySoldierEntity s) s.setTeamColorRgb(team);
        if (e instanceof TankEntity t) t.setTeamColorRgb(team);
        e.moveTo(x, ground(x, z).getY(), z, 0, 0);
        level().addFreshEntity(e);
        return e;
    }

    /** The text of a freshly rendered frame, one line per drawn string. */
    String frame() {
        mc().renderFrame();
        return String.join("\n", mc().frameText());
    }

    /** What the action prints: chat and system messages land on standard output. */
    static String printed(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a throwing action still leaves standard output as it was;
            // what it printed is then dropped with the exception.
            System.setOut(old);
        }
        // Decoded with the platform default charset.
        return buf.toString();
    }
}

// Stand-in for Minecraft's ClientLevel: the server's world seen by the client; block entities arrive as synced copies.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel shared) {
        super(shared);
    }

    /** A fresh client copy of the server's block entity, filled from its update packet (defaults without one). */
    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        // A new copy on every call; Minecraft returns the one it stores.
        BlockEntity server = super.getBlockEntity(pos);
        if (server == null) return null;
        BlockState state = getBlockState(pos);
        BlockEntity copy = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
        copy.setLevel(this);
        if (server.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            copy.loadWithComponents(packet.getTag(), registryAccess());
        }
        return copy;
    }
}

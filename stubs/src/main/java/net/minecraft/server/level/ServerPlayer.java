// Stand-in for Minecraft's ServerPlayer: a logged-in player, with the launcher's use/place/break actions.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server);
    }

    /** Right-clicks the block with an empty hand. */
    public InteractionResult useBlock(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(false, pos);
        return serverLevel().getBlockState(pos).useWithoutItem(serverLevel(), this, hit);
    }

    /** Uses the item on the spot: a block item places its block there, a spawn egg spawns its mob above it. */
    public void placeItem(Item item, BlockPos pos) {
        // Uses a fresh stack, so nothing is used up, and skips Minecraft's check that the block
        // may stand there.
        ItemStack stack = new ItemStack(item);
        if (item instanceof BlockItem blockItem) {
            BlockState state = blockItem.getBlock().defaultBlockState();
            serverLevel().setBlockAndUpdate(pos, state);
            state.getBlock().setPlacedBy(serverLevel(), pos, state, this, stack);
        } else if (item instanceof SpawnEggItem egg) {
            Entity entity = egg.getType(stack).create(serverLevel());
            if (entity == null) return;
            entity.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0.0F, 0.0F);
            serverLevel().addFreshEntity(entity);
        }
    }

    /** Breaks the block unless a BlockEvent.BreakEvent listener cancels it. */
    public void breakBlock(BlockPos pos) {
        BlockState state = serverLevel().getBlockState(pos);
        if (!NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(serverLevel(), pos, state, this)).isCanceled()) {
            // Drops no loot, unlike Minecraft, where breaking a block in survival drops the
            // block's loot.
            serverLevel().removeBlock(pos, false);
        }
    }
}

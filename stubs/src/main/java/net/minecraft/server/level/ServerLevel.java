// Stand-in for Minecraft's ServerLevel: the overworld's tick, saved data and world save.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage(registryAccess());
    private final Map<BlockPos, Integer> destroyProgress = new HashMap<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** Block-entity tickers, then every live entity; removed entities are dropped. */
    public void tick() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (blockEntities.get(be.getBlockPos()) == be) tickBlockEntity(be);
        }
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntityTicker<T> ticker = eb.getTicker(this, state, (BlockEntityType<T>) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    /** Records the break progress shown on a block; outside 0..9 clears it. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        // The breakerId is ignored and progress is kept per position; Minecraft's ServerLevel
        // keeps nothing here and instead sends the progress to nearby players other than the
        // breaker.
        if (progress >= 0 && progress < 10) {
            destroyProgress.put(pos.immutable(), progress);
        } else {
            destroyProgress.remove(pos);
        }
    }

    /** The break progress shown on the block, or -1. */
    public int getDestroyProgress(BlockPos pos) {
        return destroyProgress.getOrDefault(pos, -1);
    }

    // ── World save ──────────────────────────────────────────────────────

    /** Saved data by name, blocks with their block entities, and entities. */
    public void save(CompoundTag tag) {
        tag.put("Data", dataStorage.save());
        ListTag blockList = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag t = new CompoundTag();
            t.putInt("x", pos.getX());
            t.putInt("y", pos.getY());
            t.putInt("z", pos.getZ());
            t.putString("Block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            BlockEntity be = blockEntities.get(pos);
            if (be != null) t.put("BlockEntity", be.saveWithoutMetadata(registryAccess()));
            blockList.add(t);
        });
        tag.put("Blocks", blockList);
        ListTag entityList = new ListTag();
        for (Entity entity : entityList()) {
            CompoundTag t = new CompoundTag();
            if (entity.save(t)) entityList.add(t);
        }
        tag.put("Entities", entityList);
    }

    public void load(CompoundTag tag) {
        dataStorage.load(tag.getCompound("Data"));
        ListTag blockList = tag.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag t = blockList.getCompound(i);
            BlockPos pos = new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z"));
            setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.parse(t.getString("Block"))).defaultBlockState(), 2);
            if (t.contains("BlockEntity")) getBlockEntity(pos).loadWithComponents(t.getCompound("BlockEntity"), registryAccess());
        }
        ListTag entityList = tag.getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entityList.size(); i++) {
            EntityType.create(entityList.getCompound(i), this).ifPresent(this::addFreshEntity);
        }
    }
}

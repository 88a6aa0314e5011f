// Stand-in for Minecraft's Level: a HashMap block world with block entities and an entity list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    private static final int MIN_Y = -64;
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    public final boolean isClientSide;
    /**
     * Created with a fixed seed, so each run draws the same numbers; Minecraft seeds a level's
     * random unpredictably.
     */
    public final RandomSource random = RandomSource.create(0L);

    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final Map<Integer, Entity> entities;
    /** Highest non-air y of each column, keyed by x and z. */
    private final Map<Long, Integer> columnTops;
    private final DamageSources damageSources = new DamageSources();

    protected Level() {
        this.isClientSide = false;
        this.blocks = new HashMap<>();
        this.blockEntities = new HashMap<>();
        this.entities = new LinkedHashMap<>();
        this.columnTops = new HashMap<>();
    }

    /** A client-side view of {@code shared}'s world. */
    protected Level(Level shared) {
        this.isClientSide = true;
        this.blocks = shared.blocks;
        this.blockEntities = shared.blockEntities;
        this.entities = shared.entities;
        this.columnTops = shared.columnTops;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        // Always the overworld, whichever level this is, and the spawn position below is fixed
        // too.
        return OVERWORLD;
    }

    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, 64, 0);
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    // ── Blocks ──────────────────────────────────────────────────────────

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * The flags are ignored: no neighbour updates, no client sync and no build-height check,
     * unlike Minecraft's setBlock.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        pos = pos.immutable();
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        updateColumnTop(pos, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always writes air and ignores isMoving, where Minecraft leaves the position's fluid in
        // place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Positions holding a non-air block. */
    public Iterable<BlockPos> blockPositions() {
        return List.copyOf(blocks.keySet());
    }

    /**
     * The type is ignored: each kind of heightmap answers with the same column top.
     */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), columnTops.getOrDefault(columnKey(pos), MIN_Y - 1) + 1, pos.getZ());
    }

    private void updateColumnTop(BlockPos pos, BlockState state) {
        long key = columnKey(pos);
        int top = columnTops.getOrDefault(key, MIN_Y - 1);
        if (!state.isAir() && pos.getY() > top) {
            columnTops.put(key, pos.getY());
        } else if (state.isAir() && pos.getY() == top) {
            int y = top - 1;
            while (y >= MIN_Y && getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) y--;
            if (y < MIN_Y) columnTops.remove(key);
            else columnTops.put(key, y);
        }
    }

    private static long columnKey(BlockPos pos) {
        return ((long) pos.getX() << 32) | (pos.getZ() & 0xFFFFFFFFL);
    }

    /** Walks the ray in small steps; the first block with a shape is hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = new Vec3(to.x - from.x, to.y - from.y, to.z - from.z);
        // Samples points 0.05 apart rather than stepping exactly from block to block as Minecraft
        // does, and the ClipContext's block and fluid modes play no part.
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(delta.lengthSqr()) / 0.05));
        BlockPos prev = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point);
            if (i > 0 && pos.equals(prev)) continue;
            if (!getBlockState(pos).getCollisionShape(this, pos, CollisionContext.empty()).isEmpty()) {
                return new BlockHitResult(false, pos);
            }
            prev = pos;
        }
        return new BlockHitResult(true, BlockPos.containing(to));
    }

    // ── Entities ────────────────────────────────────────────────────────

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Live entities in the order they joined. */
    public Iterable<Entity> entityList() {
        return entities.values().stream().filter(e -> !e.isRemoved()).toList();
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> result = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) {
                result.add(e);
            }
        }
        return result;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity e : getEntities(null, box, type::isInstance)) {
            T t = type.cast(e);
            if (predicate.test(t)) result.add(t);
        }
        return result;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Nothing is drawn.
    }
}

// Stand-in for Minecraft's PathNavigation: walks a straight line over the ground, stepping up one block at most.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.shapes.CollisionContext;

public class PathNavigation {
    private final Mob mob;
    @Nullable private Entity targetEntity;
    private double targetX, targetZ;
    private double speedModifier;
    private boolean done = true;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetEntity = null;
        targetX = x;
        targetZ = z;
        speedModifier = speed;
        done = false;
        // Always true, where Minecraft returns false when no path can be made.
        return true;
    }

    /** Follows the entity wherever it goes. */
    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }

    public boolean isDone() { return done; }

    public void stop() { done = true; }

    /** One step toward the target (done on arrival within half a block or when blocked), then down onto the ground. */
    public void tick() {
        if (!done) step();
        // Minecraft's navigation doesn't lower the mob; there, falling comes from its physics.
        settle();
    }

    private void step() {
        if (targetEntity != null) {
            targetX = targetEntity.getX();
            targetZ = targetEntity.getZ();
        }
        double dx = targetX - mob.getX();
        double dz = targetZ - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5) {
            done = true;
            return;
        }
        double stride = Math.min(dist, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        double nx = mob.getX() + dx / dist * stride;
        double nz = mob.getZ() + dz / dist * stride;
        double ny = mob.getY();
        int bx = Mth.floor(nx), by = Mth.floor(ny), bz = Mth.floor(nz);
        boolean sameColumn = bx == Mth.floor(mob.getX()) && bz == Mth.floor(mob.getZ());
        if (!sameColumn && !bodyFits(bx, by, bz)) {
            // Step up onto a block, but never onto one that is walked through when open (a wall).
            if (!isOpen(new BlockPos(bx, by, bz)) && bodyFits(bx, by + 1, bz)) {
                ny = by + 1;
            } else {
                done = true;
                return;
            }
        }
        mob.setPos(nx, ny, nz);
        mob.setYRot((float) (Math.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F);
    }

    /** Drops the mob onto the top of the first solid block at or below its feet. */
    private void settle() {
        int bx = Mth.floor(mob.getX()), bz = Mth.floor(mob.getZ());
        int by = Mth.floor(mob.getY());
        for (int y = by; y >= by - 64; y--) {
            if (solid(new BlockPos(bx, y, bz))) {
                if (y + 1 < mob.getY()) mob.setPos(mob.getX(), y + 1, mob.getZ());
                return;
            }
        }
    }

    private boolean bodyFits(int x, int y, int z) {
        int height = (int) Math.ceil(mob.getBbHeight());
        for (int i = 0; i < height; i++) {
            if (solid(new BlockPos(x, y + i, z))) return false;
        }
        return true;
    }

    private boolean solid(BlockPos pos) {
        Level level = mob.level();
        return !level.getBlockState(pos).getCollisionShape(level, pos, CollisionContext.of(mob)).isEmpty();
    }

    private boolean isOpen(BlockPos pos) {
        BlockState state = mob.level().getBlockState(pos);
        return state.getBlock().getBlockPathType(state, mob.level(), pos, mob) == PathType.OPEN;
    }
}

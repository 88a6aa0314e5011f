// Stand-in for Minecraft's AbstractArrow: flies along its velocity, hurts the first living entity it meets, then goes.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class AbstractArrow extends Entity {
    private static final int MAX_LIFE = 100;

    @Nullable private Entity owner;
    private double baseDamage = 2.0;
    private Vec3 deltaMovement = Vec3.ZERO;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** Starts just below the owner's eyes. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.owner = owner;
        setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    /** Sets the velocity: the direction, spread by the inaccuracy, at the given speed. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        RandomSource random = level().random;
        double spread = 0.0172275 * inaccuracy;
        deltaMovement = new Vec3(x, y, z).normalize()
                .add(spread * (random.nextDouble() - random.nextDouble()),
                        spread * (random.nextDouble() - random.nextDouble()),
                        spread * (random.nextDouble() - random.nextDouble()))
                .scale(velocity);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        // Discards the arrow after 100 ticks even in flight. Minecraft despawns arrows only after
        // they have lain in the ground for 1200 ticks.
        if (tickCount > MAX_LIFE) {
            discard();
            return;
        }
        Vec3 from = position();
        Vec3 end = from.add(deltaMovement);
        boolean hitBlock = false;
        int samples = (int) Math.ceil(deltaMovement.length() / 0.25);
        for (int i = 1; i <= samples; i++) {
            Vec3 p = from.add(deltaMovement.scale((double) i / samples));
            BlockPos pos = BlockPos.containing(p);
            if (!level().getBlockState(pos).getCollisionShape(level(), pos, CollisionContext.of(this)).isEmpty()) {
                end = p;
                hitBlock = true;
                break;
            }
        }

        LivingEntity hit = null;
        double nearest = Double.MAX_VALUE;
        AABB swept = new AABB(from.x, from.y, from.z, end.x, end.y, end.z).inflate(1.0);
        for (Entity e : level().getEntities(this, swept, e -> e instanceof LivingEntity && e.isAlive() && e != owner)) {
            AABB box = e.getBoundingBox().inflate(0.3);
            Optional<Vec3> at = box.contains(from) ? Optional.of(from) : box.clip(from, end);
            if (at.isPresent() && from.distanceToSqr(at.get()) < nearest) {
                nearest = from.distanceToSqr(at.get());
                hit = (LivingEntity) e;
            }
        }
        if (hit != null) {
            // The arrow is discarded even if hurt fails, whereas Minecraft's arrow bounces back.
            hit.hurt(damageSources().arrow(this, owner), (float) Math.ceil(deltaMovement.length() * baseDamage));
            discard();
            return;
        }
        // Vanishes on hitting a block, whereas Minecraft's arrow sticks in the block and can be
        // picked up.
        if (hitBlock) {
            discard();
            return;
        }
        setPos(end.x, end.y, end.z);
        deltaMovement = deltaMovement.scale(0.99).add(0.0, -0.05, 0.0);
    }
}

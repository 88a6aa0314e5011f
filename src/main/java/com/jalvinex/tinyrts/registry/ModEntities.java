/*
 * Registers six mob types under the tinyrts namespace: five small units that share one hitbox and
 * tracking range, and a larger tank. All use MobCategory.CREATURE and are built lazily through a
 * deferred register, so each holder resolves only after registration.
 */
package com.jalvinex.tinyrts.registry;

import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyArcherEntity;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinyLumberjackEntity;
import com.jalvinex.tinyrts.world.entity.TinyMinerEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    private ModEntities() {}

    /**
     * Ids come from the register name, e.g. tinyrts:tiny_soldier, and the string passed to each
     * build() call repeats that same id.
     */
    public static final DeferredRegister<EntityType<?>> REGISTER =
            DeferredRegister.create(Registries.ENTITY_TYPE, "tinyrts");

    /**
     * sized(0.35F, 0.65F) gives a hitbox 0.35 blocks wide and 0.65 tall. clientTrackingRange is
     * counted in chunks, so 8 means clients get updates within about 8 × 16 = 128 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TinySoldierEntity>> TINY_SOLDIER =
            REGISTER.register(
                    "tiny_soldier",
                    () -> EntityType.Builder.of(TinySoldierEntity::new, MobCategory.CREATURE)
                            .sized(0.35F, 0.65F)
                            .clientTrackingRange(8)
                            .build("tinyrts:tiny_soldier")
            );

    public static final DeferredHolder<EntityType<?>, EntityType<TinyArcherEntity>> TINY_ARCHER =
            REGISTER.register(
                    "tiny_archer",
                    () -> EntityType.Builder.of(TinyArcherEntity::new, MobCategory.CREATURE)
                            .sized(0.35F, 0.65F)
                            .clientTrackingRange(8)
                            .build("tinyrts:tiny_archer")
            );

    public static final DeferredHolder<EntityType<?>, EntityType<TinyBuilderEntity>> TINY_BUILDER =
            REGISTER.register(
                    "tiny_builder",
                    () -> EntityType.Builder.of(TinyBuilderEntity::new, MobCategory.CREATURE)
                            .sized(0.35F, 0.65F)
                            .clientTrackingRange(8)
                            .build("tinyrts:tiny_builder")
            );

    /**
     * The tank's hitbox is 1.4 by 2.7 blocks, four times the soldier's width. Its tracking range
     * of 10 chunks reaches about 160 blocks, so clients keep it in view from further away than the
     * small units.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TankEntity>> TANK =
            REGISTER.register(
                    "tank",
                    () -> EntityType.Builder.of(TankEntity::new, MobCategory.CREATURE)
                            .sized(1.4F, 2.7F)
                            .clientTrackingRange(10)
                            .build("tinyrts:tank")
            );

    /**
     * The lumberjack and miner reuse the small-unit size and range, but each builder is separate,
     * so a change to one unit's hitbox must be made in its own entry.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TinyLumberjackEntity>> TINY_LUMBERJACK =
            REGISTER.register(
                    "tiny_lumberjack",
                    () -> EntityType.Builder.of(TinyLumberjackEntity::new, MobCategory.CREATURE)
                            .sized(0.35F, 0.65F)
                            .clientTrackingRange(8)
                            .build("tinyrts:tiny_lumberjack")
            );

    public static final DeferredHolder<EntityType<?>, EntityType<TinyMinerEntity>> TINY_MINER =
            REGISTER.register(
                    "tiny_miner",
                    () -> EntityType.Builder.of(TinyMinerEntity::new, MobCategory.CREATURE)
                            .sized(0.35F, 0.65F)
                            .clientTrackingRange(8)
                            .build("tinyrts:tiny_miner")
            );
}

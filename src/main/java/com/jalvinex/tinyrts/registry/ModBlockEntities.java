/*
 * Declares one block entity type per structure block, each pairing a block entity constructor with
 * a single block from ModBlocks. The types sit in a NeoForge deferred register, so each supplier
 * runs only during registration, and a holder's get() works only from then on.
 */
package com.jalvinex.tinyrts.registry;

import com.jalvinex.tinyrts.world.blockentity.ArcherTowerBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.BarracksBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.HouseBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.TankFactoryBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the block entity types.
 */
public final class ModBlockEntities {

    private ModBlockEntities() {}

    /**
     * Entries exist only once this register is attached to the mod event bus. Ids take the tinyrts
     * namespace, e.g. tinyrts:barracks.
     */
    public static final DeferredRegister<BlockEntityType<?>> REGISTER =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "tinyrts");

    /**
     * ModBlocks.SPAWNER_BASE.get() is called inside the supplier, so the block must already be
     * registered when this type is built. Passing null to build means no data-fixer type, and a
     * block entity of this type is valid only on the one block listed.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpawnerBaseBlockEntity>>
            SPAWNER_BASE = REGISTER.register("spawner_base", () ->
                    BlockEntityType.Builder.of(SpawnerBaseBlockEntity::new,
                            ModBlocks.SPAWNER_BASE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BarracksBlockEntity>>
            BARRACKS = REGISTER.register("barracks", () ->
                    BlockEntityType.Builder.of(BarracksBlockEntity::new,
                            ModBlocks.BARRACKS.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ArcherTowerBlockEntity>>
            ARCHER_TOWER = REGISTER.register("archer_tower", () ->
                    BlockEntityType.Builder.of(ArcherTowerBlockEntity::new,
                            ModBlocks.ARCHER_TOWER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TankFactoryBlockEntity>>
            TANK_FACTORY = REGISTER.register("tank_factory", () ->
                    BlockEntityType.Builder.of(TankFactoryBlockEntity::new,
                            ModBlocks.TANK_FACTORY.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HouseBlockEntity>>
            HOUSE = REGISTER.register("house", () ->
                    BlockEntityType.Builder.of(HouseBlockEntity::new,
                            ModBlocks.HOUSE.get()).build(null));

    /**
     * Follows the same pattern as the types above, so a new building entity pairs its constructor
     * with its block from ModBlocks in the same way.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ForgeBlockEntity>>
            FORGE = REGISTER.register("forge", () ->
                    BlockEntityType.Builder.of(ForgeBlockEntity::new,
                            ModBlocks.FORGE.get()).build(null));

}

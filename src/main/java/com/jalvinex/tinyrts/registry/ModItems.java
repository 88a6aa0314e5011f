/*
 * Registers block items for five structure blocks, three single-stack blueprint items and a tank
 * spawn egg, all in the tinyrts item register. The spawn egg uses 0xCFCFCF and 0x7A7A7A as its two
 * egg colours and reads the tank entity type when its supplier runs.
 */
package com.jalvinex.tinyrts.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister.Items REGISTER =
            DeferredRegister.createItems("tinyrts");

    /**
     * registerSimpleBlockItem gives each BlockItem the same id as its block, e.g.
     * tinyrts:spawner_base, and the item places that block when used.
     */
    public static final DeferredItem<BlockItem> SPAWNER_BASE_ITEM =
            REGISTER.registerSimpleBlockItem("spawner_base", ModBlocks.SPAWNER_BASE);

    // Block items for the buildings.
    public static final DeferredItem<BlockItem> BARRACKS_ITEM =
            REGISTER.registerSimpleBlockItem("barracks", ModBlocks.BARRACKS);

    public static final DeferredItem<BlockItem> ARCHER_TOWER_ITEM =
            REGISTER.registerSimpleBlockItem("archer_tower", ModBlocks.ARCHER_TOWER);

    public static final DeferredItem<BlockItem> TANK_FACTORY_ITEM =
            REGISTER.registerSimpleBlockItem("tank_factory", ModBlocks.TANK_FACTORY);

    public static final DeferredItem<BlockItem> HOUSE_ITEM =
            REGISTER.registerSimpleBlockItem("house", ModBlocks.HOUSE);

    // ── Blueprint items ───────────────────────────────────────────────────────
    public static final DeferredItem<Item> BARRACKS_BLUEPRINT =
            REGISTER.registerSimpleItem("barracks_blueprint",
                    new Item.Properties().stacksTo(1));

    /**
     * stacksTo(1) keeps each blueprint in its own inventory slot. These are plain Item instances
     * with no behaviour of their own.
     */
    public static final DeferredItem<Item> ARCHER_TOWER_BLUEPRINT =
            REGISTER.registerSimpleItem("archer_tower_blueprint",
                    new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> TANK_FACTORY_BLUEPRINT =
            REGISTER.registerSimpleItem("tank_factory_blueprint",
                    new Item.Properties().stacksTo(1));

    /** Spawn egg for summoning a Tank. */
    public static final DeferredItem<Item> TANK_SPAWN_EGG =
            REGISTER.register("tank_spawn_egg", () ->
                    new SpawnEggItem(ModEntities.TANK.get(), 0xCFCFCF, 0x7A7A7A,
                            new Item.Properties()));
}

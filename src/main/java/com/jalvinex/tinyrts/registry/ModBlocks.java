/*
 * Declares every block under the tinyrts namespace: six structure blocks that cannot be mined and
 * drop nothing, two resource-node blocks that can be broken, and a wall. Each supplier runs only
 * when the deferred register fires. ModBlockEntities and ModItems reach these blocks through the
 * returned DeferredBlock holders.
 */
package com.jalvinex.tinyrts.registry;

import com.jalvinex.tinyrts.world.block.ArcherTowerBlock;
import com.jalvinex.tinyrts.world.block.BarracksBlock;
import com.jalvinex.tinyrts.world.block.ForgeBlock;
import com.jalvinex.tinyrts.world.block.HouseBlock;
import com.jalvinex.tinyrts.world.block.ResourceNodeBlock;
import com.jalvinex.tinyrts.world.block.SpawnerBaseBlock;
import com.jalvinex.tinyrts.world.block.TankFactoryBlock;
import com.jalvinex.tinyrts.world.block.WallBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private ModBlocks() {}

    /**
     * Blocks register under ids such as tinyrts:barracks once this register is attached to the mod
     * event bus.
     */
    public static final DeferredRegister.Blocks REGISTER =
            DeferredRegister.createBlocks("tinyrts");

    /**
     * Strength -1 makes the block unbreakable by mining, and noLootTable leaves it without drops.
     * noOcclusion stops it hiding the faces of neighbouring blocks, which suits a model that does
     * not fill the whole cube.
     */
    public static final DeferredBlock<Block> SPAWNER_BASE = REGISTER.register("spawner_base",
            () -> new SpawnerBaseBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.CLAY)
                    .strength(-1.0F)
                    .noLootTable()
                    .noOcclusion()));

    // Buildings are unbreakable (strength -1) and drop nothing.
    public static final DeferredBlock<Block> BARRACKS = REGISTER.register("barracks",
            () -> new BarracksBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(-1.0F)
                    .noLootTable()
                    .noOcclusion()));

    /**
     * Uses the same unbreakable, no-drop, non-occluding settings as the barracks. Only the block
     * class and map colour differ.
     */
    public static final DeferredBlock<Block> ARCHER_TOWER = REGISTER.register("archer_tower",
            () -> new ArcherTowerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(-1.0F)
                    .noLootTable()
                    .noOcclusion()));

    public static final DeferredBlock<Block> TANK_FACTORY = REGISTER.register("tank_factory",
            () -> new TankFactoryBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(-1.0F)
                    .noLootTable()
                    .noOcclusion()));

    public static final DeferredBlock<Block> HOUSE = REGISTER.register("house",
            () -> new HouseBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(-1.0F)
                    .noLootTable()
                    .noOcclusion()));

    /**
     * The forge and tank factory use the METAL map colour and the others use WOOD or CLAY. Map
     * colour only changes how the block appears on maps.
     */
    public static final DeferredBlock<Block> FORGE = REGISTER.register("forge",
            () -> new ForgeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(-1.0F)
                    .noLootTable()
                    .noOcclusion()));

    /** Iron resource node. */
    public static final DeferredBlock<Block> IRON_NODE = REGISTER.register("iron_node",
            () -> new ResourceNodeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(1.0F)
                    .noOcclusion(),
                    ResourceNodeBlock.Type.IRON));

    /** Tree node — wood resource. */
    public static final DeferredBlock<Block> TREE_NODE = REGISTER.register("tree_node",
            () -> new ResourceNodeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(0.5F)
                    .noOcclusion(),
                    ResourceNodeBlock.Type.WOOD));

    /**
     * Copies all cobblestone wall properties, then overrides strength to -1 and removes loot. The
     * block keeps the cobblestone wall's other behaviour but cannot be mined. Its registry id is
     * tinyrts:wall_block, not the field name.
     */
    public static final DeferredBlock<Block> WALL = REGISTER.register("wall_block",
            () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COBBLESTONE_WALL)
                    .strength(-1.0F)
                    .noLootTable()));
}

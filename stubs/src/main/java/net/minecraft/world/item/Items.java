// Stand-in for Minecraft's Items: the vanilla items TinyRTS names, registered as minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item IRON_AXE = register("iron_axe");
    public static final Item IRON_PICKAXE = register("iron_pickaxe");
    public static final Item IRON_HELMET = register("iron_helmet");
    public static final Item IRON_CHESTPLATE = register("iron_chestplate");
    public static final Item IRON_LEGGINGS = register("iron_leggings");
    public static final Item IRON_BOOTS = register("iron_boots");
    public static final Item SHIELD = register("shield");
    public static final Item BOW = register("bow");
    public static final Item ARROW = register("arrow");
    public static final Item FILLED_MAP = register("filled_map");
    public static final Item POPPY = register("poppy");

    private static Item register(String name) {
        // Each is a plain Item with default properties; Minecraft builds swords, armour, bows and
        // shields as Item subclasses.
        Item item = new Item(new Item.Properties());
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
        return item;
    }
}

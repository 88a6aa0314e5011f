// Stand-in for Minecraft's SpawnEggItem: an item that spawns a mob of its type.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> type;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    /**
     * Ignores the stack, where Minecraft first reads its entity data.
     */
    public EntityType<?> getType(ItemStack stack) {
        return type;
    }
}

// Stand-in for Minecraft's Item: an item type.
package net.minecraft.world.item;

public class Item {
    public Item(Item.Properties properties) {
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public static class Properties {
        /**
         * Ignores the size, unlike Minecraft.
         */
        public Properties stacksTo(int maxStackSize) {
            return this;
        }
    }
}

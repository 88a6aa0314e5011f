// Stand-in for Minecraft's ItemStack: one item, or nothing.
package net.minecraft.world.item;

import javax.annotation.Nullable;

public final class ItemStack {
    /**
     * No count is kept, unlike Minecraft's ItemStack.
     */
    public static final ItemStack EMPTY = new ItemStack((Item) null);

    @Nullable
    private final Item item;

    public ItemStack(@Nullable Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    @Nullable
    public Item getItem() {
        return item;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item);
    }
}

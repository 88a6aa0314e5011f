// Stand-in for Minecraft's CreativeModeTab: a tab whose items come from its display generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;

public class CreativeModeTab {
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems;

    private CreativeModeTab(DisplayItemsGenerator displayItemsGenerator) {
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The tab's items, generated on first use. */
    public List<ItemStack> getDisplayItems() {
        // The list is built lazily on the first call. Minecraft's tab stays empty until
        // buildContents runs with real display parameters.
        if (displayItems == null) {
            List<ItemStack> items = new ArrayList<>();
            displayItemsGenerator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
            displayItems = List.copyOf(items);
        }
        return displayItems;
    }

    public static class Builder {
        private DisplayItemsGenerator displayItemsGenerator = (params, output) -> {};

        /**
         * The title is dropped here, and so are withTabsBefore and icon below. Minecraft's builder
         * stores all three.
         */
        public Builder title(Component title) {
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayItemsGenerator);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public static final class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface Output {
        void accept(Item item);
    }
}

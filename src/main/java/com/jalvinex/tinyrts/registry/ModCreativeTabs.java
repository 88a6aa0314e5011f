/*
 * Builds the mod's single creative inventory tab, listing structure items, blueprints and the tank
 * spawn egg in a fixed order.
 */
package com.jalvinex.tinyrts.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> REGISTER =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "tinyrts");

    /**
     * The icon is a supplier, so the spawner base item is looked up only when the tab needs it,
     * after items are registered. withTabsBefore(COMBAT) places this tab after the combat tab.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TINY_RTS_TAB =
            REGISTER.register("tiny_rts", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.tinyrts"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> ModItems.SPAWNER_BASE_ITEM.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Entries appear in the tab in the order they are accepted here, so
                        // reordering these lines reorders the tab.
                        output.accept(ModItems.SPAWNER_BASE_ITEM.get());
                        output.accept(ModItems.BARRACKS_ITEM.get());
                        output.accept(ModItems.ARCHER_TOWER_ITEM.get());
                        // Blueprint items.
                        output.accept(ModItems.BARRACKS_BLUEPRINT.get());
                        output.accept(ModItems.ARCHER_TOWER_BLUEPRINT.get());
                        output.accept(ModItems.TANK_FACTORY_ITEM.get());
                        output.accept(ModItems.TANK_FACTORY_BLUEPRINT.get());
                        // Spawn egg so a Tank can be placed from the creative inventory.
                        output.accept(ModItems.TANK_SPAWN_EGG.get());
                    })
                    .build());
}

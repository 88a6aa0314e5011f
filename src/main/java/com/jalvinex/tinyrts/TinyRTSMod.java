/*
 * Mod entry point: the loader calls the constructor once with the mod event bus, and it hooks the
 * five deferred registers and the spawner config onto it. This way blocks, items, block entities,
 * entities, creative tabs and settings are all in place before registration runs.
 */
package com.jalvinex.tinyrts;

import com.jalvinex.tinyrts.registry.ModBlockEntities;
import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.registry.ModCreativeTabs;
import com.jalvinex.tinyrts.registry.ModEntities;
import com.jalvinex.tinyrts.registry.ModItems;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(TinyRTSMod.MODID)
public class TinyRTSMod {

    public static final String MODID = "tinyrts";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each REGISTER only adds its entries once it is attached to the bus here; a register left out
     * of this list would silently register nothing.
     */
    public TinyRTSMod(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.REGISTER.register(modEventBus);
        ModItems.REGISTER.register(modEventBus);
        ModBlockEntities.REGISTER.register(modEventBus);
        ModEntities.REGISTER.register(modEventBus);
        ModCreativeTabs.REGISTER.register(modEventBus);
        // COMMON type means both the client and the server load these settings.
        modContainer.registerConfig(ModConfig.Type.COMMON, TinyRTSConfig.SPEC);
    }
}

/*
 * Registers client renderers for the mod's six entity types during the mod-bus renderer event. The
 * archer, builder, lumberjack and miner reuse the soldier's renderer, and the tank has its own.
 */
package com.jalvinex.tinyrts.events;

import com.jalvinex.tinyrts.client.render.TankRenderer;
import com.jalvinex.tinyrts.client.render.TinySoldierRenderer;
import com.jalvinex.tinyrts.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client-only mod event subscriber. Registers entity renderers on the MOD
 * event bus; {@code value = Dist.CLIENT} keeps it off the dedicated server.
 */
@EventBusSubscriber(modid = "tinyrts", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModClientEvents {

    /**
     * The private constructor keeps this holder of static handlers from being instantiated.
     */
    private ModClientEvents() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each call maps an entity type to a renderer factory, and five types here share the same
        // TinySoldierRenderer factory.
        EntityRenderers.register(ModEntities.TINY_SOLDIER.get(),     TinySoldierRenderer::new);
        EntityRenderers.register(ModEntities.TINY_ARCHER.get(),      TinySoldierRenderer::new);
        EntityRenderers.register(ModEntities.TINY_BUILDER.get(),     TinySoldierRenderer::new);
        EntityRenderers.register(ModEntities.TINY_LUMBERJACK.get(),  TinySoldierRenderer::new);
        EntityRenderers.register(ModEntities.TINY_MINER.get(),       TinySoldierRenderer::new);
        EntityRenderers.register(ModEntities.TANK.get(),             TankRenderer::new);
    }
}

/*
 * Supplies an attribute set for each of the mod's six entity types when the attribute creation
 * event fires on the mod bus.
 */
package com.jalvinex.tinyrts.events;

import com.jalvinex.tinyrts.registry.ModEntities;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyArcherEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * MOD bus subscriber for registrations that must run on both client and server.
 * Registers the attributes of every mod entity type.
 */
@EventBusSubscriber(modid = "tinyrts", bus = EventBusSubscriber.Bus.MOD)
public final class ModCommonEvents {

    private ModCommonEvents() {}

    @SubscribeEvent
    public static void onEntityAttributes(EntityAttributeCreationEvent event) {
        // The builder, lumberjack and miner also take TinySoldierEntity's builder, so changing it
        // changes their base stats too.
        event.put(ModEntities.TINY_SOLDIER.get(),     TinySoldierEntity.createAttributes().build());
        event.put(ModEntities.TINY_ARCHER.get(),      TinyArcherEntity.createAttributes().build());
        event.put(ModEntities.TINY_BUILDER.get(),     TinySoldierEntity.createAttributes().build());
        event.put(ModEntities.TINY_LUMBERJACK.get(),  TinySoldierEntity.createAttributes().build());
        event.put(ModEntities.TINY_MINER.get(),       TinySoldierEntity.createAttributes().build());
        // The archer and the tank each build their own attribute set.
        event.put(ModEntities.TANK.get(),             TankEntity.createAttributes().build());
    }
}

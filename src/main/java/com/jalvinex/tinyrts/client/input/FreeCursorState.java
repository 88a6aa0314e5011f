package com.jalvinex.tinyrts.client.input;

import com.jalvinex.tinyrts.client.build.BuildPlaceState;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Fri markör: vänster CTRL slår av/på. När den är på och ingen skärm är öppen
 * släpps musen så att markören kan peka; av igen fångas musen.
 */
@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT)
public final class FreeCursorState {
    private static boolean enabled = false;

    private FreeCursorState() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player no world is loaded, so key presses and the build idle timer both wait
        // until one is.
        if (mc.player == null) {
            return;
        }
        // Drains every press queued since the last tick, so two presses in one tick cancel out and
        // leave the state unchanged.
        while (ModKeyMappings.TOGGLE_FREE_CURSOR.consumeClick()) {
            enabled = !enabled;
        }
        // With a screen open the mouse is left alone; the grab or release is applied again every
        // tick once the screen closes.
        if (mc.screen == null) {
            if (enabled) {
                mc.mouseHandler.releaseMouse();
            } else {
                mc.mouseHandler.grabMouse();
            }
        }
        // Avbryt en väntande byggnad efter 30 s utan aktivitet.
        BuildPlaceState.tickIdle();
    }
}

/*
 * Runs after each client tick while a level exists and the game is not paused. While a drag is in
 * progress, it moves SelectionBoxState's current corner to the mouse position, so the HUD box
 * follows the cursor between press and release. It then spawns two particles beside every selected
 * entity that can still be found in the level.
 */
package com.jalvinex.tinyrts.client.selection;

import com.jalvinex.tinyrts.client.input.MouseGuiPos;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Klient: uppdatera dra-boxen samt visa partiklar vid markerade enheter.
 */
@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT)
public final class ClientSelectionEvents {
    private ClientSelectionEvents() {}

    /** Håll dra-boxen uppdaterad med muspositionen varje tick. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        // While paused, the drag box is not updated and no particles spawn.
        if (mc.isPaused()) {
            return;
        }

        if (SelectionBoxState.dragging) {
            SelectionBoxState.update(MouseGuiPos.guiX(mc), MouseGuiPos.guiY(mc));
        }

        // Rita enkel "glow/sparkle" runt markerade.
        for (int id : ClientSelection.getSelectedEntityIds()) {
            // Ids that no longer resolve, for example unloaded units, are skipped but stay in the
            // selection.
            Entity e = mc.level.getEntity(id);
            if (e == null) {
                continue;
            }
            // Små partiklar runt entity (billigt + distinkt).
            double x = e.getX();
            // Particles sit 0.05 above the feet and 0.25 to each side on x, with zero velocity.
            double y = e.getY() + 0.05;
            double z = e.getZ();
            mc.level.addParticle(ParticleTypes.HAPPY_VILLAGER, x + 0.25, y, z, 0.0, 0.0, 0.0);
            mc.level.addParticle(ParticleTypes.HAPPY_VILLAGER, x - 0.25, y, z, 0.0, 0.0, 0.0);
        }
    }
}

/*
 * Turns a right-click on the world into a server command while the free cursor or build-place mode
 * is on, and draws a placement hint while build-place mode is active. onMouseButton cancels
 * vanilla handling of the click and raycasts from the GUI-scaled cursor to a world point. In
 * build-place mode it then sends a turret or structure payload and resets the build idle timer;
 * otherwise it sends a move or attack-move for the units held in ClientSelection. onRenderGui
 * labels its hint from the same pending build in BuildPlaceState, so both handlers depend on that
 * shared state.
 */
package com.jalvinex.tinyrts.client.commands;

import com.jalvinex.tinyrts.client.build.BuildPlaceState;
import com.jalvinex.tinyrts.client.input.CursorRaycast;
import com.jalvinex.tinyrts.client.input.FreeCursorState;
import com.jalvinex.tinyrts.client.input.MouseGuiPos;
import com.jalvinex.tinyrts.client.selection.ClientSelection;
import com.jalvinex.tinyrts.network.AttackMovePayload;
import com.jalvinex.tinyrts.network.BuildStructurePayload;
import com.jalvinex.tinyrts.network.MoveUnitsPayload;
import com.jalvinex.tinyrts.network.PlaceTurretPayload;
import com.jalvinex.tinyrts.world.entity.RtsTeamUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * When the RTS free cursor or build-place mode is active:
 *   RMB → command: move / attack-move / turret or structure placement.
 *   Other buttons are not handled here.
 */
@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT)
public final class FreeCursorCommandEvents {
    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private FreeCursorCommandEvents() { }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        // Only presses act; releases pass through untouched, so one click sends at most one
        // command.
        if (event.getAction() != GLFW.GLFW_PRESS) return;

        Minecraft mc = Minecraft.getInstance();
        // The player and level are dereferenced below for the raycast, block clip and entity
        // lookups, so nothing runs before a world is loaded.
        if (mc.player == null || mc.level == null) return;
        if (mc.screen != null) return; // UI open

        // Both free-cursor and build-place modes intercept mouse buttons
        if (!FreeCursorState.isEnabled() && !BuildPlaceState.isActive()) return;

        // GLFW numbers the right mouse button 1; other buttons return before the cancel, so
        // vanilla still receives them.
        if (event.getButton() != 1) return; // right-click (button 1)

        // Cancelled before the raycast can fail, so a right-click in these modes never reaches
        // vanilla, even when no payload is sent.
        event.setCanceled(true);

        int x = MouseGuiPos.guiX(mc);
        int y = MouseGuiPos.guiY(mc);

        // World position under the cursor
        Vec3 worldTarget = CursorRaycast.pickWorldPosFromCursor(mc, x, y, 512.0);
        // A null pick within the 512-block reach drops the click without any command.
        if (worldTarget == null) return;

        if (BuildPlaceState.isActive()) {
            BuildPlaceState.PendingBuild pending = BuildPlaceState.getPending();
            // A turret needs no builders, so it is sent whether or not anything is selected.
            if (pending.isTurret()) {
                // Turret placed at the cursor target
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                        new PlaceTurretPayload(worldTarget));
            } else {
                // Structure placed at the block the player is looking at
                List<Integer> selectedIds = new ArrayList<>(ClientSelection.getSelectedEntityIds());
                // A structure needs selected builders; with none selected nothing is sent, but the
                // idle timer below is still reset.
                if (!selectedIds.isEmpty()) {
                    // Casts 128 blocks from the eyes along the look direction, ignoring fluids, so
                    // the structure site follows where the player looks rather than the cursor
                    // point in worldTarget.
                    net.minecraft.world.level.ClipContext clip = new net.minecraft.world.level.ClipContext(
                            mc.player.getEyePosition(),
                            mc.player.getEyePosition().add(mc.player.getLookAngle().scale(128.0)),
                            net.minecraft.world.level.ClipContext.Block.OUTLINE,
                            net.minecraft.world.level.ClipContext.Fluid.NONE,
                            mc.player);
                    net.minecraft.world.phys.HitResult hr = mc.level.clip(clip);
                    // A miss still yields a BlockHitResult, of type MISS, so the type check is
                    // what limits sending to real block hits.
                    if (hr instanceof net.minecraft.world.phys.BlockHitResult bhr && hr.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                        net.minecraft.core.BlockPos bp = bhr.getBlockPos();
                        // Only X and Z go in the payload; the structure's height is left to the
                        // server.
                        net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                                new BuildStructurePayload(selectedIds, pending.toStructureType(), bp.getX(), bp.getZ()));
                    }
                }
            }
            // Runs after every right-click in build mode, whether or not a payload went out.
            BuildPlaceState.resetIdleTimer();
            // Returning here keeps a build-mode click from also becoming a move order.
            return;
        }

        // A fresh list is built from the selection and handed to the payload.
        List<Integer> selectedIds = new ArrayList<>(ClientSelection.getSelectedEntityIds());
        if (selectedIds.isEmpty()) return;

        // Check if we hit an entity
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY) {
            // The entity comes from the vanilla crosshair hit in mc.hitResult, not from the cursor
            // raycast, while the move destination is still worldTarget.
            EntityHitResult ehr = (EntityHitResult) mc.hitResult;
            Entity hitEntity = ehr.getEntity();
            // A team of -1 marks an entity with no team.
            int hitTeam = RtsTeamUtil.teamOf(hitEntity);
            // Ally means at least one selected unit shares the hit entity's team. Example:
            // selected units on team 0 and hit team 0 gives a move; hit team 1 gives an attack.
            boolean isAlly = hitTeam != -1 && selectedIds.stream()
                    .anyMatch(id -> RtsTeamUtil.teamOf(mc.level.getEntity(id)) == hitTeam);

            // Allies and teamless entities get a plain move; only an entity on a team that no
            // selected unit shares is attacked, by its entity id.
            if (isAlly || hitTeam == -1) {
                // Move to
                PacketDistributor.sendToServer(new MoveUnitsPayload(selectedIds, worldTarget));
            } else {
                // Attack-move
                PacketDistributor.sendToServer(new AttackMovePayload(selectedIds, hitEntity.getId()));
            }
        } else {
            // Ground click
            PacketDistributor.sendToServer(new MoveUnitsPayload(selectedIds, worldTarget));
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // The hint shows only while build mode is active and no screen is open.
        if (!BuildPlaceState.isActive()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) return;

        GuiGraphics gg = event.getGuiGraphics();
        String msg = "§ePlace: §f" + BuildPlaceState.getPending().displayName()
                + "  §7[RMB to place, LMB to cancel]";

        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        // Centred horizontally, 30 scaled pixels above the bottom edge.
        gg.drawCenteredString(mc.font, msg, w / 2, h - 30, 0xFFFFFF);
    }
}

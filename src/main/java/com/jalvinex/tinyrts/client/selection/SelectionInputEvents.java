/*
 * Client-side unit selection. The tick handler drains the select-all-combat key and replaces the
 * selection with nearby own combat units. The mouse handler acts only on the left button, with
 * free cursor on and no screen open. A press either click-selects a unit or starts a drag in
 * SelectionBoxState. A release projects nearby own units to the screen and keeps those inside the
 * dragged rectangle. Between press and release, ClientSelectionEvents moves the box corner each
 * tick and SelectionHudRenderEvents draws it. Every result lands in ClientSelection.
 */
package com.jalvinex.tinyrts.client.selection;

import com.jalvinex.tinyrts.client.build.BuildMenuScreen;
import com.jalvinex.tinyrts.client.build.BuildPlaceState;
import com.jalvinex.tinyrts.client.hud.RightSideHudRenderer;
import com.jalvinex.tinyrts.client.input.FreeCursorState;
import com.jalvinex.tinyrts.client.input.ModKeyMappings;
import com.jalvinex.tinyrts.client.input.MouseGuiPos;
import com.jalvinex.tinyrts.client.team.ClientTeamColor;
import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinyLumberjackEntity;
import com.jalvinex.tinyrts.world.entity.TinyMinerEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Klientinput: markering via musklick/dra-box.
 *
 * <ul>
 *   <li>Endast när fri markör är aktiv (FreeCursorState.isEnabled()).</li>
 *   <li>Denna del gör endast client markering.</li>
 *   <li>Dra-box: vänsterklick ner + släpp -> ritas en semi-transparent box.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "tinyrts", value = Dist.CLIENT)
public final class SelectionInputEvents {
    /** AI-lagets teamfärg. */
    private static final int AI_TEAM = TeamColor.BLUE.rgb();

    private SelectionInputEvents() {}

    /**
     * A unit is selectable when it is a tank or a soldier whose team colour equals the client's
     * team colour. Builder, miner and lumberjack types pass through the soldier branch here, so
     * they are selectable.
     */
    private static boolean isSelectableUnit(Entity e) {
        int myTeam = ClientTeamColor.getRgb();
        if (e instanceof TankEntity t) {
            return t.getTeamColorRgb() == myTeam;
        }
        if (e instanceof TinySoldierEntity s) {
            return s.getTeamColorRgb() == myTeam;
        }
        return false;
    }

    /**
     * Same ownership test as isSelectableUnit, but builder, miner and lumberjack soldiers are
     * excluded.
     */
    private static boolean isCombatUnit(Entity e) {
        int myTeam = ClientTeamColor.getRgb();
        if (e instanceof TankEntity t) {
            return t.getTeamColorRgb() == myTeam;
        }
        if (e instanceof TinySoldierEntity s) {
            return s.getTeamColorRgb() == myTeam
                    && !(s instanceof TinyBuilderEntity)
                    && !(s instanceof TinyMinerEntity)
                    && !(s instanceof TinyLumberjackEntity);
        }
        return false;
    }

    /** TICK: konsumera select-all. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        if (mc.screen != null) {
            return;
        }
        // The loop drains every queued press. Each one replaces the selection, so several presses
        // in one tick end the same as one.
        while (ModKeyMappings.SELECT_ALL_COMBAT.consumeClick()) {
            // Sök enheter inom 256 block från spelaren.
            AABB nearby = mc.player.getBoundingBox().inflate(256.0);
            // Only units within 256 blocks of the player's bounding box are considered, whatever
            // is visible.
            List<Integer> ids = mc.level.getEntities((Entity) null, nearby, SelectionInputEvents::isCombatUnit).stream().map(Entity::getId).toList();
            ClientSelection.setSelected(ids);
        }
    }

    /** MOUSE_BUTTON: hantera shift, dra-box (start/end), klick-select och build-mode. */
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        if (mc.screen != null) {
            return;
        }
        if (!FreeCursorState.isEnabled()) {
            return;
        }
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }

        boolean pressed = event.getAction() == GLFW.GLFW_PRESS;
        boolean released = event.getAction() == GLFW.GLFW_RELEASE;
        boolean shift = (event.getModifiers() & GLFW.GLFW_MOD_SHIFT) != 0;

        // Klick på butikspanelen släpps vidare till InputEvent.MouseButton.Post (UnitShopEvents).
        if (pressed && RightSideHudRenderer.isOverPanel(MouseGuiPos.guiX(mc), MouseGuiPos.guiY(mc))) {
            return;
        }

        // Place-läget aktivt: klick på enhet behandlas normalt (deselect/select).
        // Klick utanför enheter avbryter placering och konsumeras så rutorna INTE börjar dras.
        if (pressed && BuildPlaceState.isActive()) {
            // In build-place mode, a press on a selectable unit falls through to normal selection.
            // Any other press cancels placement and is consumed before a drag can start.
            boolean clickingUnit = mc.hitResult != null
                    && mc.hitResult.getType() == HitResult.Type.ENTITY
                    && isSelectableUnit(((EntityHitResult) mc.hitResult).getEntity());
            if (!clickingUnit) {
                BuildPlaceState.cancel();
                event.setCanceled(true);
                return;
            }
        }

        // Konsumera vanilla-hanteringen (t.ex. attack) eftersom vi använder musen som RTS-kommando.
        event.setCanceled(true);

        if (pressed) {
            // Om vi klickar på enhet: välj enhet direkt (skip dra-box).
            if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY) {
                EntityHitResult ehr = (EntityHitResult) mc.hitResult;
                if (isSelectableUnit(ehr.getEntity())) {
                    // Without shift, the selection is cleared first, so the toggle always selects.
                    // With shift, clicking an already selected unit deselects it.
                    if (!shift) {
                        ClientSelection.clear();
                    }
                    ClientSelection.toggleSelected(ehr.getEntity().getId());
                    // Ends any drag left over, so the release that follows is ignored.
                    SelectionBoxState.end();
                    // A plain click on a builder opens the build menu, but a shift-click does not.
                    if (!shift && ehr.getEntity() instanceof TinyBuilderEntity) {
                        mc.setScreen(new BuildMenuScreen());
                    }
                    return;
                }
            }

            // A press on anything other than a selectable unit starts a drag. Without shift, the
            // selection is cleared at once, so clicking empty ground deselects everything.
            SelectionBoxState.begin(MouseGuiPos.guiX(mc), MouseGuiPos.guiY(mc));
            if (!shift) {
                ClientSelection.clear();
            }
            return;
        }

        if (released) {
            // A release with no drag in progress, such as after a unit click, does nothing more.
            if (!SelectionBoxState.dragging) {
                return;
            }
            // The release position is used rather than the last tick's corner.
            SelectionBoxState.update(MouseGuiPos.guiX(mc), MouseGuiPos.guiY(mc));
            SelectionBoxState.end();

            int left = Math.min(SelectionBoxState.startX, SelectionBoxState.currentX);
            int right = Math.max(SelectionBoxState.startX, SelectionBoxState.currentX);
            int top = Math.min(SelectionBoxState.startY, SelectionBoxState.currentY);
            int bottom = Math.max(SelectionBoxState.startY, SelectionBoxState.currentY);

            // Bygg ny markering i klient-minne ELLER lägg till (shift).
            Set<Integer> before = new HashSet<>(ClientSelection.getSelectedEntityIds());
            LinkedHashSet<Integer> hits = new LinkedHashSet<>();

            // Sök enheter inom 256 block från spelaren.
            AABB nearby = mc.player.getBoundingBox().inflate(256.0);
            for (Entity unit : mc.level.getEntities((Entity) null, nearby, SelectionInputEvents::isSelectableUnit)) {
                // Each unit is tested at a point 60 percent up its bounding-box height, and units
                // with no projection are skipped.
                var sp = WorldToScreen.project(mc, unit.position().add(0.0, unit.getBbHeight() * 0.6, 0.0));
                if (sp == null) {
                    continue;
                }
                // Bounds are inclusive, so a click without movement keeps only units whose point
                // projects exactly onto that pixel.
                if (sp.x() >= left && sp.x() <= right && sp.y() >= top && sp.y() <= bottom) {
                    hits.add(unit.getId());
                }
            }

            if (shift) {
                ClientSelection.addSelected(hits);
            } else {
                ClientSelection.setSelected(hits);
            }

            // Enkla nya-markerade particles (client-only).
            for (int id : ClientSelection.getSelectedEntityIds()) {
                if (before.contains(id)) {
                    continue;
                }
                Entity e = mc.level.getEntity(id);
                if (e == null) {
                    continue;
                }
                double x = e.getX();
                double y = e.getY() + 0.05;
                double z = e.getZ();
                // Six particles per newly selected unit, spread within 0.3 on x and z and up to
                // 0.4 up, drifting upward at 0.01.
                for (int i = 0; i < 6; i++) {
                    mc.level.addParticle(
                            ParticleTypes.HAPPY_VILLAGER,
                            x + (mc.level.random.nextDouble() - 0.5) * 0.6,
                            y + mc.level.random.nextDouble() * 0.4,
                            z + (mc.level.random.nextDouble() - 0.5) * 0.6,
                            0.0,
                            0.01,
                            0.0
                    );
                }
            }

            // Om exakt en builder-enhet är markerad efter dra-boxen så öppna byggmenyn.
            java.util.Set<Integer> selected = ClientSelection.getSelectedEntityIds();
            // The size check counts the whole selection, so a shift-drag that leaves a single
            // builder selected also opens the menu.
            if (selected.size() == 1) {
                Entity e = mc.level.getEntity(selected.iterator().next());
                if (e instanceof TinyBuilderEntity) {
                    mc.setScreen(new BuildMenuScreen());
                }
            }
        }
    }
}

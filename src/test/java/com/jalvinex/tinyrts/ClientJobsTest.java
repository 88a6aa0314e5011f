/*
 * End-to-end client tests that drive a TinyRtsGame harness the way a player would. The harness
 * takes script steps such as "key", "mouse", "click", "down", "up", "look" and "tick", and frame()
 * returns the drawn text. Each test checks the result in client statics, in server saved data, in
 * block and entity state, or in the colour of pixels from the last frame. Because selection,
 * placement, cursor and key state are static, the @BeforeEach method resets them before every
 * test. Two helpers read red's training queue and sample frame pixels.
 */
package com.jalvinex.tinyrts;

import static com.jalvinex.tinyrts.TinyRtsGame.BLUE;
import static com.jalvinex.tinyrts.TinyRtsGame.BLUE_BASE;
import static com.jalvinex.tinyrts.TinyRtsGame.RED;
import static com.jalvinex.tinyrts.TinyRtsGame.RED_BASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvinex.tinyrts.client.build.BuildMenuScreen;
import com.jalvinex.tinyrts.client.build.BuildPlaceState;
import com.jalvinex.tinyrts.client.build.ForgeUpgradeScreen;
import com.jalvinex.tinyrts.client.game.GameMenuScreen;
import com.jalvinex.tinyrts.client.game.GameSummaryScreen;
import com.jalvinex.tinyrts.client.input.FreeCursorState;
import com.jalvinex.tinyrts.client.render.TankRenderer;
import com.jalvinex.tinyrts.client.render.TinySoldierRenderer;
import com.jalvinex.tinyrts.client.selection.ClientSelection;
import com.jalvinex.tinyrts.client.selection.SelectionBoxState;
import com.jalvinex.tinyrts.client.shop.UnitShopScreen;
import com.jalvinex.tinyrts.client.team.ClientTeamColor;
import com.jalvinex.tinyrts.client.team.TeamColorScreen;
import com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType;
import com.jalvinex.tinyrts.network.GameSummaryPayload;
import com.jalvinex.tinyrts.network.SetDifficultyPayload;
import com.jalvinex.tinyrts.network.SetGameModePayload;
import com.jalvinex.tinyrts.network.SyncTrainingQueuePayload;
import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.registry.ModEntities;
import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.jalvinex.tinyrts.world.game.GameModeSavedData;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;
import com.jalvinex.tinyrts.world.training.TrainingQueueSavedData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J16..J25: the client, driven by keys, mouse and looks as a player drives it. */
class ClientJobsTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own harness
     * object.
     */
    private final TinyRtsGame g = new TinyRtsGame();

    /** No blue AI; no key clicks, cursor, selection or placement left from other games. */
    @BeforeEach
    void quietClient() {
        // consumeClick returns true once per pending press. Looping until false drains each key
        // mapping, so a press left over from an earlier test cannot fire on the first tick.
        RegisterKeyMappingsEvent.MAPPINGS.forEach(k -> {
            while (k.consumeClick()) ;
        });
        FreeCursorState.setEnabled(false);
        BuildPlaceState.cancel();
        ClientSelection.clear();
        SelectionBoxState.end();
        // The game mode is sent as the last reset step, after the client statics are cleared.
        g.send(new SetGameModePayload("VS_PLAYER"));
    }

    @Test
    void j16HudShowsResourcesShopRowsAndTraining() throws IOException {
        List<ResourceLocation> drawn = new ArrayList<>();
        Consumer<RenderGuiLayerEvent.Post> seen = e -> drawn.add(e.getName());
        // Every GUI layer drawn in one frame is recorded to check which HUD layers ran.
        NeoForge.EVENT_BUS.addListener(RenderGuiLayerEvent.Post.class, seen);
        try {
            g.frame();
        } finally {
            // Unregistering in finally removes the listener even if frame() throws, so later tests
            // do not collect layer names.
            NeoForge.EVENT_BUS.unregister(seen);
        }
        assertTrue(drawn.contains(VanillaGuiLayers.SAVING_INDICATOR));
        assertFalse(drawn.contains(VanillaGuiLayers.SCOREBOARD_SIDEBAR), "vanilla sidebar replaced");

        // Red gets two houses and blue none. The expected text shows unit caps of 15 for red and 5
        // for blue.
        ResourceScoreboardSavedData.addHouse(g.level(), RED);
        ResourceScoreboardSavedData.addHouse(g.level(), RED);
        // The expected HUD shows Wood 40 and Iron 7, so give takes wood before iron.
        g.give(RED, 40, 7);
        g.give(BLUE, 4, 9);
        // One tick runs before the frame so the added houses and resources appear in the drawn
        // HUD.
        g.tick(1);
        String hud = g.frame();
        assertTrue(hud.contains("Resources\n Wood: 40\n Iron: 7\n Units: 3/15\n Wood: 4\n Iron: 9\n Units: 3/5"), hud);

        // The left click queues exactly one Miner.
        g.run("mouse 360 148", "click left", "tick 1"); // the Miner row
        assertEquals(List.of(UnitType.MINER), queued());
        // A shift click queues a batch of ten behind the first Miner, so 1 + 10 = 11 entries.
        g.run("click left shift", "tick 20");
        assertEquals(11, queued().size(), "a batch of 10");

        String training = g.frame();
        assertTrue(training.contains("Training\nMi\nMiner\n"), training);
        // The regex asks for one line of 1 s or 2 s remaining, then "+10 more" for the ten waiting
        // behind the unit in training.
        assertTrue(training.matches("(?s).*\n[12]s\n\\+10 more.*"), training);
        // The bar is sampled at two x positions on row 203. The left point is filled green and the
        // right point is still the dark background.
        assertEquals(0xFF44DD44, pixel(313, 203), "bar filled from the left");
        assertEquals(0xFF333333, pixel(420, 203), "rest of the bar");
    }

    @Test
    void j17FreeCursorSelectsOwnUnitsByClickBoxAndC() {
        // LCONTROL toggles the free cursor on, and the tick handler then releases the mouse.
        g.run("key LCONTROL", "tick 1");
        assertTrue(FreeCursorState.isEnabled());
        assertFalse(g.mc().mouseHandler.isMouseGrabbed());

        Entity near1 = g.spawn(ModEntities.TINY_ARCHER.get(), RED, -14.5, 27.5);
        Entity near2 = g.spawn(ModEntities.TINY_ARCHER.get(), RED, -12.5, 27.5);
        // This blue soldier stays out of every selection because only own units count.
        g.spawn(ModEntities.TINY_SOLDIER.get(), BLUE, 20.5, -20.5);
        g.run("look -14.5 65 25.5 0 30", "tick 1", "click left");
        // A plain click selects just the unit under the cursor.
        assertEquals(Set.of(near1.getId()), ClientSelection.getSelectedEntityIds());
        // A shift click adds to the selection instead of replacing it.
        g.run("look -12.5 65 25.5 0 30", "tick 1", "click left shift");
        assertEquals(Set.of(near1.getId(), near2.getId()), ClientSelection.getSelectedEntityIds());
        ClientSelection.clear();
        // After clearing, the C key selects both red archers and skips the blue soldier.
        g.run("key C", "tick 1");
        assertEquals(Set.of(near1.getId(), near2.getId()), ClientSelection.getSelectedEntityIds(), "own combat units only");
        near1.discard();
        near2.discard();

        // From above: the look point projects to the screen centre; one block aside (+x) is 30 px left.
        Entity a = g.spawn(ModEntities.TINY_ARCHER.get(), RED, -14.5, 24.93);
        Entity b = g.spawn(ModEntities.TINY_ARCHER.get(), RED, -13.5, 24.93);
        g.spawn(ModEntities.TINY_BUILDER.get(), BLUE, -12.5, 24.93);
        g.spawn(ModEntities.TINY_ARCHER.get(), RED, -20.5, 24.93);
        // The GUI centre is x 213.5. Archer a sits at the centre and b one block aside at 183.5,
        // both inside the 140 to 225 box. The blue builder at 153.5 is also inside but is excluded
        // by team. The red archer at -20.5 is six blocks the other way, at 393.5, outside the box.
        g.run("look -14.5 75 18.5 0 60", "tick 1", "mouse 140 100", "down left", "mouse 225 140", "tick 1", "up left");
        assertEquals(Set.of(a.getId(), b.getId()), ClientSelection.getSelectedEntityIds());
        // A box holding only combat units opens no screen.
        assertNull(g.mc().screen);

        Entity builder = g.spawn(ModEntities.TINY_BUILDER.get(), RED, -14.5, 30.5);
        g.run("mouse 190 40", "down left", "mouse 240 80", "tick 1", "up left");
        // A box holding only an own builder selects it and opens the build menu.
        assertEquals(Set.of(builder.getId()), ClientSelection.getSelectedEntityIds());
        assertInstanceOf(BuildMenuScreen.class, g.mc().screen);
        // ESC closes the menu and LCONTROL toggles the free cursor off, so the tick grabs the
        // mouse again.
        g.run("key ESCAPE", "key LCONTROL", "tick 1");
        assertTrue(g.mc().mouseHandler.isMouseGrabbed());
    }

    @Test
    void j18RightClickMovesToGroundAndAttacksEnemyUnderCrosshair() {
        TinySoldierEntity own = g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -26.5, 10.5);
        Entity enemy = g.spawn(ModEntities.TINY_BUILDER.get(), BLUE, -12.5, 26.5);
        // C selects only the own soldier. The blue builder is never selected.
        g.run("key LCONTROL", "key C", "tick 1");
        assertEquals(Set.of(own.getId()), ClientSelection.getSelectedEntityIds());

        // A right click on ground at the screen centre gives a move target. Its x and z are
        // checked to within 1e-6.
        g.run("look -8.5 65 24.5 0 45", "tick 1", "mouse 213.5 120", "click right", "tick 1");
        Vec3 target = own.getMoveTarget();
        assertEquals(-8.5, target.x, 1e-6);
        assertEquals(26.5, target.z, 1e-6);

        // A right click on an enemy under the crosshair sets it as the attack target and clears
        // the move target.
        g.run("look -12.5 65 24.5 0 30", "tick 1", "click right", "tick 1");
        assertSame(enemy, own.getTarget());
        assertNull(own.getMoveTarget());
    }

    @Test
    void j19BuildMenuPlacesStructuresAndTurretsAndCancels() {
        g.give(RED, 10, 5);
        // B opens the build menu and selects the nearest own builder.
        g.run("look -16.5 65 28.5 0 45", "key B", "tick 1");
        assertInstanceOf(BuildMenuScreen.class, g.mc().screen);
        TinyBuilderEntity builder = g.units(TinyBuilderEntity.class, RED).get(0);
        assertEquals(Set.of(builder.getId()), ClientSelection.getSelectedEntityIds(), "nearest own builder");

        // The Barracks row closes the menu and starts placement. The HUD then shows the placement
        // hint.
        g.run("mouse 213 48", "click left"); // Barracks
        assertNull(g.mc().screen);
        assertTrue(g.frame().contains("Place: Barracks  [RMB to place, LMB to cancel]"));
        g.run("mouse 60 60", "click right", "tick 1"); // at the looked-at block, not the cursor
        BlockPos barracks = new BlockPos(-17, 65, 30);
        assertTrue(g.level().getBlockState(barracks).is(ModBlocks.BARRACKS.get()));
        // The placed barracks takes red's team colour from its block entity.
        assertEquals(RED, ((AbstractSpawnerStructureBlockEntity) g.level().getBlockEntity(barracks)).getTeamColorRgb());

        g.run("key B", "tick 1", "mouse 213 192", "click left"); // Turret
        g.run("mouse 213.5 180", "click right", "tick 1"); // 17.5 degrees below the crosshair
        List<TinySoldierEntity> turrets = g.units(TinySoldierEntity.class, RED).stream()
                .filter(e -> e.getClass() == TinySoldierEntity.class).toList();
        assertEquals(1, turrets.size());
        assertEquals(new BlockPos(-17, 65, 29), turrets.get(0).blockPosition());

        // Turning around and left-clicking cancels the pending placement, and the HUD hint
        // disappears.
        g.run("look -16.5 65 28.5 180 45", "tick 1", "click left");
        assertFalse(BuildPlaceState.isActive());
        assertFalse(g.frame().contains("Place:"));

        // After 599 idle ticks placement is still active, and the 600th tick cancels it. 600 ticks
        // at 20 per second is 30 s.
        g.run("key B", "tick 1", "mouse 213 48", "click left", "tick 599");
        assertTrue(BuildPlaceState.isActive());
        g.tick(1);
        assertFalse(BuildPlaceState.isActive(), "30 s idle");
    }

    @Test
    void j20ShopScreenAndChordsBuyUnits() {
        g.build(ModBlocks.BARRACKS.get(), new BlockPos(-14, 65, 26), RED);
        g.build(ModBlocks.TANK_FACTORY.get(), new BlockPos(-12, 65, 26), RED);
        for (int i = 0; i < 3; i++) ResourceScoreboardSavedData.addHouse(g.level(), RED);
        g.give(RED, 50, 50);
        // No own building is in reach here, so V opens nothing.
        g.run("look 0 100 0 0 0", "key V", "tick 1");
        assertNull(g.mc().screen, "no own building near");

        // Pressing 1 before Z buys nothing. The digit has to come after the Z key.
        g.run("look -12.5 65 28.5 0 0", "key 1", "tick 20", "key Z", "tick 2");
        assertEquals(List.of(), queued(), "a digit before Z buys nothing");
        g.run("key Z", "tick 30", "key 1", "tick 2");
        assertEquals(List.of(UnitType.SOLDIER), queued());
        // X is a second prefix key. X then 2 queues a lumberjack after the soldier.
        g.run("key X", "key 2", "tick 2");
        assertEquals(List.of(UnitType.SOLDIER, UnitType.LUMBERJACK), queued());

        g.run("key V", "tick 1");
        assertInstanceOf(UnitShopScreen.class, g.mc().screen);
        // Shop rows are 27 px apart: Miner at y 104, Lumberjack at y 131.
        g.run("mouse 296 104", "click left", "tick 1"); // Miner
        assertEquals(1, Collections.frequency(queued(), UnitType.MINER));
        // One lumberjack came from the chord and ten from this shift click, giving 11.
        g.run("mouse 296 131", "click left shift", "tick 1"); // Lumberjack, a batch
        assertEquals(11, Collections.frequency(queued(), UnitType.LUMBERJACK));
        // Pressing V again while the shop is open closes it.
        g.run("key V", "tick 1");
        assertNull(g.mc().screen);
        g.run("key Z", "tick 40", "key 3", "tick 2");
        assertFalse(queued().contains(UnitType.TANK), "after 2 s");
    }

    @Test
    void j21ForgeScreenListsUpgradesAndBuys() {
        // The soldier upgrade is already owned, and 30 wood covers exactly the archer upgrade's
        // price as shown on screen.
        ForgeBlockEntity forge = g.build(ModBlocks.FORGE.get(), new BlockPos(-14, 65, 26), RED);
        forge.setSoldierUpgraded(true);
        g.give(RED, 30, 0);
        g.run("key N", "tick 3");
        assertInstanceOf(ForgeUpgradeScreen.class, g.mc().screen);
        String f = g.frame();
        assertTrue(f.contains("[Purchased] Soldier: Full Iron Armor [disabled]\n"
                + "Archer: Speed + Fire Rate  [30 Wood]\nTank: +15 Hearts  [15 Iron + 15 Wood]"), f);

        // Clicking the archer row closes the screen. The upgrade is applied on the server one tick
        // later.
        g.run("mouse 213 120", "click left"); // Archer
        assertNull(g.mc().screen);
        g.tick(1);
        assertTrue(forge.isArcherUpgraded());
    }

    @Test
    void j22GameMenuCyclesStartsForfeitsAndCloses() {
        g.run("key R", "tick 1");
        assertInstanceOf(GameMenuScreen.class, g.mc().screen);
        // Two clicks on the mode button and one on the difficulty button give AI vs AI and Hard,
        // as the frame shows.
        g.run("mouse 213 70", "click left", "click left", "mouse 213 94", "click left");
        String f = g.frame();
        assertTrue(f.contains("Mode: AI vs AI") && f.contains("Difficulty: Hard"), f);

        // This extra soldier marks the old game. Its removal after New Game proves the world was
        // restarted.
        Entity extra = g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -14.5, 26.5);
        g.run("mouse 213 122", "click left", "tick 1"); // New Game
        assertNull(g.mc().screen);
        GameModeSavedData gm = GameModeSavedData.get(g.level());
        assertEquals(GameModeSavedData.Mode.AI_VS_AI, gm.mode);
        assertEquals(GameModeSavedData.Difficulty.HARD, gm.difficulty);
        assertTrue(extra.isRemoved(), "restarted");

        Entity extra2 = g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -14.5, 26.5);
        // Forfeit also restarts the game, so the second marker unit is removed.
        g.run("key R", "tick 1", "mouse 213 150", "click left", "tick 1"); // Forfeit
        assertNull(g.mc().screen);
        assertTrue(extra2.isRemoved(), "restarted");

        g.run("key R", "tick 1", "mouse 213 178", "click left"); // Cancel
        assertNull(g.mc().screen);
        // The button at y 206 opens the team colour screen instead of closing the menu.
        g.run("key R", "tick 1", "mouse 213 206", "click left");
        assertInstanceOf(TeamColorScreen.class, g.mc().screen);
    }

    @Test
    void j23SummaryShowsResultAndPlaysAgainWithLastSettings() {
        // New Game with vs Player, Extreme; then the server is set otherwise.
        g.run("key R", "tick 1", "mouse 213 70", "click left", "mouse 213 94", "click left", "click left",
                "mouse 213 122", "click left", "tick 1");
        // The server settings are changed after New Game, so Play Again must restore the last
        // settings chosen in the menu rather than the server's current ones.
        g.send(new SetGameModePayload("VS_AI"));
        g.send(new SetDifficultyPayload("EASY"));

        // Following the expected text, winner RED shows VICTORY. The rows are Wood 12 and 5, Iron
        // 34 and 6, Kills 7 and 8. So the arguments go red wood, red iron, blue wood, blue iron,
        // red kills, blue kills.
        PacketDistributor.sendToPlayer(Main.localPlayer(), new GameSummaryPayload(RED, 12, 34, 5, 6, 7, 8));
        g.tick(2);
        assertInstanceOf(GameSummaryScreen.class, g.mc().screen);
        String f = g.frame();
        assertTrue(f.contains("VICTORY\nRed\nBlue\nWood\n12\n5\nIron\n34\n6\nKills\n7\n8"), f);

        Entity extra = g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -14.5, 26.5);
        g.run("mouse 170 180", "click left", "tick 1"); // Play Again
        assertNull(g.mc().screen);
        GameModeSavedData gm = GameModeSavedData.get(g.level());
        assertEquals(GameModeSavedData.Mode.VS_PLAYER, gm.mode);
        assertEquals(GameModeSavedData.Difficulty.EXTREME, gm.difficulty);
        assertTrue(extra.isRemoved(), "restarted");

        // A blue win is shown as DEFEAT to this red client.
        PacketDistributor.sendToPlayer(Main.localPlayer(), new GameSummaryPayload(BLUE, 0, 0, 0, 0, 0, 0));
        g.tick(2);
        assertTrue(g.frame().contains("DEFEAT"));
        // Main Menu returns to the game menu instead of closing all screens.
        g.run("mouse 256 180", "click left"); // Main Menu
        assertInstanceOf(GameMenuScreen.class, g.mc().screen);
    }

    @Test
    void j24TeamColourScreenPicksAColour() throws IOException {
        g.run("key R", "tick 1", "mouse 213 206", "click left"); // Team Color
        assertInstanceOf(TeamColorScreen.class, g.mc().screen);
        // The swatches are sampled with full alpha ORed in because frame pixels are opaque ARGB.
        assertEquals(0xFF000000 | RED, pixel(204, 120));
        assertEquals(0xFF000000 | BLUE, pixel(222, 120));

        g.run("mouse 222 120", "click left");
        assertNull(g.mc().screen);
        // The client colour changes at once on click. The server copy is checked only after one
        // tick.
        assertEquals(BLUE, ClientTeamColor.getRgb());
        g.tick(1);
        assertEquals(BLUE, ServerTeamColors.getOrDefault(Main.localPlayer(), 0));
    }

    @Test
    void j25UnitsRenderTintedAndBlocksAreColoured() {
        // Building every renderer with a new context checks the registered renderer class of each
        // unit type.
        Map<EntityType<?>, EntityRenderer<?>> renderers =
                EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        for (EntityType<?> type : List.of(ModEntities.TINY_SOLDIER.get(), ModEntities.TINY_ARCHER.get(),
                ModEntities.TINY_BUILDER.get(), ModEntities.TINY_LUMBERJACK.get(), ModEntities.TINY_MINER.get())) {
            assertInstanceOf(TinySoldierRenderer.class, renderers.get(type));
        }
        assertInstanceOf(TankRenderer.class, renderers.get(ModEntities.TANK.get()));

        // Every unit type is in the world; the tint layer asks each soldier its team colour per frame.
        int[] asked = new int[1];
        // This anonymous subclass counts calls to getTeamColorRgb, so drawing a frame shows
        // whether the tint layer asks for the colour.
        TinySoldierEntity soldier = new TinySoldierEntity(ModEntities.TINY_SOLDIER.get(), g.level()) {
            @Override
            public int getTeamColorRgb() {
                asked[0]++;
                return super.getTeamColorRgb();
            }
        };
        soldier.setTeamColorRgb(BLUE);
        soldier.moveTo(-14.5, 65, 26.5, 0, 0);
        g.level().addFreshEntity(soldier);
        g.spawn(ModEntities.TINY_ARCHER.get(), RED, -12.5, 26.5);
        g.spawn(ModEntities.TANK.get(), RED, -10.5, 26.5);
        // The counter is zeroed after setup so only calls made during the frame are counted.
        asked[0] = 0;
        g.frame();
        assertTrue(asked[0] > 0);

        BlockColors colors = g.mc().getBlockColors();
        ClientLevel cl = g.mc().level;
        BlockPos tree = new BlockPos(-23, 65, 28);
        // The alpha byte is masked off before comparing. The base tint is only checked as RGB.
        assertEquals(RED, colors.getColor(cl.getBlockState(RED_BASE), cl, RED_BASE, 0) & 0xFFFFFF);
        assertEquals(BLUE, colors.getColor(cl.getBlockState(BLUE_BASE), cl, BLUE_BASE, 0) & 0xFFFFFF);
        // The tree's colour is compared unmasked against a fixed green.
        assertEquals(0x4CAF50, colors.getColor(cl.getBlockState(tree), cl, tree, 0));
        ((SpawnerBaseBlockEntity) g.level().getBlockEntity(RED_BASE)).setTeamColorRgb(BLUE);
        // After the block entity's team changes, the block tint follows on the next lookup without
        // placing the block again.
        assertEquals(BLUE, colors.getColor(cl.getBlockState(RED_BASE), cl, RED_BASE, 0) & 0xFFFFFF, "follows the team");
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /** A unit of the team standing on the ground of the column. */
    /** Red's training queues: the unit in training first, then the waiting ones. */
    private List<UnitType> queued() {
        SyncTrainingQueuePayload s = TrainingQueueSavedData.get(g.level()).snapshot(RED);
        List<UnitType> all = new ArrayList<>();
        // A negative front type means nothing is in training. Otherwise the value is an index into
        // UnitType.values(), as are the queued ones.
        if (s.frontType() >= 0) all.add(UnitType.values()[s.frontType()]);
        s.queue().forEach(i -> all.add(UnitType.values()[i]));
        return all;
    }

    /** The ARGB colour of a GUI pixel of the last frame. */
    private int pixel(int x, int y) throws IOException {
        // The frame is written to a temporary PNG and read back with ImageIO to get one pixel as
        // ARGB.
        Path png = Files.createTempFile("frame", ".png");
        try {
            g.mc().saveFrame(png);
            return ImageIO.read(png.toFile()).getRGB(x, y);
        } finally {
            // The temporary file is deleted in finally, even when reading fails.
            Files.delete(png);
        }
    }
}

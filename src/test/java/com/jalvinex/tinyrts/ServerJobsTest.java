/*
 * Runs each server-side job end to end inside the TinyRtsGame harness and checks both server state
 * and what reaches the client side: HUD fields, ClientTeamColor, renderers and block colours. Each
 * test creates a fresh game, usually switches to VS_PLAYER, then acts through client payloads with
 * send or console lines with run (such as "/rts team blue", "join Bob", "use", "break" and
 * "restart") and advances time with tick. Results are read from block states, entity targets and
 * positions, and the resource and training-queue saved data. The helpers at the end turn raw level
 * queries into these checks: namespace counts, a per-side block scan, break-progress detection and
 * team lookup.
 */
package com.jalvinex.tinyrts;

import static com.jalvinex.tinyrts.TinyRtsGame.BLUE;
import static com.jalvinex.tinyrts.TinyRtsGame.BLUE_BASE;
import static com.jalvinex.tinyrts.TinyRtsGame.RED;
import static com.jalvinex.tinyrts.TinyRtsGame.RED_BASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvinex.tinyrts.client.hud.ResourceHudRenderer;
import com.jalvinex.tinyrts.client.hud.RightSideHudRenderer;
import com.jalvinex.tinyrts.client.render.TankRenderer;
import com.jalvinex.tinyrts.client.render.TinySoldierRenderer;
import com.jalvinex.tinyrts.client.team.ClientTeamColor;
import com.jalvinex.tinyrts.network.AttackMovePayload;
import com.jalvinex.tinyrts.network.BuildStructurePayload;
import com.jalvinex.tinyrts.network.BuyUnitPayload;
import com.jalvinex.tinyrts.network.MoveUnitsPayload;
import com.jalvinex.tinyrts.network.PlaceTurretPayload;
import com.jalvinex.tinyrts.network.SetGameModePayload;
import com.jalvinex.tinyrts.network.SetTeamColorPayload;
import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.registry.ModCreativeTabs;
import com.jalvinex.tinyrts.registry.ModEntities;
import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinyLumberjackEntity;
import com.jalvinex.tinyrts.world.entity.TinyMinerEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;
import com.jalvinex.tinyrts.world.training.TrainingQueueSavedData;

import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** One test per server-side job J1..J8, each through the mod as the host loads and drives it. */
class ServerJobsTest {

    @Test
    void j1LoadRegistersContentHandlersCommandKeysAndLooks() {
        // Constructing the game loads the mod, so the registries and hooks checked below are
        // filled.
        TinyRtsGame game = new TinyRtsGame();
        // Only entries in the tinyrts namespace are counted, via ours().
        assertEquals(9, ours(BuiltInRegistries.BLOCK));
        assertEquals(9, ours(BuiltInRegistries.ITEM));
        assertEquals(6, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(6, ours(BuiltInRegistries.ENTITY_TYPE));
        // The mod's config spec is the one registered as COMMON.
        assertSame(TinyRTSConfig.SPEC, ModLoader.container().getConfig(ModConfig.Type.COMMON));
        // Max health and attack damage each type's entity gets from its registered attributes.
        Map<EntityType<?>, double[]> stats = Map.of(
                ModEntities.TINY_SOLDIER.get(), new double[]{20, 8}, ModEntities.TINY_ARCHER.get(), new double[]{20, 4},
                ModEntities.TINY_BUILDER.get(), new double[]{20, 8}, ModEntities.TINY_LUMBERJACK.get(), new double[]{20, 8},
                ModEntities.TINY_MINER.get(), new double[]{20, 8}, ModEntities.TANK.get(), new double[]{60, 10});
        // Each type is created fresh in the level, so the check sees the values its registered
        // attributes give a new entity.
        stats.forEach((type, want) -> {
            LivingEntity e = (LivingEntity) type.create(game.level());
            assertEquals(want[0], e.getMaxHealth(), 1e-6, type.toString());
            assertEquals(want[1], e.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6, type.toString());
        });
        assertEquals(8, ModCreativeTabs.TINY_RTS_TAB.get().getDisplayItems().size());
        // Payload directions are counted separately: 11 client-to-server and 5 server-to-client.
        assertEquals(11, PayloadRegistrar.TO_SERVER.keySet().stream().filter(ServerJobsTest::isOurs).count());
        assertEquals(5, PayloadRegistrar.TO_CLIENT.keySet().stream().filter(ServerJobsTest::isOurs).count());
        // 1 is the command's success result when run as the local player.
        assertEquals(1, Main.server().getCommands().performPrefixedCommand(
                Main.localPlayer().createCommandSourceStack(), "/rts team red"));
        assertEquals(12, RegisterKeyMappingsEvent.MAPPINGS.stream()
                .filter(k -> k.getName().startsWith("key.tinyrts.")).count());
        Map<EntityType<?>, EntityRenderer<?>> renderers =
                EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        for (EntityType<?> type : stats.keySet()) {
            // The tank gets TankRenderer; the other five types get TinySoldierRenderer.
            Class<?> want = type == ModEntities.TANK.get() ? TankRenderer.class : TinySoldierRenderer.class;
            assertTrue(want.isInstance(renderers.get(type)), type.toString());
        }
        var colors = game.mc().getBlockColors();
        // The spawner base is tinted with its team's colour plus a full alpha byte, read from the
        // block entity at RED_BASE.
        assertEquals(0xFF000000 | RED, colors.getColor(
                ModBlocks.SPAWNER_BASE.get().defaultBlockState(), game.mc().level, RED_BASE, 0));
        // The tree node's colour is a fixed value that needs no level or position, hence the
        // nulls.
        assertEquals(0x4CAF50, colors.getColor(ModBlocks.TREE_NODE.get().defaultBlockState(), null, null, 0));
    }

    @Test
    void j2ArenaGeneratesOnceWithBasesNodesAndWorkers() {
        TinyRtsGame game = new TinyRtsGame();
        game.send(new SetGameModePayload("VS_PLAYER"));
        ServerLevel level = game.level();
        // Wall blocks on the east edge at x 32 and the north edge at z -32.
        assertTrue(is(level, 32, 65, 0, Blocks.STONE_BRICKS) && is(level, -5, 70, -32, Blocks.STONE_BRICKS), "walls");
        // Water at (10,10) on the x = z diagonal and at (-8,-6) beside it.
        assertTrue(is(level, 10, 64, 10, Blocks.WATER) && is(level, -8, 64, -6, Blocks.WATER), "river");
        assertTrue(!is(level, 10, 64, 0, Blocks.WATER), "river off the diagonal");
        // The lane runs along x = -z, crossing the river at the centre.
        assertTrue(is(level, 0, 64, 0, Blocks.DIRT_PATH) && is(level, 15, 64, -15, Blocks.DIRT_PATH), "lane");
        // Bridges at (-14,-14) and (14,14) sit at y 69 with air above.
        assertTrue(is(level, -14, 69, -14, Blocks.STONE_BRICKS) && is(level, 14, 69, 14, Blocks.STONE_BRICKS)
                && is(level, 14, 70, 14, Blocks.AIR), "bridges");
        assertTrue(is(level, -31, 64, 31, Blocks.SMOOTH_STONE) && is(level, 25, 64, -25, Blocks.SMOOTH_STONE), "pads");
        for (int side : new int[]{-1, 1}) {
            // Three iron nodes and three tree nodes on each side of the river.
            assertEquals(3, countBlocks(level, side, ModBlocks.IRON_NODE.get()));
            assertEquals(3, countBlocks(level, side, ModBlocks.TREE_NODE.get()));
        }
        for (Object[] base : new Object[][]{{RED_BASE, RED}, {BLUE_BASE, BLUE}}) {
            BlockPos pos = (BlockPos) base[0];
            int team = (int) base[1];
            assertEquals(team, ((SpawnerBaseBlockEntity) level.getBlockEntity(pos)).getTeamColorRgb());
            for (Class<?> type : List.of(TinyBuilderEntity.class, TinyLumberjackEntity.class, TinyMinerEntity.class)) {
                // Exact-class match so each start unit kind is counted on its own.
                List<TinySoldierEntity> units = game.units(TinySoldierEntity.class, team).stream()
                        .filter(u -> u.getClass() == type).toList();
                assertEquals(1, units.size(), type.getSimpleName());
                // Each start unit stands within 4 blocks of its base's centre.
                assertTrue(units.get(0).position().distanceTo(Vec3.atCenterOf(pos)) < 4, type.getSimpleName());
            }
        }
        // A later load keeps the world as it was: no new nodes or units.
        BlockPos node = new BlockPos(-28, 65, 23);
        assertTrue(level.getBlockState(node).is(ModBlocks.IRON_NODE.get()));
        // Breaks one node so any regeneration on reload would show.
        game.run("break -28 65 23");
        int units = game.units(TinySoldierEntity.class, RED).size() + game.units(TinySoldierEntity.class, BLUE).size();
        // restart reloads the world; one tick lets it settle.
        game.run("restart");
        game.tick(1);
        // The node stays broken and the unit total is unchanged, so arena generation doesn't run
        // again on load.
        assertTrue(game.level().getBlockState(node).isAir());
        assertEquals(units, game.units(TinySoldierEntity.class, RED).size()
                + game.units(TinySoldierEntity.class, BLUE).size());
        assertEquals(RED, ((SpawnerBaseBlockEntity) game.level().getBlockEntity(RED_BASE)).getTeamColorRgb());
    }

    @Test
    void j3TeamsAreAssignedKeptToldAndChangeable() {
        TinyRtsGame game = new TinyRtsGame();
        // Zeroed first so the later check proves the server sent the colour.
        ClientTeamColor.setRgb(0);
        game.tick(1);
        // The first player is put on red.
        assertEquals(RED, team(Main.localPlayer()));
        assertEquals(RED, ClientTeamColor.getRgb());
        game.run("join Bob");
        ServerPlayer bob = Main.server().getPlayerList().getPlayers().stream()
                .filter(p -> p.getGameProfile().getName().equals("Bob")).findFirst().orElseThrow();
        // The second player to join is put on blue.
        assertEquals(BLUE, team(bob));
        game.run("/rts team blue");
        // The tick delivers the new colour to the client.
        game.tick(1);
        assertEquals(BLUE, team(Main.localPlayer()));
        assertEquals(BLUE, ClientTeamColor.getRgb());
        // The returning player keeps blue (a new one alone would be red) and the client is told again.
        ClientTeamColor.setRgb(0);
        game.run("restart");
        game.tick(1);
        assertEquals(BLUE, team(Main.localPlayer()));
        assertEquals(BLUE, ClientTeamColor.getRgb());
        // printed captures console output; a source with no entity gets result 0 and the refusal
        // message.
        String out = TinyRtsGame.printed(() -> assertEquals(0, Main.server().getCommands().performPrefixedCommand(
                new CommandSourceStack(null, Main.server()), "/rts team red")));
        assertTrue(out.contains("Only players can use this command."), out);
        assertEquals(BLUE, team(Main.localPlayer()));
        // The payload changes the team at once, with no tick needed.
        game.send(new SetTeamColorPayload(RED));
        assertEquals(RED, team(Main.localPlayer()));
    }

    @Test
    void j4EconomyWorkersAndNodesCreditTheirTeam() {
        TinyRtsGame game = new TinyRtsGame();
        game.send(new SetGameModePayload("VS_PLAYER"));
        // 99 ticks are about 5 s at 20 ticks a second.
        game.tick(99);
        ResourceScoreboardSavedData data = ResourceScoreboardSavedData.get(game.level());
        // In 5 s each team's lumberjack and miner bring about one per 2 s of their kind.
        for (int amount : new int[]{data.redWood, data.redIron, data.blueWood, data.blueIron}) {
            // The 1..4 window allows for walking and timing around the expected two or three per
            // kind.
            assertTrue(amount >= 1 && amount <= 4, "credited " + amount);
        }
        // Break progress shows on at least one tree node and one iron node of red's side.
        assertTrue(progressShown(game.level(), -23, 26) && progressShown(game.level(), -28, 23), "break progress");
        // The player turns blue, so a manual use credits blue.
        game.run("/rts team blue");
        int blueIron = data.blueIron;
        int redIron = data.redIron;
        // Using the iron node at (-26,65,23) gives the user's team one iron and removes the block,
        // though the node lies on red's side.
        game.run("use -26 65 23");
        assertEquals(blueIron + 1, data.blueIron);
        assertEquals(redIron, data.redIron);
        assertTrue(game.level().getBlockState(new BlockPos(-26, 65, 23)).isAir());
        // One tick copies the scoreboard into the HUD fields.
        game.tick(1);
        assertEquals(List.of(data.redWood, data.redIron, data.blueWood, data.blueIron),
                List.of(ResourceHudRenderer.redWood, ResourceHudRenderer.redIron,
                        ResourceHudRenderer.blueWood, ResourceHudRenderer.blueIron));
    }

    @Test
    void j5BuildPlacesBarracksOfTheBuildersTeam() {
        TinyRtsGame game = new TinyRtsGame();
        game.send(new SetGameModePayload("VS_PLAYER"));
        game.give(BLUE, 5, 0);
        // Blue's builder, commanded first by the red player.
        int builder = game.units(TinyBuilderEntity.class, BLUE).get(0).getId();
        // Column (-20, 10): grass at y 65, so the ground is y 66. A red player can't use blue's builder.
        BlockPos pos = new BlockPos(-20, 66, 10);
        // Refused: no barracks and no charge while the player is red.
        game.send(new BuildStructurePayload(List.of(builder), BuildStructurePayload.StructureType.BARRACKS, -20, 10));
        assertTrue(game.level().getBlockState(pos).isAir());
        game.run("/rts team blue");
        game.send(new BuildStructurePayload(List.of(builder), BuildStructurePayload.StructureType.BARRACKS, -20, 10));
        assertTrue(game.level().getBlockState(pos).is(ModBlocks.BARRACKS.get()));
        // The barracks goes on top of the grass, which stays in place.
        assertTrue(game.level().getBlockState(pos.below()).is(Blocks.GRASS_BLOCK));
        assertEquals(BLUE, ((AbstractSpawnerStructureBlockEntity) game.level().getBlockEntity(pos)).getTeamColorRgb());
        // The 5 given wood is spent.
        assertEquals(0, ResourceScoreboardSavedData.get(game.level()).blueWood);
    }

    @Test
    void j6BuyQueuesChargesTrainsAndSpawnsEquippedUnits() {
        TinyRtsGame game = new TinyRtsGame();
        game.send(new SetGameModePayload("VS_PLAYER"));
        BlockPos barracks = new BlockPos(-20, 66, 10);
        game.build(ModBlocks.BARRACKS.get(), barracks, RED);
        // Without red's workers only purchases change red's stock; the builder leaves 4 free slots.
        game.units(TinySoldierEntity.class, RED).stream().filter(u -> !(u instanceof TinyBuilderEntity))
                .forEach(Entity::discard);
        // Exactly one soldier's price.
        game.give(RED, 1, 1);
        ResourceScoreboardSavedData data = ResourceScoreboardSavedData.get(game.level());
        TrainingQueueSavedData queue = TrainingQueueSavedData.get(game.level());
        // Set to -1 so the check proves the front type came from a sync.
        RightSideHudRenderer.frontType = -1;
        // Queued and charged at once: 1,1 → 0,0.
        game.send(new BuyUnitPayload(BuyUnitPayload.UnitType.SOLDIER, barracks, 1));
        assertEquals(1, queue.queueSizeAt(barracks));
        assertEquals(List.of(0, 0), List.of(data.redWood, data.redIron));
        game.tick(20);
        assertEquals(BuyUnitPayload.UnitType.SOLDIER.ordinal(), RightSideHudRenderer.frontType);
        // At 50 ticks no soldier yet; by 60 one is trained, so it spawns after more than 50 and at
        // most 60 ticks.
        game.tick(30);
        assertEquals(0, soldiers(game, RED).size());
        game.tick(10);
        List<TinySoldierEntity> trained = soldiers(game, RED);
        assertEquals(1, trained.size());
        TinySoldierEntity soldier = trained.get(0);
        // A trained soldier comes with an iron sword in its main hand.
        assertSame(Items.IRON_SWORD, soldier.getItemBySlot(EquipmentSlot.MAINHAND).getItem());
        assertTrue(soldier.getY() >= barracks.getY() + 1
                && soldier.position().distanceTo(Vec3.atCenterOf(barracks)) < 2, "above the barracks");
        game.give(RED, 5, 5);
        // A turret can't be bought through a barracks: nothing queued, nothing charged.
        game.send(new BuyUnitPayload(BuyUnitPayload.UnitType.TURRET, barracks, 1));
        assertEquals(0, queue.queueSizeAt(barracks));
        assertEquals(List.of(5, 5), List.of(data.redWood, data.redIron));
        game.give(RED, 3, 3);
        // Three soldiers cost 3 of each; builder 1 + trained soldier 1 + 3 queued just meets the
        // cap of 5.
        game.send(new BuyUnitPayload(BuyUnitPayload.UnitType.SOLDIER, barracks, 3));
        assertEquals(3, queue.queueSizeAt(barracks));
        assertEquals(List.of(5, 5), List.of(data.redWood, data.redIron));
    }

    @Test
    void j7OrdersMoveAndAttackListedUnits() {
        TinyRtsGame game = new TinyRtsGame();
        game.send(new SetGameModePayload("VS_PLAYER"));
        TinySoldierEntity soldier = game.spawn(ModEntities.TINY_SOLDIER.get(), RED, -20.5, 20.5);
        TinySoldierEntity archer = game.spawn(ModEntities.TINY_ARCHER.get(), RED, -24.5, 30.5);
        TinySoldierEntity enemy = game.spawn(ModEntities.TINY_SOLDIER.get(), BLUE, 20.5, -20.5);
        TinySoldierEntity enemyMate = game.spawn(ModEntities.TINY_SOLDIER.get(), BLUE, 22.5, -20.5);
        // Column (-31, 30) is on the red pad (y 64): its ground is y 65.
        game.send(new MoveUnitsPayload(List.of(soldier.getId(), archer.getId(), enemy.getId()), new Vec3(-30.2, 70, 30.7)));
        // The point snaps to its column (-31, 30), then to the block centre half a block above the
        // ground: (-30.5, 65.5, 30.5).
        assertNear(new Vec3(-30.5, 65.5, 30.5), soldier.getMoveTarget());
        // The second listed unit is offset 3 blocks along +x so the two don't share a spot.
        assertNear(new Vec3(-27.5, 65.5, 30.5), archer.getMoveTarget());
        assertNull(enemy.getMoveTarget(), "the red player can't move blue's units");
        // A new order turns the soldier at once (it was heading north-west).
        game.send(new MoveUnitsPayload(List.of(soldier.getId()), new Vec3(-10.5, 70, 20.5)));
        // Ten ticks after the new order the soldier has moved east of where it started.
        game.tick(10);
        assertTrue(soldier.getX() > -20.5, "turned east");
        // A red player can't give blue's unit an attack order.
        game.send(new AttackMovePayload(List.of(enemy.getId()), soldier.getId()));
        assertNull(enemy.getTarget());
        // The soldier targets the enemy and drops its move order; blue's enemyMate in the same
        // list is ignored.
        game.send(new AttackMovePayload(List.of(soldier.getId(), enemyMate.getId()), enemy.getId()));
        assertSame(enemy, soldier.getTarget());
        assertNull(soldier.getMoveTarget());
        assertNull(enemyMate.getTarget());
    }

    @Test
    void j8TurretIsPlacedOnlyNearTheOwnBase() {
        TinyRtsGame game = new TinyRtsGame();
        game.send(new SetGameModePayload("VS_PLAYER"));
        game.give(RED, 10, 10);
        ResourceScoreboardSavedData data = ResourceScoreboardSavedData.get(game.level());
        // Columns (-28, 14) and (-28, 12): ground y 65, 14 and 16 blocks from the red base.
        game.send(new PlaceTurretPayload(new Vec3(-27.5, 70, 14.5)));
        List<TinySoldierEntity> turrets = soldiers(game, RED);
        assertEquals(1, turrets.size());
        // The turret stands 0.05 above the ground and is counted by soldiers() since its class is
        // TinySoldierEntity.
        assertNear(new Vec3(-27.5, 65.05, 14.5), turrets.get(0).position());
        assertEquals(List.of(5, 5), List.of(data.redWood, data.redIron));
        // 16 blocks away is refused with no charge.
        game.send(new PlaceTurretPayload(new Vec3(-27.5, 70, 12.5)));
        assertEquals(1, soldiers(game, RED).size());
        assertEquals(List.of(5, 5), List.of(data.redWood, data.redIron));
    }

    // ── Helpers ───────────────────────────────────────────────────────

    private static boolean isOurs(ResourceLocation id) {
        return id.getNamespace().equals("tinyrts");
    }

    private static <T> long ours(Registry<T> registry) {
        // Each value's key is looked up to test its namespace.
        return registry.stream().filter(v -> isOurs(registry.getKey(v))).count();
    }

    private static boolean is(ServerLevel level, int x, int y, int z, Block block) {
        return level.getBlockState(new BlockPos(x, y, z)).is(block);
    }

    /** Blocks of the kind on one side of the river (side -1: x < z, red; 1: x > z, blue). */
    private static int countBlocks(ServerLevel level, int side, Block block) {
        // Scans 65 × 65 columns over y 60..72; signum(x - z) is 0 on the diagonal, so blocks there
        // count for neither side.
        int n = 0;
        for (int x = -32; x <= 32; x++) {
            for (int z = -32; z <= 32; z++) {
                for (int y = 60; y <= 72; y++) {
                    if (Integer.signum(x - z) == side && is(level, x, y, z, block)) n++;
                }
            }
        }
        return n;
    }

    /** Whether break progress shows on any of the three nodes starting at (x, 65, z) along the row. */
    private static boolean progressShown(ServerLevel level, int x, int z) {
        // The tree row runs along z from x = -23, the iron row along x centred on x: from (-23,26)
        // trees at z 26, 28, 30; from (-28,23) iron at x -30, -28, -26.
        boolean trees = x == -23;
        for (int i = 0; i < 3; i++) {
            BlockPos pos = new BlockPos(trees ? x : x - 2 + 2 * i, 65, trees ? z + 2 * i : z);
            // A negative value means no break progress at that spot.
            if (level.getDestroyProgress(pos) >= 0) return true;
        }
        return false;
    }

    private static int team(ServerPlayer player) {
        // -1 stands for a player with no team.
        return ServerTeamColors.getOrDefault(player, -1);
    }

    /** Plain soldiers (not workers, builders or archers) of a team. */
    private static List<TinySoldierEntity> soldiers(TinyRtsGame game, int team) {
        // The exact-class match drops workers, builders and archers.
        return game.units(TinySoldierEntity.class, team).stream()
                .filter(u -> u.getClass() == TinySoldierEntity.class).toList();
    }

    private static void assertNear(Vec3 want, Vec3 got) {
        // The failure message is built lazily and reports a null target as "null".
        assertTrue(got != null && got.distanceTo(want) < 0.1,
                () -> got == null ? "null" : got.x + ", " + got.y + ", " + got.z);
    }
}

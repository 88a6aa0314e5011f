/*
 * Drives a whole TinyRTS round through the TinyRtsGame harness, one job per test. Each test sends
 * the same network payloads or chat commands a client would, advances the server with ticks, then
 * checks entities, block entities, saved data and client screens. Timing rests on the helpers:
 * until polls a condition once per tick, and hold pins attackers in place so the damage numbers
 * stay exact. plays and ai turn the AI's progress and its saved numbers into values the tests can
 * compare. Shared registries such as the builder respawn queue and the wall list are cleared by
 * the tests that depend on them.
 */
package com.jalvinex.tinyrts;

import static com.jalvinex.tinyrts.TinyRtsGame.BLUE;
import static com.jalvinex.tinyrts.TinyRtsGame.BLUE_BASE;
import static com.jalvinex.tinyrts.TinyRtsGame.RED;
import static com.jalvinex.tinyrts.TinyRtsGame.RED_BASE;
import static com.jalvinex.tinyrts.registry.ModEntities.TANK;
import static com.jalvinex.tinyrts.registry.ModEntities.TINY_ARCHER;
import static com.jalvinex.tinyrts.registry.ModEntities.TINY_BUILDER;
import static com.jalvinex.tinyrts.registry.ModEntities.TINY_LUMBERJACK;
import static com.jalvinex.tinyrts.registry.ModEntities.TINY_MINER;
import static com.jalvinex.tinyrts.registry.ModEntities.TINY_SOLDIER;
import static org.junit.jupiter.api.Assertions.*;

import com.jalvinex.tinyrts.client.build.ForgeUpgradeScreen;
import com.jalvinex.tinyrts.client.game.GameSummaryScreen;
import com.jalvinex.tinyrts.client.team.ClientTeamColor;
import com.jalvinex.tinyrts.events.BuildingCombatEvents;
import com.jalvinex.tinyrts.network.BuildStructurePayload;
import com.jalvinex.tinyrts.network.BuyUnitPayload;
import com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType;
import com.jalvinex.tinyrts.network.MoveUnitsPayload;
import com.jalvinex.tinyrts.network.PurchaseUpgradePayload;
import com.jalvinex.tinyrts.network.RequestForgeUpgradesPayload;
import com.jalvinex.tinyrts.network.RestartGamePayload;
import com.jalvinex.tinyrts.network.SetDifficultyPayload;
import com.jalvinex.tinyrts.network.SetGameModePayload;
import com.jalvinex.tinyrts.network.SetTeamColorPayload;
import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.world.ai.RtsAiController;
import com.jalvinex.tinyrts.world.block.ForgeBlock;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyArcherEntity;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.jalvinex.tinyrts.world.game.GameModeSavedData;
import com.jalvinex.tinyrts.world.score.KillScoreSavedData;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;
import com.jalvinex.tinyrts.world.score.UnitCapHelper;
import com.jalvinex.tinyrts.world.training.TrainingQueueSavedData;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs J9..J15: forge, combat, buildings under attack, AI, restart, world rules and persistence. */
class GameJobsTest {
    /**
     * JUnit 5 makes a new test instance for each method, so each test starts with its own fresh
     * game.
     */
    private final TinyRtsGame g = new TinyRtsGame();

    @Test
    void j9ForgeSellsEachUpgradeOnceForExistingAndLaterUnits() {
        // In VS_PLAYER neither AI acts (j12 shows zero plays for both teams), so the only spending
        // here is the test's own.
        g.send(new SetGameModePayload("VS_PLAYER"));
        ServerLevel l = g.level();
        g.units(Entity.class, RED).forEach(Entity::discard); // no harvest income
        // j11 shows a house moving red's cap between 5 and 10. Three spawned units plus three
        // bought make six, which is more than 5.
        ResourceScoreboardSavedData.addHouse(l, RED);
        g.build(ModBlocks.FORGE.get(), g.ground(-20, 10), RED);
        g.build(ModBlocks.BARRACKS.get(), g.ground(-20, 12), RED);
        g.build(ModBlocks.ARCHER_TOWER.get(), g.ground(-20, 14), RED);
        g.build(ModBlocks.TANK_FACTORY.get(), g.ground(-20, 16), RED);
        TinySoldierEntity soldier = g.spawn(TINY_SOLDIER.get(), RED, -17.5, 12.5);
        TinyArcherEntity archer = g.spawn(TINY_ARCHER.get(), RED, -17.5, 14.5);
        TankEntity tank = g.spawn(TANK.get(), RED, -16.5, 17.5);
        // The asserts below trace the cost. The soldier upgrade takes iron from 81 to 51, so it
        // costs 30. After all three upgrades red has 3 wood and 36 iron, so 45 wood and 45 iron
        // were spent in total.
        g.give(RED, 48, 81);
        ResourceScoreboardSavedData res = ResourceScoreboardSavedData.get(l);

        // The forge screen opens on the client only after a tick, and its static done flags show
        // what has been bought.
        g.send(new RequestForgeUpgradesPayload());
        g.tick(1);
        assertInstanceOf(ForgeUpgradeScreen.class, g.mc().screen);
        assertFalse(ForgeUpgradeScreen.soldierDone);

        // Upgrade indices follow the asserts: 0 is the soldier, 1 the archer and 2 the tank.
        g.send(new PurchaseUpgradePayload(0));
        g.send(new PurchaseUpgradePayload(0)); // bought already: no second charge
        assertEquals(30, soldier.getMaxHealth());
        assertEquals(51, res.redIron);
        g.send(new PurchaseUpgradePayload(1));
        g.send(new PurchaseUpgradePayload(2));
        assertEquals(List.of(3, 36), List.of(res.redWood, res.redIron));
        assertEquals(0.33, archer.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(90, tank.getMaxHealth());
        // A poppy in the tank's offhand is the visible sign of its upgrade, checked again on the
        // newly trained tank.
        assertEquals(Items.POPPY, tank.getItemBySlot(EquipmentSlot.OFFHAND).getItem());
        // Another tick lets the client screen see the tank purchase.
        g.tick(1);
        assertTrue(ForgeUpgradeScreen.tankDone);

        // Units trained later come out upgraded.
        for (UnitType t : List.of(UnitType.SOLDIER, UnitType.ARCHER, UnitType.TANK)) {
            // Each purchase asks for one unit trained at the red base.
            g.send(new BuyUnitPayload(t, RED_BASE, 1));
        }
        // The count starts at one because every other red unit was discarded, so reaching two
        // means the bought tank has arrived.
        assertTrue(until(() -> g.units(TankEntity.class, RED).size() == 2, 170));
        // last matches the exact class, so workers that extend TinySoldierEntity cannot be picked
        // by mistake.
        TinySoldierEntity newSoldier = last(TinySoldierEntity.class);
        assertNotEquals(soldier, newSoldier);
        assertEquals(30, newSoldier.getMaxHealth());
        assertEquals(0.33, last(TinyArcherEntity.class).getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(90, last(TankEntity.class).getMaxHealth());
        assertEquals(Items.POPPY, last(TankEntity.class).getItemBySlot(EquipmentSlot.OFFHAND).getItem());
    }

    @Test
    void j10CombatUnitsFightEnemiesOnlyScoreKillsAndBuildersRespawn() {
        g.send(new SetGameModePayload("VS_PLAYER"));
        // Any queued respawn left from earlier would otherwise add builder messages to the chat
        // checked below.
        BuildingCombatEvents.clearRespawnQueue();
        // Every unit here stands at about y 100, on the stone pad.
        pad();
        ServerLevel l = g.level();
        // A blue tank against two red soldiers, with workers and a builder about.
        TankEntity tank = g.spawn(TANK.get(), BLUE, 0.5, 95.5);
        TinySoldierEntity a = g.spawn(TINY_SOLDIER.get(), RED, 2.5, 95.5);
        TinySoldierEntity b = g.spawn(TINY_SOLDIER.get(), RED, 2.5, 96.5);
        List<TinySoldierEntity> workers = List.of(g.spawn(TINY_LUMBERJACK.get(), BLUE, 3.5, 93.5),
                g.spawn(TINY_BUILDER.get(), BLUE, 4.5, 94.5), g.spawn(TINY_MINER.get(), RED, -1.5, 95.5));
        // An archer duel at 8 blocks: the upgraded red archer shoots twice as often.
        TinyArcherEntity redArcher = g.spawn(TINY_ARCHER.get(), RED, 0.5, 62.5);
        TinyArcherEntity blueArcher = g.spawn(TINY_ARCHER.get(), BLUE, 8.5, 62.5);
        ForgeBlock.applyArcherUpgrade(redArcher);
        // hurt returns false when the damage comes from a teammate, so no damage is dealt.
        assertFalse(a.hurt(l.damageSources().mobAttack(b), 5)); // own team

        // The tank's first hit splashes onto the soldier beside its target.
        assertTrue(until(() -> a.getHealth() < 20 || b.getHealth() < 20, 60));
        // Both soldiers started at 20 health, so both being lower after the first hit shows the
        // splash.
        assertTrue(a.getHealth() < 20 && b.getHealth() < 20);
        assertTrue(until(() -> !blueArcher.isAlive(), 140));
        assertTrue(redArcher.isAlive());
        // The archers fight from where they were spawned and never close the 8-block gap.
        assertEquals(List.of(0.5, 8.5), List.of(redArcher.getX(), blueArcher.getX()));
        // The fight ends when either the tank or both red soldiers are dead, within 200 ticks.
        assertTrue(until(() -> !tank.isAlive() || !a.isAlive() && !b.isAlive(), 200));
        // Workers of both teams are nearby yet keep full health and no target, so combat units
        // pass them over.
        for (TinySoldierEntity w : workers) {
            assertEquals(20, w.getHealth());
            assertNull(w.getTarget());
        }
        KillScoreSavedData kills = KillScoreSavedData.get(l);
        // Each kill score must equal the enemy dead. For example, if the blue archer and the tank
        // both died, redKills is 2.
        assertEquals(List.of(dead(blueArcher, tank), dead(a, b, redArcher)), List.of(kills.redKills, kills.blueKills));

        // A dead builder comes back home 15 s later; it scores no kill.
        TinyBuilderEntity builder = g.units(TinyBuilderEntity.class, RED).get(0);
        String chat = TinyRtsGame.printed(() -> {
            // A 100-damage hit is far more than a unit's 20 health.
            builder.hurt(l.damageSources().mobAttack(tank), 100);
            // At 20 ticks per second, 15 s is 300 ticks, so 299 ticks leaves the builder one tick
            // short of returning.
            g.tick(299);
        });
        assertTrue(g.units(TinyBuilderEntity.class, RED).isEmpty());
        // The 300th tick brings the builder back.
        chat += TinyRtsGame.printed(() -> g.tick(1));
        TinyBuilderEntity back = g.units(TinyBuilderEntity.class, RED).get(0);
        // The builder comes back with the red base as its home, standing on the block above it.
        assertEquals(List.of(RED_BASE, RED_BASE.above()), List.of(back.getHomePos(), back.blockPosition()));
        assertTrue(chat.contains("[Chat] [TinyRTS] Red builder died! Respawning in 15s"), chat);
        assertTrue(chat.contains("[Chat] [TinyRTS] Red builder has respawned!"), chat);
        // The count is unchanged even though the builder was killed by a blue tank's attack.
        assertEquals(dead(a, b, redArcher), kills.blueKills);
    }

    @Test
    void j11EnemiesWearDownBuildingsAndABaseLossEndsTheGame() {
        ServerLevel l = g.level(); // VS_AI: the blue AI watches red's army (it has nothing to spend)
        // The archer stands near the blue base and chips at it during the steps below.
        g.spawn(TINY_ARCHER.get(), RED, 26.5, -25.5);
        BlockPos house = g.ground(-20, 20);
        // This gives exactly the 3 wood the house needs, and no iron.
        g.give(RED, 3, 0);
        g.send(new BuildStructurePayload(List.of(g.units(TinyBuilderEntity.class, RED).get(0).getId()),
                BuildStructurePayload.StructureType.HOUSE, -20, 20));
        var be = (AbstractSpawnerStructureBlockEntity) l.getBlockEntity(house);
        assertEquals(10, UnitCapHelper.getCap(l, RED));
        Mob soldier = g.spawn(TINY_SOLDIER.get(), BLUE, -18.5, 20.5);
        Mob tank = g.spawn(TANK.get(), BLUE, -21.5, 20.5);
        // Pinning both attackers makes them hit from a fixed spot for 40 ticks.
        hold(40, soldier, tank);
        // The house started at 100 and is now down 6 and 12, leaving 82.
        assertEquals(100 - 6 - 12, be.getHp());
        // 82 HP shows crack stage 1; -1 below means no crack because the block is gone.
        assertEquals(1, l.getDestroyProgress(house));
        // 82 less 70 leaves 12.
        be.damage(70); // 12 HP left: the next attack destroys it
        hold(40, soldier, tank);
        assertTrue(l.getBlockState(house).isAir());
        assertEquals(-1, l.getDestroyProgress(house));
        // Losing the house drops red's cap from 10 back to 5.
        assertEquals(5, UnitCapHelper.getCap(l, RED));

        // The red archer by the blue base wins the game.
        var base = (SpawnerBaseBlockEntity) l.getBlockEntity(BLUE_BASE);
        assertTrue(base.getHp() < 100);
        // This leaves the blue base with 6 HP, so one more archer hit is enough.
        base.damage(base.getHp() - 6);
        RtsAiController ai = RtsAiController.get(l);
        // The AI's saved numbers before the loss are kept to show it adjusts after the game ends.
        Map<String, Double> learned = ai(ai);
        // The result of until is not checked; the chat text and the block below prove the base
        // fell.
        String chat = TinyRtsGame.printed(() -> until(() -> l.getBlockState(BLUE_BASE).isAir(), 40));
        assertTrue(chat.contains("[Chat] [TinyRTS] Red wins!"), chat);
        g.tick(1);
        assertInstanceOf(GameSummaryScreen.class, g.mc().screen);
        assertEquals(RED, GameSummaryScreen.winnerRgb);
        // Losing the game changes the AI's archer weight.
        assertNotEquals(learned.get("ArcherW"), ai(ai).get("ArcherW"));
    }

    @Test
    void j12AiPlaysTheTeamsTheModeGivesIt() {
        ServerLevel l = g.level();
        g.send(new SetGameModePayload("VS_PLAYER"));
        g.give(RED, 50, 50);
        g.give(BLUE, 50, 50);
        g.tick(20);
        // In VS_PLAYER neither AI builds or queues, even with 50 of each resource.
        assertEquals(List.of(0, 0), List.of(plays(RED), plays(BLUE)));
        g.send(new SetGameModePayload("VS_AI"));
        g.tick(20);
        // In VS_AI only blue is played, and it makes both moves: a barracks and a queued unit.
        assertEquals(List.of(0, 2), List.of(plays(RED), plays(BLUE)));
        assertEquals(UnitType.LUMBERJACK.ordinal(),
                TrainingQueueSavedData.get(l).snapshot(BLUE).frontType());
        // Queued workers count toward the worker cap: one trains at a time.
        assertEquals(1, TrainingQueueSavedData.get(l).queueSizeAt(BLUE_BASE));
        // In AI_VS_AI red is played as well.
        g.send(new SetGameModePayload("AI_VS_AI"));
        // Both play on; no team ever has more units than its cap.
        assertFalse(until(() -> UnitCapHelper.getUsed(l, RED) > UnitCapHelper.getCap(l, RED)
                || UnitCapHelper.getUsed(l, BLUE) > UnitCapHelper.getCap(l, BLUE), 100));
        assertEquals(2, plays(RED));
    }

    @Test
    void j13SettingsApplyAndRestartResetsTheRound() {
        ServerLevel l = g.level();
        // CHESS is not a mode; the assert shows the mode stays VS_AI while HARD still applies.
        g.send(new SetGameModePayload("CHESS"));
        g.send(new SetDifficultyPayload("HARD"));
        GameModeSavedData gm = GameModeSavedData.get(l);
        assertEquals(List.of(GameModeSavedData.Mode.VS_AI, GameModeSavedData.Difficulty.HARD),
                List.of(gm.mode, gm.difficulty));
        // A round under way: a blue wave, a red tank, an arrow, buildings, a wall, a queue, resources, kills.
        for (int i = 0; i < 5; i++) g.spawn(TINY_SOLDIER.get(), BLUE, 20.5 + i, -20.5);
        g.spawn(TANK.get(), RED, -16.5, 20.5);
        Arrow arrow = EntityType.ARROW.create(l);
        arrow.moveTo(0, 120, 0, 0, 0);
        l.addFreshEntity(arrow);
        BlockPos barracks = g.ground(-20, 16);
        BlockPos wall = g.ground(-20, 12);
        g.build(ModBlocks.BARRACKS.get(), barracks, RED);
        l.setBlockAndUpdate(wall, ModBlocks.WALL.get().defaultBlockState());
        BuildingCombatEvents.registerWall(wall, RED);
        TrainingQueueSavedData.get(l).enqueue(RED, UnitType.SOLDIER, barracks, barracks.above());
        g.give(RED, 7, 7);
        KillScoreSavedData.get(l).redKills = 4;
        ((SpawnerBaseBlockEntity) l.getBlockEntity(RED_BASE)).damage(50);
        RtsAiController ai = RtsAiController.get(l);
        g.tick(10);
        // With five blue soldiers on the field, the AI's Attacking value reads 1.0.
        assertEquals(1.0, ai(ai).get("Attacking"));

        g.send(new RestartGamePayload());
        // Each team is back to exactly three units, whatever was spawned before.
        assertEquals(List.of(3, 3), List.of(g.units(Entity.class, RED).size(), g.units(Entity.class, BLUE).size()));
        assertTrue(arrow.isRemoved());
        assertTrue(l.getBlockState(barracks).isAir() && l.getBlockState(wall).isAir());
        // -1 means the wall position no longer belongs to any team.
        assertEquals(-1, BuildingCombatEvents.getWallTeam(wall));
        assertEquals(0, TrainingQueueSavedData.get(l).reservedSlots(RED));
        ResourceScoreboardSavedData res = ResourceScoreboardSavedData.get(l);
        // Red's resources go back to 0 and 0 while blue's go to 20 and 20.
        assertEquals(List.of(0, 0, 20, 20), List.of(res.redWood, res.redIron, res.blueWood, res.blueIron));
        assertEquals(0, KillScoreSavedData.get(l).redKills);
        assertEquals(0.0, ai(ai).get("Attacking"));
        var redBase = (SpawnerBaseBlockEntity) l.getBlockEntity(RED_BASE);
        // The red base has its team colour again and full health.
        assertEquals(List.of(RED, 100), List.of(redBase.getTeamColorRgb(), redBase.getHp()));
        assertEquals(RED_BASE, g.units(TinyBuilderEntity.class, RED).get(0).getHomePos());
    }

    @Test
    void j14OnlyTinyRtsMobsJoinWallsSortUnitsByTeamAndBuildingsGetTeams() {
        g.send(new SetGameModePayload("VS_PLAYER"));
        ServerLevel l = g.level();
        // An entity type built here, outside the mod, and given a plain Mob.
        EntityType<Mob> zombie = EntityType.Builder.<Mob>of((type, level) -> new Mob(type, level) {},
                MobCategory.CREATURE).build("zombie");
        // addFreshEntity returns false, so the mob is refused.
        assertFalse(l.addFreshEntity(zombie.create(l)));

        // A red wall across the pad: red units walk through, blue ones stop, until the wall has no team.
        pad();
        // Walls registered in earlier runs could otherwise block or free units here.
        BuildingCombatEvents.clearWalls();
        // The wall runs along x = 10 for 25 blocks (z from 68 to 92) and crosses both units' path
        // at z 80.5.
        for (int z = 68; z <= 92; z++) {
            l.setBlockAndUpdate(new BlockPos(10, 100, z), ModBlocks.WALL.get().defaultBlockState());
            BuildingCombatEvents.registerWall(new BlockPos(10, 100, z), RED);
        }
        TinySoldierEntity red = g.spawn(TINY_SOLDIER.get(), RED, 5.5, 80.5);
        g.send(new MoveUnitsPayload(List.of(red.getId()), new Vec3(15.5, 100, 80.5)));
        assertTrue(until(() -> red.getX() > 14, 60));
        // Removing the red unit keeps it out of the blue unit's way.
        red.discard();
        TinySoldierEntity blue = g.spawn(TINY_SOLDIER.get(), BLUE, 5.5, 80.5);
        // This puts the player on blue, which also gives the later placed barracks its blue team.
        g.run("/rts team blue");
        g.send(new MoveUnitsPayload(List.of(blue.getId()), new Vec3(15.5, 100, 80.5)));
        g.tick(60);
        // The blue unit stops short of the wall at x 10.
        assertTrue(blue.getX() < 10);
        Vec3 stuck = blue.position();
        assertFalse(until(() -> blue.position().distanceTo(stuck) > 1, 360), "held by its order, it does not stroll off");
        BuildingCombatEvents.clearWalls();
        // Once the wall has no team, the same order carries the unit through.
        assertTrue(until(() -> blue.getX() > 14, 60));

        // A player's building takes the player's team; a bare one picks a team on its first tick.
        BlockPos placed = g.ground(-20, 20);
        g.run("place barracks " + placed.getX() + " " + placed.getY() + " " + placed.getZ());
        assertEquals(BLUE, ((AbstractSpawnerStructureBlockEntity) l.getBlockEntity(placed)).getTeamColorRgb());
        BlockPos bare = g.ground(-20, 16);
        l.setBlockAndUpdate(bare, ModBlocks.BARRACKS.get().defaultBlockState());
        var be = (AbstractSpawnerStructureBlockEntity) l.getBlockEntity(bare);
        // -1 means the bare barracks has no team yet.
        assertEquals(-1, be.getTeamColorRgb());
        g.tick(1);
        assertTrue(List.of(RED, BLUE).contains(be.getTeamColorRgb()));
    }

    @Test
    void j15GameStateSurvivesASaveAndLoad() {
        ServerLevel l = g.level();
        g.give(RED, 40, 40);
        // The blue AI records red's resources, shown by the peak check below.
        g.tick(5); // the blue AI notes red's wealth
        g.send(new SetDifficultyPayload("EASY"));
        g.send(new SetGameModePayload("VS_PLAYER"));
        g.send(new SetTeamColorPayload(BLUE));
        BlockPos forgePos = g.ground(-20, 16);
        ForgeBlockEntity forge = g.build(ModBlocks.FORGE.get(), forgePos, RED);
        forge.setSoldierUpgraded(true);
        // The forge drops from 100 to 70 HP, the value expected after reload.
        forge.damage(30);
        TinySoldierEntity soldier = g.spawn(TINY_SOLDIER.get(), BLUE, 20.5, -20.5);
        ForgeBlock.applySoldierUpgrade(soldier);
        // A queued tank reserves two slots, the number read back after reload.
        TrainingQueueSavedData.get(l).enqueue(RED, UnitType.TANK, forgePos, forgePos.above());
        KillScoreSavedData.get(l).blueKills = 2;
        ResourceScoreboardSavedData res = ResourceScoreboardSavedData.get(l);
        List<Integer> wealth = List.of(res.redWood, res.redIron);
        Map<String, Double> learned = ai(RtsAiController.get(l));
        // 40 wood plus 40 iron make 80.
        assertTrue(learned.get("PeakPlayerResources") >= 80);
        // The client colour is set to red, so reading blue later shows the server's blue choice
        // reached the client.
        ClientTeamColor.setRgb(RED);

        // The restart command reloads the world. Unlike RestartGamePayload, it keeps the game
        // state.
        g.run("restart");
        // The level is fetched again because the old reference is not used after the reload.
        l = g.level();
        res = ResourceScoreboardSavedData.get(l);
        assertEquals(wealth, List.of(res.redWood, res.redIron));
        // A tick lets the team colours sync before they are read.
        g.tick(1);
        assertEquals(RED, ((SpawnerBaseBlockEntity) l.getBlockEntity(RED_BASE)).getTeamColorRgb());
        assertEquals(BLUE, ServerTeamColors.getOrDefault(Main.localPlayer(), -1));
        assertEquals(BLUE, ClientTeamColor.getRgb());
        assertEquals(2, KillScoreSavedData.get(l).blueKills);
        GameModeSavedData gm = GameModeSavedData.get(l);
        assertEquals(List.of(GameModeSavedData.Mode.VS_PLAYER, GameModeSavedData.Difficulty.EASY),
                List.of(gm.mode, gm.difficulty));
        assertEquals(2, TrainingQueueSavedData.get(l).reservedSlots(RED));
        // The AI's learned numbers match key for key.
        assertEquals(learned, ai(RtsAiController.get(l)));
        forge = (ForgeBlockEntity) l.getBlockEntity(forgePos);
        assertEquals(List.of(RED, 70, true), List.of(forge.getTeamColorRgb(), forge.getHp(), forge.isSoldierUpgraded()));
        // The soldier is found by UUID because the loaded entity is a different object.
        TinySoldierEntity loaded = g.units(TinySoldierEntity.class, BLUE).stream()
                .filter(e -> e.getUUID().equals(soldier.getUUID())).findFirst().orElseThrow();
        assertTrue(loaded.isSoldierForgeUpgraded());
        assertEquals(30, loaded.getMaxHealth());
        assertEquals(RED_BASE, g.units(TinyBuilderEntity.class, RED).get(0).getHomePos());
    }

    // ── Helpers ────────────────────────────────────────────────────────

    /** A unit of the team standing on the ground at (x, z). */
    /** A stone floor at y 99 north of the arena, out of reach of its units and buildings. */
    private void pad() {
        // 29 by 41 blocks (x -8 to 20, z 60 to 100) cover every position that j10 and j14 use.
        for (int x = -8; x <= 20; x++) {
            for (int z = 60; z <= 100; z++) {
                g.level().setBlockAndUpdate(new BlockPos(x, 99, z), Blocks.SMOOTH_STONE.defaultBlockState());
            }
        }
    }

    /** Ticks until the condition holds, at most max ticks. */
    private boolean until(BooleanSupplier condition, int max) {
        // The condition is checked before each tick, so one that already holds costs no ticks;
        // false comes only after max ticks have passed.
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) g.tick(1);
        return condition.getAsBoolean();
    }

    /** Ticks while the units keep standing where they are. */
    private void hold(int ticks, Entity... units) {
        // Positions are taken once, before any tick.
        List<Vec3> at = Stream.of(units).map(Entity::position).toList();
        for (int i = 0; i < ticks; i++) {
            g.tick(1);
            // Resetting after every tick undoes any movement, but attacks still land.
            for (int k = 0; k < units.length; k++) units[k].setPos(at.get(k).x, at.get(k).y, at.get(k).z);
        }
    }

    /** The red unit of exactly this class that joined last. */
    private <T extends Entity> T last(Class<T> type) {
        // Order follows the list from g.units, and an empty list makes get(-1) throw.
        List<T> all = g.units(type, RED).stream().filter(e -> e.getClass() == type).toList();
        return all.get(all.size() - 1);
    }

    private static int dead(Mob... units) {
        // Counts the units that are not alive; no arguments gives 0.
        return (int) Stream.of(units).filter(u -> !u.isAlive()).count();
    }

    /** How many of the AI's first moves the team made: a barracks put up, units queued. */
    private int plays(int team) {
        ServerLevel l = g.level();
        Block barracks = ModBlocks.BARRACKS.get();
        boolean built = false;
        // Every block position is scanned; the cast is reached only when the block is a barracks,
        // because of &&.
        for (BlockPos p : l.blockPositions()) {
            built |= l.getBlockState(p).is(barracks)
                    && ((AbstractSpawnerStructureBlockEntity) l.getBlockEntity(p)).getTeamColorRgb() == team;
        }
        // The result is 0, 1 or 2: one point for a team barracks and one for any reserved queue
        // slot.
        return (built ? 1 : 0) + (TrainingQueueSavedData.get(l).reservedSlots(team) > 0 ? 1 : 0);
    }

    private Map<String, Double> ai(RtsAiController ai) {
        // The controller's own save output is used as a view of its learned state.
        CompoundTag tag = ai.save(new CompoundTag(), g.level().registryAccess());
        // getDouble gives 0.0 for any key that does not hold a number, so every key still appears
        // in the map.
        return tag.getAllKeys().stream().collect(Collectors.toMap(k -> k, tag::getDouble));
    }
}

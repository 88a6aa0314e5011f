/*
 * Exercises the game's rules through the TinyRtsGame harness: payload codecs, build refusals, the
 * unit cap and queue choice, friendly fire, kill scoring, forge upgrades, AI weight learning and
 * fallbacks for unknown mode and difficulty names. Most tests start from game(), so red's stock
 * moves only through the payloads each test sends with send. Results are read straight from the
 * server level's saved data. Codec checks fetch the codec registered for a payload type in
 * PayloadRegistrar's direction maps and run values through a fresh Netty buffer, either as a round
 * trip or by decoding hand-built VarInts.
 */
package com.jalvinex.tinyrts;

import static com.jalvinex.tinyrts.TinyRtsGame.BLUE;
import static com.jalvinex.tinyrts.TinyRtsGame.RED;
import static com.jalvinex.tinyrts.TinyRtsGame.RED_BASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvinex.tinyrts.events.BuildingCombatEvents;
import com.jalvinex.tinyrts.network.BuildStructurePayload;
import com.jalvinex.tinyrts.network.BuildStructurePayload.StructureType;
import com.jalvinex.tinyrts.network.BuyUnitPayload;
import com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType;
import com.jalvinex.tinyrts.network.PurchaseUpgradePayload;
import com.jalvinex.tinyrts.network.SetDifficultyPayload;
import com.jalvinex.tinyrts.network.SetGameModePayload;
import com.jalvinex.tinyrts.network.SyncTrainingQueuePayload;
import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.registry.ModEntities;
import com.jalvinex.tinyrts.world.ai.RtsAiController;
import com.jalvinex.tinyrts.world.block.ForgeBlock;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyArcherEntity;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinyLumberjackEntity;
import com.jalvinex.tinyrts.world.entity.TinyMinerEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.jalvinex.tinyrts.world.game.GameModeSavedData;
import com.jalvinex.tinyrts.world.score.KillScoreSavedData;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;
import com.jalvinex.tinyrts.world.training.TrainingQueueSavedData;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the jobs rest on. */
class RulesTest {

    @Test
    void payloadCodecsRoundTripAndRejectBadInput() {
        // The instance is unused; creating it sets up the mod so the registrar maps that codec()
        // reads hold this mod's payloads.
        new TinyRtsGame();
        // Ids from one digit to above 65535 and a negative coordinate, so the round trip covers
        // more than small positive values.
        var build = new BuildStructurePayload(List.of(1, 300, 70000), StructureType.TANK_FACTORY, -31, 17);
        assertEquals(build, roundTrip(PayloadRegistrar.TO_SERVER, build));
        // A count of 10 checks that the batch size survives encoding too.
        var buy = new BuyUnitPayload(UnitType.LUMBERJACK, RED_BASE, 10);
        assertEquals(buy, roundTrip(PayloadRegistrar.TO_SERVER, buy));
        // The training queue's waiting list holds at most 16.
        assertThrows(EncoderException.class, () -> roundTrip(PayloadRegistrar.TO_CLIENT,
                new SyncTrainingQueuePayload(0, 5, 60, Collections.nCopies(17, 0))));

        // An unknown enum ordinal is refused, not turned into a unit or building.
        FriendlyByteBuf badBuy = varInts(UnitType.values().length, 0, 64, 0, 1);
        // The first VarInt equals UnitType.values().length, one past the highest ordinal, so
        // decoding must throw rather than map it to a unit.
        assertThrows(DecoderException.class, () -> codec(PayloadRegistrar.TO_SERVER, BuyUnitPayload.TYPE).decode(badBuy));
        // Same check for buildings: the second VarInt is StructureType.values().length, one past
        // the last valid ordinal.
        FriendlyByteBuf badBuild = varInts(0, StructureType.values().length, 0, 0);
        assertThrows(DecoderException.class,
                () -> codec(PayloadRegistrar.TO_SERVER, BuildStructurePayload.TYPE).decode(badBuild));
    }

    @Test
    void buildRefusals() {
        TinyRtsGame g = game();
        // The red builder is one of the arena's start units, not spawned here.
        int builder = g.units(TinyBuilderEntity.class, RED).get(0).getId();
        // Gives an id that is a red unit but not a builder.
        int soldier = g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -19.5, 20.5).getId();
        BlockPos spot = g.ground(-31, 0);

        // A barracks costs 5 wood, as the final successful build shows by taking red from 5 to 0.
        refused(g, builder, -31, 0, 0);                  // unaffordable (no wood yet)
        g.give(RED, 5, 0);
        // From here wood must stay 5 after every refusal, so a refused build charges nothing.
        refused(g, soldier, -31, 0, 5);                  // no builder among the ids
        refused(g, builder, -14, -14, 5);                // on the stone-brick bridge
        assertTrue(g.level().getBlockState(g.ground(-28, 23).below()).is(ModBlocks.IRON_NODE.get()));
        refused(g, builder, -28, 23, 5);                 // on an iron node
        refused(g, builder, -23, 28, 5);                 // on a tree node
        g.level().setBlockAndUpdate(g.ground(-32, 0), Blocks.DIRT.defaultBlockState());
        refused(g, builder, -32, 0, 5);                  // 32 blocks from spawn

        // The list mixes a soldier with the builder; one builder among the ids is enough for the
        // order to go through.
        g.send(new BuildStructurePayload(List.of(soldier, builder), StructureType.BARRACKS, -31, 0));
        assertTrue(g.level().getBlockState(spot).is(ModBlocks.BARRACKS.get()));
        // Exactly the 5 given wood is spent.
        assertEquals(0, resources(g).redWood);
        // The new barracks carries red's team colour, the team of the builder that placed it.
        assertEquals(RED, ((AbstractSpawnerStructureBlockEntity) g.level().getBlockEntity(spot)).getTeamColorRgb());
    }

    @Test
    void unitCapCountsTanksTwiceAndQueuedSlots() {
        TinyRtsGame g = game();
        g.give(RED, 50, 50);
        BlockPos barracks = place(g, ModBlocks.BARRACKS.get(), -20, 20);
        BlockPos factory = place(g, ModBlocks.TANK_FACTORY.get(), -16, 20);
        TrainingQueueSavedData queue = TrainingQueueSavedData.get(g.level());

        // The builder uses 1 of 5; a queued tank holds 2 more, so a second tank doesn't fit beside a soldier.
        g.send(new BuyUnitPayload(UnitType.TANK, RED_BASE));
        // Trace with a cap of 5: builder 1 + queued tank 2 = 3, and this soldier makes 4.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE));
        // 4 + 2 = 6 exceeds 5, so this tank is refused and the factory's queue stays at one.
        g.send(new BuyUnitPayload(UnitType.TANK, RED_BASE));
        assertEquals(List.of(1, 1), List.of(queue.queueSizeAt(factory), queue.queueSizeAt(barracks)));
        // 4 + 1 = 5 still fits.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE));
        // A sixth slot would exceed the cap, so the barracks queue stops at 2.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE));
        assertEquals(2, queue.queueSizeAt(barracks));

        // A house makes 10; a live tank (2) and the queued units (4) leave 3 of a batch of 10.
        g.spawn(ModEntities.TANK.get(), RED, -17.5, 16.5);
        ResourceScoreboardSavedData.addHouse(g.level(), RED);
        // Only the 3 free slots of the batch of 10 are queued, taking the barracks from 2 to 5.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE, 10));
        assertEquals(5, queue.queueSizeAt(barracks));
        // Red paid for five soldiers and one tank out of 50 each; at 1 wood and 1 iron a soldier,
        // the tank cost 5 iron and no wood, and the seven soldiers that didn't fit cost nothing.
        assertEquals(45, resources(g).redWood);
        assertEquals(40, resources(g).redIron);
    }

    @Test
    void shortestQueueThenNearestBarracks() {
        TinyRtsGame g = game();
        g.give(RED, 20, 20);
        ResourceScoreboardSavedData.addHouse(g.level(), RED);
        // The far one is found first, so a tie must go by distance to the player at (0,64,0).
        BlockPos far = place(g, ModBlocks.BARRACKS.get(), -20, -10);
        // Near is closer to (0,64,0) than far.
        BlockPos near = place(g, ModBlocks.BARRACKS.get(), -5, 5);
        TrainingQueueSavedData queue = TrainingQueueSavedData.get(g.level());

        // Both queues are empty, so the tie goes to the nearer barracks.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE));
        assertEquals(List.of(1, 0), List.of(queue.queueSizeAt(near), queue.queueSizeAt(far)));
        // Near holds 1 and far 0, so the shorter queue wins over distance.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE));
        assertEquals(List.of(1, 1), List.of(queue.queueSizeAt(near), queue.queueSizeAt(far)));
        // Tied at 1 again, and distance again picks near.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE));
        assertEquals(List.of(2, 1), List.of(queue.queueSizeAt(near), queue.queueSizeAt(far)));
    }

    @Test
    void queueCapAndUnitHeldWhileCapIsFull() {
        TinyRtsGame g = game();
        g.give(RED, 100, 100);
        // Six houses raise the cap enough that all 26 soldiers queued below fit, leaving the
        // 16-per-barracks limit as the only refusal.
        for (int i = 0; i < 6; i++) ResourceScoreboardSavedData.addHouse(g.level(), RED);
        BlockPos a = place(g, ModBlocks.BARRACKS.get(), -20, 20);
        TrainingQueueSavedData queue = TrainingQueueSavedData.get(g.level());
        // The first batch fills a to 10; the second adds only 6 before a holds 16.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE, 10));
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE, 10));
        assertEquals(16, queue.queueSizeAt(a));
        // The 17th soldier finds the barracks full and is not charged.
        assertEquals(List.of(84, 84), List.of(resources(g).redWood, resources(g).redIron));
        // A second barracks takes the rest; the team's snapshot still lists at most 16 waiting.
        BlockPos b = place(g, ModBlocks.BARRACKS.get(), -16, 20);
        // With a full, all 10 of this batch go to the empty b.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE, 10));
        assertEquals(10, queue.queueSizeAt(b));
        // The team has 26 waiting across two barracks (16 + 10).
        SyncTrainingQueuePayload snapshot = queue.snapshot(RED);
        // Cut to 16, so the snapshot stays within the limit the codec enforces.
        assertEquals(16, snapshot.queue().size());
        assertEquals(snapshot, roundTrip(PayloadRegistrar.TO_CLIENT, snapshot));

        // Back to a cap of 5 with the builder: a queued soldier, then four more join the field.
        queue.clear();
        // Removing the six houses restores the base cap of 5.
        for (int i = 0; i < 6; i++) ResourceScoreboardSavedData.removeHouse(g.level(), RED);
        // Builder 1 + one queued soldier = 2 of 5.
        g.send(new BuyUnitPayload(UnitType.SOLDIER, RED_BASE));
        assertEquals(1, queue.queueSizeAt(b));
        TinySoldierEntity extra = null;
        // Four spawned soldiers bring the live count to 5, so the trained soldier will find no
        // free slot; extra keeps the last one for later.
        for (int i = 0; i < 4; i++) extra = g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -25.5 + i, 16.5);
        // Five ticks past the training time so the front soldier has surely finished.
        g.tick(TrainingQueueSavedData.trainTicks(UnitType.SOLDIER) + 5);
        // Still queued with 0 ticks left: trained but held, not spawned.
        assertEquals(1, queue.queueSizeAt(b));
        assertEquals(0, queue.snapshot(RED).frontTicksLeft());
        assertEquals(4, soldiers(g));
        // Discarding one live soldier frees a slot.
        extra.discard();
        g.tick(1);
        // One tick is enough for the held soldier to leave the queue and take that slot, so the
        // count is back to 4.
        assertEquals(0, queue.queueSizeAt(b));
        assertEquals(4, soldiers(g));
    }

    @Test
    void ownTeamArrowsAndBlowsDoNoDamage() {
        TinyRtsGame g = game();
        TinyArcherEntity archer = g.spawn(ModEntities.TINY_ARCHER.get(), RED, -19.5, 20.5);
        TinySoldierEntity ally = g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -16.5, 20.5);
        TinySoldierEntity enemy = g.spawn(ModEntities.TINY_SOLDIER.get(), BLUE, -19.5, 23.5);

        // Three ticks let the arrow reach the enemy.
        archer.performRangedAttack(enemy, 1F);
        g.tick(3);
        // No arrow is left in the world after the hit.
        assertEquals(0, arrows(g));
        assertTrue(enemy.getHealth() < enemy.getMaxHealth());
        // The same shot at an ally: the arrow is gone and the ally unhurt.
        archer.performRangedAttack(ally, 1F);
        g.tick(3);
        assertEquals(0, arrows(g));
        assertEquals(ally.getMaxHealth(), ally.getHealth());

        TankEntity ownTank = g.spawn(ModEntities.TANK.get(), RED, -13.5, 14.5);
        TankEntity enemyTank = g.spawn(ModEntities.TANK.get(), BLUE, -13.5, 10.5);
        // doHurtTarget reports false for own-team targets, units and tanks alike, and their health
        // stays full.
        assertFalse(ally.doHurtTarget(archer));
        assertFalse(ally.doHurtTarget(ownTank));
        assertEquals(archer.getMaxHealth(), archer.getHealth());
        assertEquals(ownTank.getMaxHealth(), ownTank.getHealth());
        // An enemy tank still takes melee damage.
        assertTrue(ally.doHurtTarget(enemyTank));
        assertTrue(enemyTank.getHealth() < enemyTank.getMaxHealth());
    }

    @Test
    void deathsScoreForTheOtherTeamButNotBuilders() {
        TinyRtsGame g = game();
        KillScoreSavedData kills = KillScoreSavedData.get(g.level());
        // Resets so the totals below count only this test's deaths.
        kills.reset();
        // A blue death scores for red.
        kill(g, g.spawn(ModEntities.TINY_SOLDIER.get(), BLUE, 10.5, -19.5));
        assertEquals(List.of(1, 0), List.of(kills.redKills, kills.blueKills));
        kill(g, g.spawn(ModEntities.TINY_ARCHER.get(), RED, -19.5, 20.5));
        // A tank death adds one kill, not two, though it fills two cap slots.
        kill(g, g.spawn(ModEntities.TANK.get(), RED, -19.5, 16.5));
        assertEquals(List.of(1, 2), List.of(kills.redKills, kills.blueKills));
        // Builder deaths score for neither team.
        kill(g, g.units(TinyBuilderEntity.class, BLUE).get(0));
        assertEquals(List.of(1, 2), List.of(kills.redKills, kills.blueKills));
        // Workers are not builders: their deaths count.
        kill(g, g.units(TinyLumberjackEntity.class, BLUE).get(0));
        assertEquals(List.of(2, 2), List.of(kills.redKills, kills.blueKills));
        // Empties the static respawn queue so nothing from these deaths carries into other tests.
        BuildingCombatEvents.clearRespawnQueue();
    }

    @Test
    void forgeUpgradesApplyAndChargeOnce() {
        TinyRtsGame g = game();
        place(g, ModBlocks.FORGE.get(), -20, 20);
        TinySoldierEntity soldier = g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -21.5, 16.5);
        TankEntity tank = g.spawn(ModEntities.TANK.get(), RED, -17.5, 16.5);
        float soldierHp = soldier.getMaxHealth();
        float tankHp = tank.getMaxHealth();
        g.give(RED, 60, 60);

        // Upgrade 0 is sent twice but charged once: 60 − 30 = 30 iron.
        g.send(new PurchaseUpgradePayload(0));
        g.send(new PurchaseUpgradePayload(0));
        // The health bonus is added once, not per purchase.
        ForgeBlock.applySoldierUpgrade(soldier);
        assertEquals(soldierHp + ForgeBlock.SOLDIER_HEALTH_BONUS, soldier.getMaxHealth());
        assertEquals(30, resources(g).redIron);

        // Upgrade 2 is likewise charged once: wood 60 → 45 and iron 30 → 15, so it costs 15 of
        // each.
        g.send(new PurchaseUpgradePayload(2));
        g.send(new PurchaseUpgradePayload(2));
        ForgeBlock.applyTankUpgrade(tank);
        assertEquals(tankHp + ForgeBlock.TANK_HEALTH_BONUS, tank.getMaxHealth());
        assertEquals(45, resources(g).redWood);
        assertEquals(15, resources(g).redIron);
    }

    @Test
    void aiLearningStaysWithinBounds() {
        // Built without game(), so the default mode stays and red keeps its start workers.
        TinyRtsGame g = new TinyRtsGame();
        RtsAiController ai = RtsAiController.get(g.level());
        // The red side the blue AI watches: many workers, only soldiers, 40 resources.
        for (int i = 0; i < 12; i++) g.spawn(ModEntities.TINY_LUMBERJACK.get(), RED, -25.5 + i % 4, 14.5 + i / 4);
        for (int i = 0; i < 4; i++) g.spawn(ModEntities.TINY_SOLDIER.get(), RED, -19.5 + i, 18.5);
        g.give(RED, 20, 20);
        // Ten ticks let the game run before the learning calls.
        g.tick(10);

        // Thirty repeated player wins push the weights toward their bounds; assertWeights checks
        // they stay inside.
        for (int i = 0; i < 30; i++) ai.onPlayerWin(g.level());
        CompoundTag won = aiTag(g, ai);
        assertWeights(won);
        assertTrue(won.getFloat("SoldierW") > 0.6F, "learned toward the player's soldiers");
        assertEquals(12, won.getInt("LearnedWorkerCap"));

        // After reset the learned worker cap becomes the current WorkerCap.
        ai.reset();
        assertEquals(12, aiTag(g, ai).getInt("WorkerCap"));
        // Now the AI wins thirty times, which moves the weights the other way.
        for (int i = 0; i < 30; i++) ai.onAiWin(g.level());
        CompoundTag lost = aiTag(g, ai);
        assertWeights(lost);
        assertTrue(lost.getFloat("SoldierW") < 0.2F, "learned away from the player's soldiers");
        assertEquals(7, lost.getInt("LearnedWorkerCap"));
    }

    @Test
    void unknownModeAndDifficultyFallBack() {
        TinyRtsGame g = game();
        GameModeSavedData gm = GameModeSavedData.get(g.level());
        // An exact enum name is accepted.
        g.send(new SetDifficultyPayload("HARD"));
        assertEquals(GameModeSavedData.Difficulty.HARD, gm.difficulty);
        // Mode was VS_PLAYER from game(); an unknown name doesn't keep it but falls back to VS_AI.
        g.send(new SetGameModePayload("CHAOS"));
        // Names are case-sensitive: "hard" resets difficulty from HARD to NORMAL.
        g.send(new SetDifficultyPayload("hard"));
        assertEquals(GameModeSavedData.Mode.VS_AI, gm.mode);
        assertEquals(GameModeSavedData.Difficulty.NORMAL, gm.difficulty);

        CompoundTag tag = new CompoundTag();
        tag.putString("Mode", "AI_VS_AI");
        tag.putString("Difficulty", "EASY");
        // Loading with known names restores them.
        GameModeSavedData known = GameModeSavedData.load(tag, g.level().registryAccess());
        assertEquals(GameModeSavedData.Mode.AI_VS_AI, known.mode);
        assertEquals(GameModeSavedData.Difficulty.EASY, known.difficulty);
        // Unknown saved names give the same defaults as unknown payloads.
        tag.putString("Mode", "Z");
        tag.putString("Difficulty", "Z");
        GameModeSavedData unknown = GameModeSavedData.load(tag, g.level().registryAccess());
        assertEquals(GameModeSavedData.Mode.VS_AI, unknown.mode);
        assertEquals(GameModeSavedData.Difficulty.NORMAL, unknown.difficulty);
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    /** A fresh game with the blue AI idle and no red workers (so no red income; only the builder counts). */
    private static TinyRtsGame game() {
        TinyRtsGame g = new TinyRtsGame();
        g.send(new SetGameModePayload("VS_PLAYER"));
        g.units(TinyLumberjackEntity.class, RED).forEach(Entity::discard);
        g.units(TinyMinerEntity.class, RED).forEach(Entity::discard);
        return g;
    }

    /**
     * Builds the block for red on the column's ground spot and returns that spot for queue
     * lookups.
     */
    private static BlockPos place(TinyRtsGame g, Block block, int x, int z) {
        BlockPos pos = g.ground(x, z);
        g.build(block, pos, RED);
        return pos;
    }

    private static void kill(TinyRtsGame g, LivingEntity e) {
        // 1000 damage is far above the largest max health the mod's units get (60 for a tank).
        e.hurt(g.level().damageSources().generic(), 1000F);
        assertFalse(e.isAlive());
    }

    private static void refused(TinyRtsGame g, int unitId, int x, int z, int wood) {
        // Ground is read before sending; afterwards the spot must not be a barracks and red's wood
        // must equal the expected amount.
        BlockPos ground = g.ground(x, z);
        g.send(new BuildStructurePayload(List.of(unitId), StructureType.BARRACKS, x, z));
        assertFalse(g.level().getBlockState(ground).is(ModBlocks.BARRACKS.get()), "built at " + ground);
        assertEquals(wood, resources(g).redWood);
    }

    private static ResourceScoreboardSavedData resources(TinyRtsGame g) {
        return ResourceScoreboardSavedData.get(g.level());
    }

    private static int soldiers(TinyRtsGame g) {
        // The exact-class match drops archers, builders and workers, which units() also returns as
        // TinySoldierEntity.
        return (int) g.units(TinySoldierEntity.class, RED).stream()
                .filter(e -> e.getClass() == TinySoldierEntity.class).count();
    }

    private static int arrows(TinyRtsGame g) {
        // A 256-block box around the world spawn covers the whole arena, which lies within ±32.
        return g.level().getEntitiesOfClass(AbstractArrow.class,
                new AABB(g.level().getSharedSpawnPos()).inflate(256)).size();
    }

    private static CompoundTag aiTag(TinyRtsGame g, RtsAiController ai) {
        // Reads the AI's state through save, so tests check exactly the keys it persists.
        return ai.save(new CompoundTag(), g.level().registryAccess());
    }

    private static void assertWeights(CompoundTag tag) {
        // Each weight must lie in [0.1, 0.7] with a 1e-4 tolerance for float rounding, and the
        // three must sum to 1.
        float sum = 0;
        for (String key : List.of("SoldierW", "ArcherW", "TankW")) {
            float w = tag.getFloat(key);
            assertTrue(w >= 0.1F - 1e-4F && w <= 0.7F + 1e-4F, key + " = " + w);
            sum += w;
        }
        assertEquals(1F, sum, 1e-4F);
    }

    private static FriendlyByteBuf varInts(int... values) {
        // Writes raw VarInts so a test can build input that no valid payload would encode.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        for (int v : values) ByteBufCodecs.VAR_INT.encode(buf, v);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> StreamCodec<FriendlyByteBuf, T> codec(
            Map<ResourceLocation, Registration<?>> direction, CustomPacketPayload.Type<T> type) {
        // Registration holds a codec of unknown type; casting through the wildcard StreamCodec
        // lets the caller use it for T, relying on the map entry under the type's id matching that
        // type.
        return (StreamCodec<FriendlyByteBuf, T>) (StreamCodec<?, ?>) direction.get(type.id()).codec();
    }

    /** Encodes and decodes through the codec registered for the payload's type. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(Map<ResourceLocation, Registration<?>> direction, T p) {
        // p.type() is not typed by T, so the cast binds it for the codec lookup.
        StreamCodec<FriendlyByteBuf, T> codec = codec(direction, (CustomPacketPayload.Type<T>) p.type());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, p);
        // Decodes from the same buffer just written, so any mismatch in field order or width
        // between encoder and decoder shows as an unequal value or an exception.
        return codec.decode(buf);
    }
}

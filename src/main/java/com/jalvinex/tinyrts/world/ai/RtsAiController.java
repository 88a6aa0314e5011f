/*
 * Runs one team's computer opponent and keeps its state in the world's saved data. Every call to
 * tick checks the game mode. It rescans the team's buildings near the shared spawn when the cache
 * is stale, and every fifth call it runs, in order: observing the opposing team, placing a
 * building, queuing workers, buying combat units, buying forge upgrades and handling attack waves.
 * Resources are checked and spent through the resource scoreboard, and units are queued through
 * the training queue rather than spawned on the spot. Win and loss callbacks shift the unit-mix
 * weights and the learned worker cap, using what was observed of the opposing team during the
 * round.
 */
package com.jalvinex.tinyrts.world.ai;

import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.block.ForgeBlock;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.HouseBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.TankFactoryBlockEntity;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyArcherEntity;
import com.jalvinex.tinyrts.world.entity.TinyLumberjackEntity;
import com.jalvinex.tinyrts.world.entity.TinyMinerEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.jalvinex.tinyrts.world.game.GameModeSavedData;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;
import com.jalvinex.tinyrts.world.score.UnitCapHelper;
import com.jalvinex.tinyrts.world.training.TrainingQueueSavedData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tactical AI for a single team.
 *
 *   myTeam = AI_TEAM (blue) or ENEMY_TEAM (red).
 *   enemyTeam is the opposing team.
 *
 * Two singletons stored as SavedData: get(level) returns the blue AI,
 * getRedAi(level) the red one.
 */
public final class RtsAiController extends SavedData {

    /**
     * Two separate storage keys let the blue and red instances save and load independently in the
     * same level.
     */
    private static final String DATA_KEY_BLUE = "tinyrts_ai";
    private static final String DATA_KEY_RED  = "tinyrts_ai_red";

    /**
     * Counted in calls to tick: the AI acts on every fifth call, and rescans buildings every
     * hundredth call or whenever the cache has been invalidated.
     */
    private static final int   TICK_INTERVAL  = 5;
    private static final int   SCAN_INTERVAL  = 100;
    /**
     * Used as the amount by which the one-block box at the shared spawn is inflated, so unit
     * searches cover 257 blocks along each axis.
     */
    private static final int   SEARCH_RADIUS  = 128;

    /**
     * An AI win subtracts each observed player share times 0.15 from the matching weight, and a
     * player win adds each share times 0.30.
     */
    private static final float LEARN_RATE       = 0.15f;
    /**
     * attackingTicks grows by TICK_INTERVAL on each think step, so a wave is called off after at
     * most 1200 think steps.
     */
    private static final int   MAX_WAVE_TICKS   = 6000;

    /**
     * These colour values double as team ids, and the tick method compares against them to decide
     * whether this instance may run in the current game mode.
     */
    public static final int AI_TEAM    = TeamColor.BLUE.rgb();
    public static final int ENEMY_TEAM = TeamColor.RED.rgb();

    // ── Team ──────────────────────────────────────────────────────────────
    private int myTeam;
    /**
     * Used as a filter when observing the opposing army and workers, and to pick which side's wood
     * and iron count as the player's resources.
     */
    private int enemyTeam;

    // ── Attack state ──────────────────────────────────────────────────────
    private int tickTimer    = 0;
    private int scanTimer    = 0;
    /**
     * True from sendWave until the army is wiped out or MAX_WAVE_TICKS runs out. While it is set,
     * thinkAttack only re-targets idle units and launches nothing new.
     */
    private boolean attacking      = false;
    private int attackingTicks = 0;
    /**
     * Set to the army size when a wave launches, lowered by onCombatUnitDied during the wave, and
     * zeroed when the wave ends.
     */
    private int waveUnitCount  = 0;

    // ── Learned unit-mix weights ──────────────────────────────────────────
    private float soldierW = 0.50f;
    /**
     * Together with soldierW and tankW, these are target shares of the AI's own army.
     * normalizeWeights keeps their sum at 1, and the buying code compares them with actual shares.
     */
    private float archerW  = 0.30f;
    private float tankW    = 0.20f;

    /**
     * These hold the opposing army's shares from the last observation that found at least one
     * combat unit. They are not saved, so after a reload they are 0 until such an observation
     * happens, and a win callback before then leaves the weights unchanged.
     */
    private float lastPlayerSoldierFrac = 0f;
    private float lastPlayerArcherFrac  = 0f;
    private float lastPlayerTankFrac    = 0f;
    /**
     * This value only ever increases. Neither reset nor any other method lowers it.
     */
    private int   lastPlayerWorkerCount = 0;

    // Targeted worker cap — learned. Bounds: floor=7, ceiling=12.
    private int workerCap         = 7;
    /**
     * learnedWorkerCap persists across rounds and is kept between 7 and 12 by the win callbacks.
     * workerCap is the cap in force for the current round and is copied from it by reset.
     */
    private int learnedWorkerCap  = 7;
    /**
     * These peaks are the highest opposing worker count and wood-plus-iron total seen this round.
     * reset zeroes them and the win callbacks read them.
     */
    private int peakPlayerWorkers = 0;
    private int peakPlayerResources = 0; // peak (wood + iron) seen from player

    // ── Cached building positions ─────────────────────────────────────────
    private BlockPos cachedBase           = null;
    /**
     * These lists hold every matching building found in the scan box, in scan order. The
     * single-position fields below hold the first element of each list, or null.
     */
    private List<BlockPos> cachedBarracksList    = new ArrayList<>();
    private List<BlockPos> cachedArcherTowerList = new ArrayList<>();
    private List<BlockPos> cachedTankFactoryList = new ArrayList<>();
    private BlockPos cachedBarracks       = null;
    private BlockPos cachedArcherTower    = null;
    private BlockPos cachedTankFactory    = null;
    private BlockPos cachedForge          = null;
    private BlockPos cachedEnemyBase      = null;
    /**
     * While this is false, the next call to tick rescans before doing anything else, so placing a
     * building or calling invalidateCache refreshes the lists on the following call.
     */
    private boolean cacheValid = false;

    /**
     * Private construction forces callers through get or getRedAi, so each team's instance comes
     * from the level's data storage and the team pair is fixed at creation.
     */
    private RtsAiController(int myTeam, int enemyTeam) {
        this.myTeam    = myTeam;
        this.enemyTeam = enemyTeam;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Factory
    // ═══════════════════════════════════════════════════════════════════════

    /** Returns the blue-team AI (myTeam=blue, enemy=red). */
    public static RtsAiController get(ServerLevel level) {
        // computeIfAbsent either loads the saved entry under the blue key or builds a fresh
        // controller. Either way, later calls on the same level get the same instance.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                        () -> new RtsAiController(AI_TEAM, ENEMY_TEAM),
                        (tag, provider) -> load(tag, provider, AI_TEAM, ENEMY_TEAM)
                ),
                DATA_KEY_BLUE
        );
    }

    /** Returns the red-team AI (myTeam=red, enemy=blue). */
    public static RtsAiController getRedAi(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(
                        () -> new RtsAiController(ENEMY_TEAM, AI_TEAM),
                        (tag, provider) -> load(tag, provider, ENEMY_TEAM, AI_TEAM)
                ),
                DATA_KEY_RED
        );
    }

    private static RtsAiController load(CompoundTag tag, HolderLookup.Provider provider,
                                         int myTeam, int enemyTeam) {
        // A key missing from the tag falls back to the same initial value as the field
        // initializer. The scan timer and building cache are not read, so cacheValid starts false
        // and the first tick rescans.
        RtsAiController ai = new RtsAiController(myTeam, enemyTeam);
        ai.tickTimer    = tag.getInt("TickTimer");
        ai.attacking    = tag.getBoolean("Attacking");
        ai.attackingTicks = tag.getInt("AttackingTicks");
        ai.waveUnitCount  = tag.getInt("WaveUnitCount");
        ai.soldierW = tag.contains("SoldierW") ? tag.getFloat("SoldierW") : 0.50f;
        ai.archerW  = tag.contains("ArcherW")  ? tag.getFloat("ArcherW")  : 0.30f;
        ai.tankW    = tag.contains("TankW")    ? tag.getFloat("TankW")    : 0.20f;
        ai.workerCap = tag.contains("WorkerCap") ? tag.getInt("WorkerCap") : 7;
        ai.lastPlayerWorkerCount = tag.contains("LastPlayerWorkers") ? tag.getInt("LastPlayerWorkers") : 0;
        ai.learnedWorkerCap     = tag.contains("LearnedWorkerCap")  ? tag.getInt("LearnedWorkerCap")  : 7;
        ai.peakPlayerWorkers    = tag.contains("PeakPlayerWorkers") ? tag.getInt("PeakPlayerWorkers") : 0;
        ai.peakPlayerResources  = tag.contains("PeakPlayerResources") ? tag.getInt("PeakPlayerResources") : 0;
        return ai;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // These keys must match the ones read in load. The observed player shares and the building
        // cache are not written here.
        tag.putInt("TickTimer",       tickTimer);
        tag.putBoolean("Attacking",   attacking);
        tag.putInt("AttackingTicks",  attackingTicks);
        tag.putInt("WaveUnitCount",   waveUnitCount);
        tag.putFloat("SoldierW",      soldierW);
        tag.putFloat("ArcherW",       archerW);
        tag.putFloat("TankW",         tankW);
        tag.putInt("WorkerCap",            workerCap);
        tag.putInt("LastPlayerWorkers",    lastPlayerWorkerCount);
        tag.putInt("LearnedWorkerCap",     learnedWorkerCap);
        tag.putInt("PeakPlayerWorkers",    peakPlayerWorkers);
        tag.putInt("PeakPlayerResources",  peakPlayerResources);
        return tag;
    }

    /** Wipes in-round state, keeps learned weights and caps. */
    public void reset() {
        tickTimer       = 0;
        scanTimer       = 0;
        attacking       = false;
        attackingTicks  = 0;
        waveUnitCount   = 0;
        // The new round's worker cap comes from what earlier rounds taught, so a raised cap only
        // takes effect after a reset.
        workerCap       = learnedWorkerCap;
        // Reset peaks so the next game's adaptation is based on current player behaviour,
        // not accumulated history from every previous game.
        peakPlayerWorkers   = 0;
        peakPlayerResources = 0;
        invalidateCache();
        setDirty();
    }

    /** Called when the player wins — shifts weights toward the player's unit mix at double rate. */
    public void onPlayerWin(ServerLevel level) {
        // Example: with weights 0.50/0.30/0.20 and a player army of only soldiers, soldierW
        // becomes 0.80 before normalization. It is clamped to 0.70 and then divided by a sum of
        // 1.20, giving about 0.58/0.25/0.17.
        soldierW += lastPlayerSoldierFrac * LEARN_RATE * 2f;
        archerW  += lastPlayerArcherFrac  * LEARN_RATE * 2f;
        tankW    += lastPlayerTankFrac    * LEARN_RATE * 2f;
        normalizeWeights();
        // Player farmed more → push cap up faster when the gap is large
        if (peakPlayerWorkers > learnedWorkerCap) {
            int gap = peakPlayerWorkers - learnedWorkerCap;
            // The cap rises by half the gap, rounded up, and by at least 1. Example: cap 7 and
            // peak 12 gives a gap of 5, (5+1)/2 = 3, and a cap of 10, which the resource bump
            // below can raise to 11 but never above 12.
            learnedWorkerCap = Math.min(12, learnedWorkerCap + Math.max(1, (gap + 1) / 2));
        }
        // High peak (wood+iron > 30) means a resource-rich player; bump cap by one.
        if (peakPlayerResources > 30) {
            // This bump is applied after the gap rule and is capped at 12 as well.
            learnedWorkerCap = Math.min(12, learnedWorkerCap + 1);
        }
        setDirty();
    }

    /** Called when the AI wins — shifts weights away from the player's unit mix. */
    public void onAiWin(ServerLevel level) {
        // Each weight drops in proportion to how much of the player's army was of that type.
        // Example: a 50% archer share lowers archerW by 0.075 before normalization.
        soldierW -= lastPlayerSoldierFrac * LEARN_RATE;
        archerW  -= lastPlayerArcherFrac  * LEARN_RATE;
        tankW    -= lastPlayerTankFrac    * LEARN_RATE;
        normalizeWeights();
        // Player economy stayed small → pull cap back down
        if (learnedWorkerCap > 7 && peakPlayerResources < 15) {
            // The cap falls by one step per AI win, and only when the player's peak wood plus iron
            // stayed below 15, never going below the floor of 7.
            learnedWorkerCap = Math.max(7, learnedWorkerCap - 1);
        }
        setDirty();
    }

    /**
     * This only marks the cache stale. The actual rescan happens at the start of the next tick
     * call.
     */
    public void invalidateCache() {
        cacheValid = false;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Server tick entry point
    // ═══════════════════════════════════════════════════════════════════════

    public void tick(ServerLevel level) {
        // Blue AI stays idle in VS_PLAYER mode.
        GameModeSavedData gm = GameModeSavedData.get(level);
        // Blue is idle in player-versus-AI mode, and red runs only in AI-versus-AI mode. In
        // AI-versus-AI mode both instances act, each treating the other colour as the player.
        if (myTeam == AI_TEAM && gm.mode == GameModeSavedData.Mode.VS_PLAYER) return;

        // Red AI only runs in AI_VS_AI mode.
        if (myTeam == ENEMY_TEAM && gm.mode != GameModeSavedData.Mode.AI_VS_AI) return;

        // The timer advances on every call, even when the rescan is caused by a stale cache, and
        // resets to 0 after any scan.
        if (++scanTimer >= SCAN_INTERVAL || !cacheValid) {
            scanTimer = 0;
            scanBuildings(level);
        }

        // Everything below runs on one call in five. The scan above still runs on every call.
        if (++tickTimer < TICK_INTERVAL) return;
        tickTimer = 0;

        // With no own spawner base found in the scan box, the team has no anchor for building
        // placement or worker training, so it does nothing else.
        if (cachedBase == null) return;
        // A building placed by thinkBuild in this step does not appear in the cached lists until
        // the next call rescans, so thinkBuyUnits sees the lists as they were before this step.
        observePlayerComposition(level);
        thinkBuild(level);
        thinkWorkers(level);
        thinkBuyUnits(level);
        thinkUpgrades(level);
        thinkAttack(level);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Observation — runs every think step
    // ═══════════════════════════════════════════════════════════════════════

    private void observePlayerComposition(ServerLevel level) {
        // This box is centred on the shared spawn, not on either team's base.
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(SEARCH_RADIUS);

        // The exact-class test leaves subclasses of TinySoldierEntity out of the soldier count.
        // The archer and tank queries have no such test.
        int pSoldiers = level.getEntitiesOfClass(TinySoldierEntity.class, box,
                e -> e.getTeamColorRgb() == enemyTeam && e.getClass() == TinySoldierEntity.class).size();
        int pArchers  = level.getEntitiesOfClass(TinyArcherEntity.class, box,
                e -> e.getTeamColorRgb() == enemyTeam).size();
        int pTanks    = level.getEntitiesOfClass(TankEntity.class, box,
                e -> e.getTeamColorRgb() == enemyTeam).size();

        int pLj = level.getEntitiesOfClass(TinyLumberjackEntity.class, box,
                e -> e.getTeamColorRgb() == enemyTeam).size();
        int pMn = level.getEntitiesOfClass(TinyMinerEntity.class, box,
                e -> e.getTeamColorRgb() == enemyTeam).size();

        int total = pSoldiers + pArchers + pTanks;
        // The guard avoids dividing by zero and keeps the previous shares when the opposing army
        // is empty. Example: 3 soldiers, 1 archer and no tanks give 0.75, 0.25 and 0.
        if (total > 0) {
            lastPlayerSoldierFrac = (float) pSoldiers / total;
            lastPlayerArcherFrac  = (float) pArchers  / total;
            lastPlayerTankFrac    = (float) pTanks    / total;
        }

        // Workers are lumberjacks plus miners of the opposing colour inside the search box.
        int workers = pLj + pMn;
        if (workers > lastPlayerWorkerCount) {
            lastPlayerWorkerCount = workers;
            setDirty();
        }
        if (workers > peakPlayerWorkers) {
            peakPlayerWorkers = workers;
            setDirty();
        }

        // Track peak player resources so the win/loss learning can size the AI economy.
        var data = level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ResourceScoreboardSavedData::new, ResourceScoreboardSavedData::load),
                "tinyrts_resources"
        );
        // The scoreboard stores each colour's totals separately, so the opposing team's wood and
        // iron are chosen by comparing enemyTeam with the red colour.
        int playerWood = (enemyTeam == ENEMY_TEAM) ? data.redWood : data.blueWood;
        int playerIron = (enemyTeam == ENEMY_TEAM) ? data.redIron : data.blueIron;
        int totalRes = playerWood + playerIron;
        if (totalRes > peakPlayerResources) {
            peakPlayerResources = totalRes;
            setDirty();
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Base scan — box around spawn to find team buildings
    // ═══════════════════════════════════════════════════════════════════════

    private void scanBuildings(ServerLevel level) {
        // The base and forge keep only the first match, while combat buildings are collected in
        // full so build targets can count them and buying can spread units across queues.
        cachedBase           = scanFor(level, ModBlocks.SPAWNER_BASE.get(), myTeam);
        cachedBarracksList   = scanForAll(level, ModBlocks.BARRACKS.get(), myTeam);
        cachedArcherTowerList = scanForAll(level, ModBlocks.ARCHER_TOWER.get(), myTeam);
        cachedTankFactoryList = scanForAll(level, ModBlocks.TANK_FACTORY.get(), myTeam);
        // The first building in scan order becomes the single cached position.
        cachedBarracks       = cachedBarracksList.isEmpty()    ? null : cachedBarracksList.get(0);
        cachedArcherTower    = cachedArcherTowerList.isEmpty() ? null : cachedArcherTowerList.get(0);
        cachedTankFactory    = cachedTankFactoryList.isEmpty() ? null : cachedTankFactoryList.get(0);
        cachedForge          = scanFor(level, ModBlocks.FORGE.get(), myTeam);
        cachedEnemyBase      = scanForEnemy(level);
        cacheValid           = true;
    }

    /**
     * This searches a 65 by 17 by 65 block box around the shared spawn and returns the first block
     * of the given type whose block entity reports the given team, or null.
     */
    private BlockPos scanFor(ServerLevel level, net.minecraft.world.level.block.Block block, int team) {
        BlockPos origin = level.getSharedSpawnPos();
        final int R = 32;
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-R, -8, -R), origin.offset(R, 8, R))) {
            if (!level.getBlockState(p).is(block)) continue;
            // A block whose entity is not one of the recognised types yields -1 from
            // getTeamFromBE, so it never matches a real team colour.
            if (getTeamFromBE(level.getBlockEntity(p)) != team) continue;
            // betweenClosed reuses one mutable position across iterations, so the match must be
            // copied before it is stored or returned.
            return p.immutable();
        }
        return null;
    }

    private List<BlockPos> scanForAll(ServerLevel level, net.minecraft.world.level.block.Block block, int team) {
        BlockPos origin = level.getSharedSpawnPos();
        final int R = 32;
        var result = new ArrayList<BlockPos>();
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-R, -8, -R), origin.offset(R, 8, R))) {
            if (!level.getBlockState(p).is(block)) continue;
            if (getTeamFromBE(level.getBlockEntity(p)) != team) continue;
            // Same box and filters as scanFor, but every match is kept and copied.
            result.add(p.immutable());
        }
        return result;
    }

    /**
     * Any spawner base in the box whose team is neither this AI's colour nor the -1 "no team"
     * value counts as the enemy base. The first such base in scan order is returned.
     */
    private BlockPos scanForEnemy(ServerLevel level) {
        BlockPos origin = level.getSharedSpawnPos();
        final int R = 32;
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-R, -8, -R), origin.offset(R, 8, R))) {
            if (!level.getBlockState(p).is(ModBlocks.SPAWNER_BASE.get())) continue;
            int t = getTeamFromBE(level.getBlockEntity(p));
            if (t == myTeam || t == -1) continue;
            return p.immutable();
        }
        return null;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Forge upgrades — only once an army of 5+ exists
    // ═══════════════════════════════════════════════════════════════════════

    private void thinkUpgrades(ServerLevel level) {
        // Upgrades need a forge from the cache whose block entity is still a ForgeBlockEntity.
        if (cachedForge == null) return;
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(cachedForge);
        if (!(be instanceof ForgeBlockEntity forge)) return;

        AABB box = new AABB(level.getSharedSpawnPos()).inflate(SEARCH_RADIUS);
        int armySize = countOwnSoldiers(level) + countOwnArchers(level) + getOwnTanks(level).size();
        // Army size here counts exact-class soldiers, archers and tanks of this team inside the
        // search box.
        if (armySize < 5) return; // need a real army before spending on upgrades

        // Each upgrade is gated by its flag on the forge entity, so it is bought at most once per
        // forge. Several different upgrades can be bought in the same step if resources allow.
        if (!forge.isSoldierUpgraded() && countOwnSoldiers(level) > 0
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 0, 40)) {
            ResourceScoreboardSavedData.spend(level, myTeam, 0, 30);
            forge.setSoldierUpgraded(true);
            // The upgrade is applied only to units already inside the search box at this moment.
            level.getEntitiesOfClass(TinySoldierEntity.class, box,
                    e -> e.getTeamColorRgb() == myTeam && e.getClass() == TinySoldierEntity.class)
                    .forEach(ForgeBlock::applySoldierUpgrade);
        }
        if (!forge.isArcherUpgraded() && countOwnArchers(level) > 0
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 40, 0)) {
            ResourceScoreboardSavedData.spend(level, myTeam, 30, 0);
            forge.setArcherUpgraded(true);
            level.getEntitiesOfClass(TinyArcherEntity.class, box,
                    e -> e.getTeamColorRgb() == myTeam)
                    .forEach(ForgeBlock::applyArcherUpgrade);
        }
        if (!forge.isTankUpgraded() && !getOwnTanks(level).isEmpty()
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 25, 25)) {
            ResourceScoreboardSavedData.spend(level, myTeam, 15, 15);
            forge.setTankUpgraded(true);
            level.getEntitiesOfClass(TankEntity.class, box,
                    e -> e.getTeamColorRgb() == myTeam)
                    .forEach(ForgeBlock::applyTankUpgrade);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Building placement — at most one building per think step
    // ═══════════════════════════════════════════════════════════════════════

    private void thinkBuild(ServerLevel level) {
        int cap = UnitCapHelper.getCap(level, myTeam);
        // One of each combat building is wanted per 10 cap, with at least one. Example: cap 25
        // targets 2 of each, and cap 9 still targets 1.
        int targetCombatBuildings = Math.max(1, cap / 10);

        // Build barracks first, then the rest of the combat buildings follow.
        boolean needBarracks    = cachedBarracksList.size() < targetCombatBuildings;
        boolean needArcherTower = cachedArcherTowerList.size() < targetCombatBuildings;
        boolean needTankFactory = cachedTankFactoryList.size() < targetCombatBuildings;
        boolean needForge       = cachedForge == null;

        // Barracks take priority. A step that places one returns at once, so at most one building
        // is placed per think step.
        if (needBarracks && ResourceScoreboardSavedData.canAfford(level, myTeam, 5, 0)) {
            placeBuilding(level, cachedBase, ModBlocks.BARRACKS.get(), 5, 0);
            return;
        }
        // The higher of archerW and tankW decides which of the two buildings is tried first, and a
        // tie favours the archer tower.
        if (archerW >= tankW) {
            if (needArcherTower && ResourceScoreboardSavedData.canAfford(level, myTeam, 0, 5)) {
                placeBuilding(level, cachedBase, ModBlocks.ARCHER_TOWER.get(), 0, 5);
                return;
            }
            if (needTankFactory && ResourceScoreboardSavedData.canAfford(level, myTeam, 5, 5)) {
                placeBuilding(level, cachedBase, ModBlocks.TANK_FACTORY.get(), 5, 5);
                return;
            }
        } else {
            if (needTankFactory && ResourceScoreboardSavedData.canAfford(level, myTeam, 5, 5)) {
                placeBuilding(level, cachedBase, ModBlocks.TANK_FACTORY.get(), 5, 5);
                return;
            }
            if (needArcherTower && ResourceScoreboardSavedData.canAfford(level, myTeam, 0, 5)) {
                placeBuilding(level, cachedBase, ModBlocks.ARCHER_TOWER.get(), 0, 5);
                return;
            }
        }

        // Forge last — only once all combat buildings are up.
        if (needForge && !needBarracks && !needArcherTower && !needTankFactory
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 5, 5)) {
            placeBuilding(level, cachedBase, ModBlocks.FORGE.get(), 5, 5);
        }
    }

    /**
     * The spot is looked up before anything is charged, so when findBuildSpot finds nothing the
     * team pays nothing and no block is placed.
     */
    private void placeBuilding(ServerLevel level, BlockPos near,
                               net.minecraft.world.level.block.Block block, int wood, int iron) {
        BlockPos spot = findBuildSpot(level, near);
        if (spot == null) return;
        ResourceScoreboardSavedData.spend(level, myTeam, wood, iron);
        level.setBlockAndUpdate(spot, block.defaultBlockState());
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(spot);
        // The team colour is written onto the new block entity so later scans, which identify
        // ownership through getTeamFromBE, attribute it to this team.
        if (be instanceof AbstractSpawnerStructureBlockEntity spawner) {
            spawner.setTeamColorRgb(myTeam);
        } else if (be instanceof TankFactoryBlockEntity tf) {
            tf.setTeamColorRgb(myTeam);
        }
        // Invalidating the cache makes the next tick call rescan, so the new building is counted
        // by the build targets on the following step.
        invalidateCache();
    }

    /**
     * This walks outward from the base in rings of radius 1 to 18, trying 24 directions per ring,
     * and returns the first surface position that passes the checks below, or null.
     */
    private BlockPos findBuildSpot(ServerLevel level, BlockPos near) {
        BlockPos spawn = level.getSharedSpawnPos();
        final int MAX_RING = 18;
        for (int r = 1; r <= MAX_RING; r++) {
            for (int angle = 0; angle < 24; angle++) {
                // angle times PI/12 gives 15-degree steps. Rounding cos and sin times r to whole
                // blocks means small rings repeat some offsets.
                double rad = angle * Math.PI / 12.0;
                int dx = (int) Math.round(Math.cos(rad) * r);
                int dz = (int) Math.round(Math.sin(rad) * r);
                BlockPos candidate = near.offset(dx, 0, dz);
                // Keeping candidates within 29 blocks of spawn on x and z places them horizontally
                // inside the 32-block scan box, so scans can find whatever is built there.
                if (Math.abs(candidate.getX() - spawn.getX()) > 29) continue;
                if (Math.abs(candidate.getZ() - spawn.getZ()) > 29) continue;
                // The height lookup moves the candidate up or down to the first position above the
                // motion-blocking surface, ignoring leaves.
                BlockPos c = level.getHeightmapPos(
                        net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        candidate);
                // The target must be replaceable, such as air or grass, and not a resource node.
                if (!level.getBlockState(c).canBeReplaced()) continue;
                if (level.getBlockState(c).is(ModBlocks.TREE_NODE.get())) continue;
                if (level.getBlockState(c).is(ModBlocks.IRON_NODE.get())) continue;
                // With a radius of 0, this only checks the candidate's own column from 2 below to
                // 2 above for an existing RTS building.
                if (hasNearbyRtsBuilding(level, c, 0)) continue;
                return c;
            }
        }
        return null;
    }

    /**
     * Returns true if any block in the box of horizontal radius r and vertical span 2 around pos
     * is a base, barracks, archer tower, tank factory, house or forge.
     */
    private boolean hasNearbyRtsBuilding(ServerLevel level, BlockPos pos, int r) {
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-r, -2, -r), pos.offset(r, 2, r))) {
            net.minecraft.world.level.block.state.BlockState s = level.getBlockState(p);
            if (s.is(ModBlocks.SPAWNER_BASE.get()) || s.is(ModBlocks.BARRACKS.get())
                    || s.is(ModBlocks.ARCHER_TOWER.get()) || s.is(ModBlocks.TANK_FACTORY.get())
                    || s.is(ModBlocks.HOUSE.get()) || s.is(ModBlocks.FORGE.get())) {
                return true;
            }
        }
        return false;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Unit buying — houses first when near cap, then combat units
    // ═══════════════════════════════════════════════════════════════════════

    private void thinkBuyUnits(ServerLevel level) {
        int used = UnitCapHelper.getUsed(level, myTeam);
        int reserved = TrainingQueueSavedData.get(level).reservedSlots(myTeam);
        // Reserved slots are units already queued but not yet spawned. Adding them to used keeps
        // the AI from overbooking the cap with queued units.
        int cap = UnitCapHelper.getCap(level, myTeam);

        // Build a house when pop is ≥60% of cap.
        if (used + reserved >= cap * 0.60f && ResourceScoreboardSavedData.canAfford(level, myTeam, 3, 0)) {
            // This branch is reached when occupied plus reserved slots are at least 60% of cap.
            // Example: with a cap of 20, a house is attempted from 12 occupied slots on.
            BlockPos spot = findBuildSpot(level, cachedBase);
            if (spot != null) {
                ResourceScoreboardSavedData.spend(level, myTeam, 3, 0);
                level.setBlockAndUpdate(spot, ModBlocks.HOUSE.get().defaultBlockState());
                net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(spot);
                if (be instanceof HouseBlockEntity h) h.setTeamColorRgb(myTeam);
                // The house is registered with the scoreboard and the cap is read again, so the
                // extra capacity already counts for the free-slot check below in the same step.
                ResourceScoreboardSavedData.addHouse(level, myTeam);
                invalidateCache();
                cap = UnitCapHelper.getCap(level, myTeam);
            }
        }

        // No free slot left → stop buying.
        if (used + reserved + 1 > cap) return;

        // Combat units wait until both lumberjacks and miners of this team in the box have reached
        // workerCap.
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(SEARCH_RADIUS);
        int lj = level.getEntitiesOfClass(TinyLumberjackEntity.class, box,
                e -> e.getTeamColorRgb() == myTeam).size();
        int mn = level.getEntitiesOfClass(TinyMinerEntity.class, box,
                e -> e.getTeamColorRgb() == myTeam).size();

        // Combat units are only bought once both worker types are at cap.
        if (lj < workerCap || mn < workerCap) return;

        // Then fill combat units based on drift budget, but only while below targeted ratios.
        int soldiers = countOwnSoldiers(level);
        // Soldiers are counted by exact class, matching the other soldier queries in this class.
        int archers  = countOwnArchers(level);
        int tanks    = getOwnTanks(level).size();
        // The max of 1 avoids dividing by zero. With no army, each deficit equals its weight.
        int total    = Math.max(1, soldiers + archers + tanks);

        // A deficit is the target share minus the actual share. Example: weights 0.5/0.3/0.2 with
        // 6 soldiers, 2 archers and 2 tanks give a tank deficit of 0, below 0.05, and an archer
        // deficit of 0.1, so an archer is queued.
        float soldierDeficit = soldierW - (float) soldiers / total;
        float archerDeficit = archerW - (float) archers / total;
        float tankDeficit = tankW - (float) tanks / total;

        // Tanks need two free slots, archers and soldiers one.
        if (!cachedTankFactoryList.isEmpty() && tankDeficit >= 0.05f && used + reserved + 2 <= cap
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 0, 5)) {
            // Tanks are tried first, then archers, each needing a deficit of at least 0.05. Only
            // one unit is queued per step.
            spawnUnit(level, shortestQueue(level, cachedTankFactoryList), "tank");
        } else if (!cachedArcherTowerList.isEmpty() && archerDeficit >= 0.05f && used + reserved + 1 <= cap
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 2, 0)) {
            spawnUnit(level, shortestQueue(level, cachedArcherTowerList), "archer");
        } else if (!cachedBarracksList.isEmpty() && used + reserved + 1 <= cap
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 1, 1)) {
            // Soldiers are the fallback and have no deficit requirement, so with a barracks and
            // free slots a soldier is queued whenever the other two are skipped.
            spawnUnit(level, shortestQueue(level, cachedBarracksList), "soldier");
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Forge peek helper
    // ═══════════════════════════════════════════════════════════════════════

    @Nullable
    private ForgeBlockEntity findTeamForgeEntity(ServerLevel level) {
        if (cachedForge == null) return null;
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(cachedForge);
        return be instanceof ForgeBlockEntity f ? f : null;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Unit queueing and worker management
    // ═══════════════════════════════════════════════════════════════════════

    private BlockPos shortestQueue(ServerLevel level, List<BlockPos> buildings) {
        // The list must be non-empty, which the callers ensure by checking isEmpty first. On equal
        // queue sizes the earlier building in the list wins.
        com.jalvinex.tinyrts.world.training.TrainingQueueSavedData queue =
                com.jalvinex.tinyrts.world.training.TrainingQueueSavedData.get(level);
        BlockPos best = buildings.get(0);
        int bestSize = queue.queueSizeAt(best);
        for (int i = 1; i < buildings.size(); i++) {
            int sz = queue.queueSizeAt(buildings.get(i));
            if (sz < bestSize) { bestSize = sz; best = buildings.get(i); }
        }
        return best;
    }

    private void spawnUnit(ServerLevel level, BlockPos building, String type) {
        // A queued unit is registered to appear on the block above its building.
        BlockPos pos = building.above();
        com.jalvinex.tinyrts.world.training.TrainingQueueSavedData queue =
                com.jalvinex.tinyrts.world.training.TrainingQueueSavedData.get(level);
        switch (type) {
            case "soldier" -> {
                // Each charge matches the affordability check made for that type in thinkBuyUnits.
                // A type string not listed here charges and queues nothing.
                ResourceScoreboardSavedData.spend(level, myTeam, 1, 1);
                queue.enqueue(myTeam, com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.SOLDIER, building, pos);
            }
            case "archer" -> {
                ResourceScoreboardSavedData.spend(level, myTeam, 2, 0);
                queue.enqueue(myTeam, com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.ARCHER, building, pos);
            }
            case "tank" -> {
                ResourceScoreboardSavedData.spend(level, myTeam, 0, 5);
                queue.enqueue(myTeam, com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.TANK, building, pos);
            }
        }
        // Syncs the cap for both colours after queuing, which changes the reserved-slot count.
        ResourceScoreboardSavedData.syncCap(level, myTeam, enemyTeam);
    }

    private void placeEntity(ServerLevel level, net.minecraft.world.entity.Entity e, BlockPos pos) {
        e.moveTo(pos.getX() + 0.5, pos.getY() + 0.05, pos.getZ() + 0.5,
                 level.random.nextFloat() * 360f, 0f);
        level.addFreshEntity(e);
        ResourceScoreboardSavedData.syncCap(level, myTeam, enemyTeam);
    }

    /**
     * At most one worker is queued per step, and only while the base's training queue is empty.
     * This prevents workers already in the queue from pushing the count past workerCap.
     */
    private void thinkWorkers(ServerLevel level) {
        if (cachedBase == null) return;
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(SEARCH_RADIUS);
        BlockPos sp = cachedBase.above();
        com.jalvinex.tinyrts.world.training.TrainingQueueSavedData queue =
                com.jalvinex.tinyrts.world.training.TrainingQueueSavedData.get(level);
        int lj = level.getEntitiesOfClass(TinyLumberjackEntity.class, box,
                e -> e.getTeamColorRgb() == myTeam).size();
        int mn = level.getEntitiesOfClass(TinyMinerEntity.class, box,
                e -> e.getTeamColorRgb() == myTeam).size();

        // Respect worker cap to prevent idle-worker flood.
        if (queue.queueSizeAt(cachedBase) > 0) return; // one at a time, so queued workers count too
        // Lumberjacks are filled before miners, so a miner is only queued when lumberjacks are at
        // cap or the wood or slot checks fail.
        if (lj < workerCap && UnitCapHelper.hasCapFor(level, myTeam, 1)
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 2, 0)) {
            ResourceScoreboardSavedData.spend(level, myTeam, 2, 0);
            queue.enqueue(myTeam, com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.LUMBERJACK, cachedBase, sp);
            ResourceScoreboardSavedData.syncCap(level, myTeam, enemyTeam);
        } else if (mn < workerCap && UnitCapHelper.hasCapFor(level, myTeam, 1)
                && ResourceScoreboardSavedData.canAfford(level, myTeam, 0, 2)) {
            ResourceScoreboardSavedData.spend(level, myTeam, 0, 2);
            queue.enqueue(myTeam, com.jalvinex.tinyrts.network.BuyUnitPayload.UnitType.MINER, cachedBase, sp);
            ResourceScoreboardSavedData.syncCap(level, myTeam, enemyTeam);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Attack logic — both sides use the same form-up-then-push pattern
    // ═══════════════════════════════════════════════════════════════════════

    private void thinkAttack(ServerLevel level) {
        // Without a detected enemy base there is nowhere to send a wave and nothing to re-target
        // toward.
        if (cachedEnemyBase == null) return;

        List<TinySoldierEntity> soldiers = getOwnCombatSoldiers(level);
        List<TinyArcherEntity>  archers  = getOwnCombatArchers(level);
        List<TankEntity>        tanks    = getOwnTanks(level);
        int armySize = soldiers.size() + archers.size() + tanks.size();

        if (attacking) {
            // attackingTicks advances once per think step by TICK_INTERVAL, matching the units of
            // MAX_WAVE_TICKS.
            attackingTicks += TICK_INTERVAL;
            boolean allDead = armySize == 0;
            if (!allDead && attackingTicks < MAX_WAVE_TICKS) {
                // Re-target any units whose move target was cleared toward the enemy base.
                Vec3 enemyTarget = Vec3.atCenterOf(cachedEnemyBase);
                for (TinySoldierEntity s : soldiers)
                    if (s.getMoveTarget() == null) s.setMoveTarget(enemyTarget);
                for (TankEntity t : tanks)
                    if (t.getMoveTarget() == null) t.setMoveTarget(enemyTarget);
                for (TinyArcherEntity a : archers)
                    if (a.getMoveTarget() == null) a.setMoveTarget(enemyTarget);
            } else {
                // The wave ends when every combat unit in the box is gone or the time limit is
                // reached. The next think step can then launch a new wave.
                attacking = false;
                attackingTicks = 0;
                waveUnitCount = 0;
                setDirty();
            }
            return;
        }

        if (armySize == 0) return;

        // Don't send a wave until 5+ units are ready,
        // so the AI builds up a real army rather than feeding a trickle.
        if (waveUnitCount == 0 && armySize < 5) return;

        // The whole current army is sent, including units that joined since the last wave.
        sendWave(level, soldiers, archers, tanks, armySize);
    }

    /**
     * sendWave records the wave state and gives every unit passed in its first waypoint.
     * thinkAttack later steers idle units on to the enemy base.
     */
    private void sendWave(ServerLevel level, List<TinySoldierEntity> soldiers,
                          List<TinyArcherEntity> archers, List<TankEntity> tanks, int armySize) {
        if (cachedEnemyBase == null) return;
        attacking    = true;
        attackingTicks = 0;
        waveUnitCount  = armySize;
        setDirty();

        Vec3 enemyTarget = Vec3.atCenterOf(cachedEnemyBase);

        // Soldiers and tanks head for the arena centre, archers for the team's hill.
        com.jalvinex.tinyrts.world.arena.ArenaSavedData arenaData = level.getDataStorage().computeIfAbsent(
                new net.minecraft.world.level.saveddata.SavedData.Factory<>(
                        com.jalvinex.tinyrts.world.arena.ArenaSavedData::new,
                        com.jalvinex.tinyrts.world.arena.ArenaSavedData::load),
                "tinyrts_arena"
        );

        Vec3 laneWaypoint = enemyTarget;
        Vec3 highGroundWaypoint = enemyTarget;

        // Without an arena, every unit marches straight at the enemy base.
        if (arenaData.arenaOrigin != null) {
            // The arena origin is used directly as the lane waypoint for soldiers and tanks.
            BlockPos o = arenaData.arenaOrigin;
            laneWaypoint = new Vec3(o.getX(), o.getY(), o.getZ());
            int hillY = o.getY() + 5;
            // The hill sits 5 blocks above the arena origin and 14 blocks off on both horizontal
            // axes, mirrored per team: blue uses x-14 and z+14, red uses x+14 and z-14.
            if (myTeam == AI_TEAM) {
                highGroundWaypoint = new Vec3(o.getX() - 14, hillY, o.getZ() + 14);
            } else {
                highGroundWaypoint = new Vec3(o.getX() + 14, hillY, o.getZ() - 14);
            }
        }

        for (TinySoldierEntity s : soldiers) s.setMoveTarget(laneWaypoint);
        for (TankEntity t : tanks) t.setMoveTarget(laneWaypoint);
        // Archers go to the team's hill instead of the lane.
        for (TinyArcherEntity a : archers) a.setMoveTarget(highGroundWaypoint);

        // The log names the side by this instance's colour and reports how many units were sent.
        com.jalvinex.tinyrts.TinyRTSMod.LOGGER.info(
                "[AI:{}] Wave launched with {} units", myTeam == AI_TEAM ? "Blue" : "Red", armySize);
    }

    /**
     * Only counts deaths during an active wave and never goes below 0. Ending the wave itself is
     * decided by thinkAttack, based on the live army count.
     */
    public void onCombatUnitDied() {
        if (!attacking || waveUnitCount <= 0) return;
        waveUnitCount--;
        setDirty();
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Helpers
    // ═══════════════════════════════════════════════════════════════════════

    private int getTeamFromBE(net.minecraft.world.level.block.entity.BlockEntity be) {
        // Block entities are tested in this order, and the first type that matches supplies the
        // team colour.
        if (be instanceof SpawnerBaseBlockEntity s) return s.getTeamColorRgb();
        if (be instanceof AbstractSpawnerStructureBlockEntity s) return s.getTeamColorRgb();
        if (be instanceof TankFactoryBlockEntity t) return t.getTeamColorRgb();
        // -1 means "no team". The scanners skip it, and it cannot equal either team colour.
        return -1;
    }

    /**
     * Uses the same exact-class filter as getOwnCombatSoldiers, so counts and lists agree.
     */
    private int countOwnSoldiers(ServerLevel level) {
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(SEARCH_RADIUS);
        return level.getEntitiesOfClass(TinySoldierEntity.class, box,
                s -> s.getTeamColorRgb() == myTeam && s.getClass() == TinySoldierEntity.class).size();
    }

    private int countOwnArchers(ServerLevel level) {
        return getOwnCombatArchers(level).size();
    }

    private List<TinySoldierEntity> getOwnCombatSoldiers(ServerLevel level) {
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(SEARCH_RADIUS);
        return level.getEntitiesOfClass(TinySoldierEntity.class, box,
                s -> s.getTeamColorRgb() == myTeam && s.getClass() == TinySoldierEntity.class);
    }

    private List<TinyArcherEntity> getOwnCombatArchers(ServerLevel level) {
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(SEARCH_RADIUS);
        return level.getEntitiesOfClass(TinyArcherEntity.class, box,
                a -> a.getTeamColorRgb() == myTeam);
    }

    /**
     * Tanks have no exact-class filter, so every TankEntity of this colour in the box counts.
     */
    private List<TankEntity> getOwnTanks(ServerLevel level) {
        AABB box = new AABB(level.getSharedSpawnPos()).inflate(SEARCH_RADIUS);
        return level.getEntitiesOfClass(TankEntity.class, box,
                t -> t.getTeamColorRgb() == myTeam);
    }

    /**
     * Each weight is clamped to between 0.1 and 0.7 before the division, so the three weights sum
     * to 1 afterwards. Example: 0.7, 0.1 and 0.1 sum to 0.9 and become about 0.78, 0.11 and 0.11.
     */
    private void normalizeWeights() {
        soldierW = Math.max(0.1f, Math.min(0.7f, soldierW));
        archerW  = Math.max(0.1f, Math.min(0.7f, archerW));
        tankW    = Math.max(0.1f, Math.min(0.7f, tankW));
        float sum = soldierW + archerW + tankW;
        soldierW /= sum;
        archerW  /= sum;
        tankW    /= sum;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public int getMyTeam() { return myTeam; }
}

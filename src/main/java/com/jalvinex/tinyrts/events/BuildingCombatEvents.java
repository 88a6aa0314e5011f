/*
 * Runs the server-side RTS rules on top of game events. Unit deaths feed kill scores, the AI
 * controllers and a builder respawn queue. Each overworld post-tick counts down that queue,
 * advances the training queue and spawns finished units. Every 40th tick the handler collects team
 * buildings around the shared spawn plus the walls held in wallData, sums the damage from enemy
 * units nearby, shows it as block-break cracks and removes any building whose hit points reach
 * zero. Walls take damage only after being added through registerWall, and the static state
 * persists between calls until it is cleared.
 */
package com.jalvinex.tinyrts.events;

import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.registry.ModEntities;
import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.TankFactoryBlockEntity;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyArcherEntity;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.jalvinex.tinyrts.world.score.KillScoreSavedData;
import com.jalvinex.tinyrts.world.training.TrainingQueueSavedData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Handles building combat every 2 seconds (40 ticks):
 *  - units within 3.5 blocks deal damage to enemy buildings
 *  - builder death broadcasts a 15-second respawn countdown
 *  - walls use a HashMap (no block entity needed)
 *  - every tick, advances the training queue and spawns finished units
 */
@EventBusSubscriber(modid = "tinyrts")
public final class BuildingCombatEvents {

    /**
     * Damage is applied only on ticks where tickCounter is a multiple of this, so each nearby
     * enemy lands one hit per 40 overworld ticks.
     */
    private static final int    DAMAGE_INTERVAL = 40; // 2 seconds between each hit
    /**
     * Each side of the building's one-block box is grown by this amount, giving an 8 by 8 by 8
     * search box around the block.
     */
    private static final double ATTACK_RANGE    = 3.5;
    /**
     * Counts overworld post-ticks only. The snapshot test (every 20) and the damage test (every
     * 40) both read it, so every damage tick is also a snapshot tick.
     */
    private static int tickCounter = 0;

    // ── Builder respawn ────────────────────────────────────────────────
    private static final int BUILDER_RESPAWN_TICKS = 300; // 15 seconds

    /**
     * ticksLeft is a one-element array because record components are final, so the tick loop
     * decrements element 0 in place instead of replacing the record. homePos may be null, and
     * spawnBuilder then searches for the team's spawner base.
     */
    private record PendingRespawn(int teamRgb, BlockPos homePos, int[] ticksLeft) {}
    /**
     * Both the death handler and the tick handler use this list, and the countdown loop removes
     * finished entries through its iterator.
     */
    private static final List<PendingRespawn> pendingRespawns = new ArrayList<>();

    // ── Wall tracking (HashMap: [hp, teamRgb]) ─────────────────────────
    private static final ConcurrentHashMap<BlockPos, int[]> wallData = new ConcurrentHashMap<>();
    /**
     * Starting hp for every registered wall and the denominator of its crack stage. At 100 hp the
     * stage is (int)(9 × 0.5) = 4.
     */
    private static final int WALL_MAX_HP = 200;

    public static void registerWall(BlockPos pos, int teamRgb) {
        // The key is stored immutable so a mutable position passed in cannot change inside the
        // map. Registering a position that is already tracked resets it to full hp and the new
        // team.
        wallData.put(pos.immutable(), new int[]{WALL_MAX_HP, teamRgb});
    }

    /** Returns the team colour RGB of the wall at {@code pos}, or -1 if not a tracked wall. */
    public static int getWallTeam(BlockPos pos) {
        int[] data = wallData.get(pos.immutable());
        return data != null ? data[1] : -1;
    }

    /** Forgets all tracked walls. */
    public static void clearWalls() { wallData.clear(); }

    /**
     * Drops every queued builder respawn without spawning it.
     */
    public static void clearRespawnQueue() { pendingRespawns.clear(); }

    /**
     * Forgets a wall's hp and team when the block is broken through the break event. Walls
     * destroyed by combat damage are removed from the map in onLevelTick instead.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getState().is(ModBlocks.WALL.get())) {
            wallData.remove(event.getPos().immutable());
        }
    }

    // ── Builder death ──────────────────────────────────────────────────

    @SubscribeEvent
    public static void onBuilderDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof TinyBuilderEntity builder)) return;
        // Only the server queues respawns, and the level is cast to ServerLevel only after this
        // check.
        if (event.getEntity().level().isClientSide()) return;
        ServerLevel level = (ServerLevel) event.getEntity().level();

        int teamRgb = builder.getTeamColorRgb();
        BlockPos home = builder.getHomePos();
        // Any team value other than red is announced as blue.
        String teamName = (teamRgb == TeamColor.RED.rgb()) ? "\u00A7cRed" : "\u00A79Blue";

        Component msg = Component.literal(
                "\u00A76[TinyRTS] " + teamName + " \u00A76builder died! Respawning in \u00A7e15s\u00A76...");
        level.getServer().getPlayerList().broadcastSystemMessage(msg, false);
        // Queued with the full 300-tick count and the builder's home, which may be null.
        // onLevelTick decrements the count once per overworld tick.
        pendingRespawns.add(new PendingRespawn(teamRgb, home, new int[]{BUILDER_RESPAWN_TICKS}));
    }

    // ── Combat unit death — score tracking ────────────────────────────

    @SubscribeEvent
    public static void onCombatUnitDeath(LivingDeathEvent event) {
        // Fires for every living death, including builders, which onBuilderDeath also receives.
        // Builders are filtered out below.
        if (event.getEntity().level().isClientSide()) return;
        net.minecraft.world.entity.LivingEntity entity = event.getEntity();
        ServerLevel level = (ServerLevel) entity.level();

        // Determine the team colour of the dying unit.
        // Builders are TinySoldierEntity subclasses but should not count as combat kills.
        int teamRgb = -1;
        if (entity instanceof TinySoldierEntity s && !(entity instanceof TinyBuilderEntity)) {
            teamRgb = s.getTeamColorRgb();
        } else if (entity instanceof TankEntity t) {
            teamRgb = t.getTeamColorRgb();
        }
        // Anything that is neither a non-builder soldier nor a tank keeps -1 and scores nothing.
        if (teamRgb == -1) return;

        // Award the kill to the OTHER team (the killer's team)
        KillScoreSavedData kills = KillScoreSavedData.get(level);
        // The killer is never looked up, so credit goes by the victim's colour alone. For example,
        // a blue tank dying adds one to redKills whatever killed it.
        if (teamRgb == TeamColor.BLUE.rgb()) { // blue died → red wins kill
            kills.redKills++;
        } else {                    // red (or anything else) died → blue wins kill
            kills.blueKills++;
        }
        // Marks the saved data so the incremented count is written out with the level.
        kills.setDirty();

        // Notify the AI of the dying unit's team
        if (teamRgb == com.jalvinex.tinyrts.world.ai.RtsAiController.AI_TEAM) {
            // The two controllers are fetched separately, and a team matching neither constant
            // notifies no AI.
            com.jalvinex.tinyrts.world.ai.RtsAiController.get(level).onCombatUnitDied();
        } else if (teamRgb == com.jalvinex.tinyrts.world.ai.RtsAiController.ENEMY_TEAM) {
            com.jalvinex.tinyrts.world.ai.RtsAiController.getRedAi(level).onCombatUnitDied();
        }
    }

    // ── Server tick ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels are skipped, and only the overworld drives the counter, the queues and
        // combat, so other dimensions never advance them.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;

        tickCounter++;

        // Process pending builder respawns
        Iterator<PendingRespawn> it = pendingRespawns.iterator();
        while (it.hasNext()) {
            PendingRespawn r = it.next();
            // The count is decremented before it is tested, so an entry queued with 300 spawns on
            // its 300th tick.
            r.ticksLeft()[0]--;
            if (r.ticksLeft()[0] <= 0) {
                // The entry is removed before spawning, so a spawn that finds nothing to do drops
                // the respawn instead of retrying it.
                it.remove();
                spawnBuilder(level, r.teamRgb(), r.homePos());
            }
        }

        // ── Tick training queue (20×/s) ────────────────────────────────
        TrainingQueueSavedData trainingQueue = TrainingQueueSavedData.get(level);
        // tick(level) advances the queue and returns the entries that finished on this tick. Each
        // one is spawned at its own spawnPos.
        for (TrainingQueueSavedData.QueueEntry entry : trainingQueue.tick(level)) {
            spawnTrainedUnit(level, entry);
        }
        // Broadcast queue snapshot to all players once per second (every 20 ticks)
        if (tickCounter % 20 == 0) {
            for (net.minecraft.server.level.ServerPlayer sp :
                    level.getServer().getPlayerList().getPlayers()) {
                // Players without a stored team receive the red team's snapshot.
                int teamRgb = ServerTeamColors.getOrDefault(sp, TeamColor.RED.rgb());
                var snapshot = trainingQueue.snapshot(teamRgb);
                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp, snapshot);
            }
        }

        // Everything below runs only on every 40th overworld tick.
        if (tickCounter % DAMAGE_INTERVAL != 0) return;

        // ── Collect buildings near spawn ───────────────────────────────
        List<BuildingEntry> buildings = new ArrayList<>();
        BlockPos origin = level.getSharedSpawnPos();
        // The scan covers a 257 by 17 by 257 box centred on the shared spawn, which is about 1.1
        // million block-state reads per damage tick.
        int radius = 128;

        for (BlockPos p : BlockPos.betweenClosed(
                origin.offset(-radius, -8, -radius),
                origin.offset( radius,  8,  radius))) {
            BlockState state = level.getBlockState(p);
            Block block = state.getBlock();
            if (!isRtsBuilding(block)) continue;
            BlockEntity be = level.getBlockEntity(p);
            // A block whose entity is not one of the three handled types yields -1 and is skipped.
            // A wall block without such an entity therefore enters the list only through wallData
            // below.
            int team = getTeam(be);
            if (team == -1) continue;
            buildings.add(new BuildingEntry(p.immutable(), be, team));
        }

        // Iterating a ConcurrentHashMap tolerates removal inside the loop. That removal drops
        // entries whose block is no longer a wall, for example after a replacement or a break that
        // fired no break event.
        for (Map.Entry<BlockPos, int[]> entry : wallData.entrySet()) {
            BlockPos pos = entry.getKey();
            int[] data = entry.getValue();
            if (!level.getBlockState(pos).is(ModBlocks.WALL.get())) {
                wallData.remove(pos); continue;
            }
            // be is null for walls, and the damage step uses that null to choose the wallData
            // path.
            buildings.add(new BuildingEntry(pos, null, data[1]));
        }

        // ── Assign damage ──────────────────────────────────────────────
        for (BuildingEntry building : buildings) {
            AABB box = new AABB(building.pos()).inflate(ATTACK_RANGE);
            int totalDamage = 0;

            List<TinySoldierEntity> soldiers = level.getEntitiesOfClass(TinySoldierEntity.class, box,
                    s -> s.getTeamColorRgb() != building.team());
            // Each soldier-class entity in the box adds 6 and each tank adds 12, so two soldiers
            // and one tank deal 24 per hit. Any colour different from the building's counts as an
            // enemy.
            for (TinySoldierEntity s : soldiers) totalDamage += 6;

            List<TankEntity> tanks = level.getEntitiesOfClass(TankEntity.class, box,
                    t -> t.getTeamColorRgb() != building.team());
            for (TankEntity ignored : tanks) totalDamage += 12;

            if (totalDamage == 0) {
                // With no attackers, stage -1 clears any crack overlay. The id -pos.hashCode() is
                // the same for every stage of one building, so each call replaces the previous
                // overlay.
                level.destroyBlockProgress(-building.pos().hashCode(), building.pos(), -1);
                continue;
            }

            boolean destroyed;
            if (building.be() == null) {
                int[] data = wallData.get(building.pos());
                // The entry may have been removed since collection, so a missing entry is skipped.
                if (data == null) continue;
                // The hp is clamped at 0. For example, a wall at 10 hp hit for 24 ends at 0 and is
                // destroyed.
                data[0] = Math.max(0, data[0] - totalDamage);
                destroyed = data[0] <= 0;
                if (!destroyed) {
                    // The stage rises from 0 to 9 as hp falls. For example, 188 of 200 hp gives
                    // (int)(9 × 0.06) = 0, and 20 hp gives (int)(9 × 0.9) = 8.
                    int stage = (int)(9.0 * (1.0 - (double) data[0] / WALL_MAX_HP));
                    level.destroyBlockProgress(-building.pos().hashCode(), building.pos(), stage);
                }
            } else {
                destroyed = applyDamage(building.be(), totalDamage);
                if (!destroyed) {
                    int hp = getHp(building.be());
                    int maxHp = getMaxHp(building.be());
                    // A maxHp of zero or less shows the final stage 9 instead of dividing by zero.
                    // Unhandled block entities report 1 of 1, which maps to stage 0.
                    int stage = maxHp > 0 ? (int)(9.0 * (1.0 - (double) hp / maxHp)) : 9;
                    level.destroyBlockProgress(-building.pos().hashCode(), building.pos(), stage);
                }
            }

            if (destroyed) {
                // The overlay is cleared before the block goes, so no cracks remain at the emptied
                // position.
                level.destroyBlockProgress(-building.pos().hashCode(), building.pos(), -1);
                if (building.be() == null) {
                    wallData.remove(building.pos());
                    level.removeBlock(building.pos(), false);
                } else {
                    destroyBuilding(level, building);
                }
            }
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────

    private static boolean applyDamage(BlockEntity be, int amount) {
        // Dispatches to the block entity's own damage method and takes its return value as
        // "destroyed". Any other block entity type is never destroyed.
        if (be instanceof SpawnerBaseBlockEntity sb)   return sb.damage(amount);
        if (be instanceof AbstractSpawnerStructureBlockEntity a) return a.damage(amount);
        if (be instanceof TankFactoryBlockEntity tf)   return tf.damage(amount);
        return false;
    }

    private static int getHp(BlockEntity be) {
        if (be instanceof SpawnerBaseBlockEntity sb)        return sb.getHp();
        if (be instanceof AbstractSpawnerStructureBlockEntity a) return a.getHp();
        if (be instanceof TankFactoryBlockEntity tf)        return tf.getHp();
        // This default of 1 pairs with getMaxHp's 1, so an unhandled entity maps to stage 0.
        return 1;
    }

    private static int getMaxHp(BlockEntity be) {
        if (be instanceof SpawnerBaseBlockEntity sb)        return sb.getMaxHp();
        if (be instanceof AbstractSpawnerStructureBlockEntity a) return a.getMaxHp();
        if (be instanceof TankFactoryBlockEntity tf)        return tf.getMaxHp();
        return 1;
    }

    private static void destroyBuilding(ServerLevel level, BuildingEntry building) {
        // Both block tests read the state before removeBlock, because afterwards the position no
        // longer holds the building.
        boolean isSpawnerBase = level.getBlockState(building.pos()).is(ModBlocks.SPAWNER_BASE.get());
        boolean isHouse = level.getBlockState(building.pos()).is(ModBlocks.HOUSE.get());
        level.removeBlock(building.pos(), false);

        // Unregister the destroyed house from the team's scoreboard data
        if (isHouse) {
            // A destroyed house is removed from its team's resource data.
            com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData.removeHouse(level, building.team());
        }

        if (isSpawnerBase) {
            // The team that survived wins
            int winnerRgb = (building.team() == TeamColor.RED.rgb()) ? TeamColor.BLUE.rgb() : TeamColor.RED.rgb();
            String winnerName = (winnerRgb == TeamColor.RED.rgb()) ? "\u00A7cRed" : "\u00A79Blue";
            Component msg = Component.literal("\u00A76[TinyRTS] " + winnerName + " \u00A76wins!");
            level.getServer().getPlayerList().broadcastSystemMessage(msg, false);

            // Build and broadcast the game summary to all players
            com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData resources =
                    com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData.get(level);
            com.jalvinex.tinyrts.world.score.KillScoreSavedData kills =
                    com.jalvinex.tinyrts.world.score.KillScoreSavedData.get(level);

            // The summary carries both teams' wood, iron and kill totals as stored at this moment.
            com.jalvinex.tinyrts.network.GameSummaryPayload summary =
                    new com.jalvinex.tinyrts.network.GameSummaryPayload(
                            winnerRgb,
                            resources.redWood,
                            resources.redIron,
                            resources.blueWood,
                            resources.blueIron,
                            kills.redKills,
                            kills.blueKills);
            net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(summary);

            // Notify both AIs of the game result
            com.jalvinex.tinyrts.world.ai.RtsAiController ai =
                    com.jalvinex.tinyrts.world.ai.RtsAiController.get(level);
            com.jalvinex.tinyrts.world.ai.RtsAiController redAi =
                    com.jalvinex.tinyrts.world.ai.RtsAiController.getRedAi(level);
            // If the lost base belonged to AI_TEAM, the AI_TEAM controller receives onPlayerWin
            // and the red controller receives onAiWin. Otherwise the two calls swap.
            if (building.team() == com.jalvinex.tinyrts.world.ai.RtsAiController.AI_TEAM) {
                ai.onPlayerWin(level);
                redAi.onAiWin(level);
            } else {
                ai.onAiWin(level);
                redAi.onPlayerWin(level);
            }
        }
    }

    private static boolean isRtsBuilding(Block block) {
        // WALL is listed here, but getTeam still excludes walls that lack a handled block entity.
        return block == ModBlocks.SPAWNER_BASE.get()
                || block == ModBlocks.BARRACKS.get()
                || block == ModBlocks.ARCHER_TOWER.get()
                || block == ModBlocks.TANK_FACTORY.get()
                || block == ModBlocks.HOUSE.get()
                || block == ModBlocks.FORGE.get()
                || block == ModBlocks.WALL.get();
    }

    /**
     * -1 marks a block with no team and keeps it out of combat.
     */
    private static int getTeam(BlockEntity be) {
        if (be instanceof SpawnerBaseBlockEntity sb)            return sb.getTeamColorRgb();
        if (be instanceof AbstractSpawnerStructureBlockEntity a) return a.getTeamColorRgb();
        if (be instanceof TankFactoryBlockEntity tf)            return tf.getTeamColorRgb();
        return -1;
    }

    /**
     * be is null only for entries built from wallData.
     */
    private record BuildingEntry(BlockPos pos, BlockEntity be, int team) {}

    // ── Spawn helpers ──────────────────────────────────────────────────

    private static void spawnBuilder(ServerLevel level, int teamRgb, BlockPos homePos) {
        // The respawn is skipped when a builder of the same team already exists within 256 blocks
        // of the shared spawn, so repeated deaths do not stack builders.
        AABB searchBox = new AABB(level.getSharedSpawnPos()).inflate(256);
        boolean alreadyExists = !level.getEntitiesOfClass(TinyBuilderEntity.class, searchBox,
                e -> e.getTeamColorRgb() == teamRgb).isEmpty();
        if (alreadyExists) return;

        BlockPos spawnAt = homePos;
        // Without a stored home, the first spawner base of the team found in a 129 by 17 by 129
        // box around the shared spawn is used. If no base is found, no builder respawns.
        if (spawnAt == null) {
            BlockPos origin = level.getSharedSpawnPos();
            for (BlockPos p : BlockPos.betweenClosed(origin.offset(-64,-8,-64), origin.offset(64,8,64))) {
                if (!level.getBlockState(p).is(ModBlocks.SPAWNER_BASE.get())) continue;
                BlockEntity be = level.getBlockEntity(p);
                if (be instanceof SpawnerBaseBlockEntity sb && sb.getTeamColorRgb() == teamRgb) {
                    spawnAt = p.immutable(); break;
                }
            }
        }
        if (spawnAt == null) return;

        TinyBuilderEntity builder = ModEntities.TINY_BUILDER.get().create(level);
        // If create returns null, the respawn is dropped without a message.
        if (builder == null) return;
        builder.setTeamColorRgb(teamRgb);
        builder.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.FILLED_MAP));
        // The chosen position becomes the new home, so a later death queues a respawn at the same
        // place.
        builder.setHomePos(spawnAt);
        BlockPos above = spawnAt.above();
        // The builder is placed at the centre of the block above its home, 0.05 up, with a random
        // yaw.
        builder.moveTo(above.getX() + 0.5, above.getY() + 0.05, above.getZ() + 0.5,
                level.random.nextFloat() * 360.0F, 0.0F);
        level.addFreshEntity(builder);

        String teamName = (teamRgb == TeamColor.RED.rgb()) ? "\u00A7cRed" : "\u00A79Blue";
        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("\u00A76[TinyRTS] " + teamName + " \u00A76builder has respawned!"), false);
    }

    // ── Training queue spawn ───────────────────────────────────────────

    private static void spawnTrainedUnit(ServerLevel level, TrainingQueueSavedData.QueueEntry entry) {
        int teamRgb = entry.teamRgb();
        net.minecraft.core.BlockPos pos = entry.spawnPos();
        // The forge is looked up once per spawned unit by scanning a 129 by 17 by 129 area, and
        // only the first team forge found is consulted. Without a forge, no upgrade is applied.
        com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity forge = findTeamForge(level, teamRgb);
        switch (entry.unitType()) {
            case SOLDIER -> {
                TinySoldierEntity u = ModEntities.TINY_SOLDIER.get().create(level);
                // A null create returns from the whole method, which also skips the syncCap call
                // at the end.
                if (u == null) return;
                u.setTeamColorRgb(teamRgb);
                u.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_SWORD));
                u.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SHIELD));
                // A drop chance of 0 keeps the issued gear from dropping on death.
                u.setDropChance(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
                u.setDropChance(net.minecraft.world.entity.EquipmentSlot.OFFHAND,  0.0F);
                if (forge != null && forge.isSoldierUpgraded()) {
                    com.jalvinex.tinyrts.world.block.ForgeBlock.applySoldierUpgrade(u);
                }
                place(level, u, pos);
            }
            case ARCHER -> {
                TinyArcherEntity u = ModEntities.TINY_ARCHER.get().create(level);
                if (u == null) return;
                u.setTeamColorRgb(teamRgb);
                u.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BOW));
                u.setDropChance(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
                if (forge != null && forge.isArcherUpgraded()) {
                    com.jalvinex.tinyrts.world.block.ForgeBlock.applyArcherUpgrade(u);
                }
                place(level, u, pos);
            }
            case TANK -> {
                TankEntity u = ModEntities.TANK.get().create(level);
                if (u == null) return;
                u.setTeamColorRgb(teamRgb);
                if (forge != null && forge.isTankUpgraded()) {
                    com.jalvinex.tinyrts.world.block.ForgeBlock.applyTankUpgrade(u);
                }
                place(level, u, pos);
            }
            case MINER -> {
                com.jalvinex.tinyrts.world.entity.TinyMinerEntity u =
                        ModEntities.TINY_MINER.get().create(level);
                if (u == null) return;
                u.setTeamColorRgb(teamRgb);
                u.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(
                                net.minecraft.world.item.Items.IRON_PICKAXE));
                u.setDropChance(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
                place(level, u, pos);
            }
            case LUMBERJACK -> {
                com.jalvinex.tinyrts.world.entity.TinyLumberjackEntity u =
                        ModEntities.TINY_LUMBERJACK.get().create(level);
                if (u == null) return;
                u.setTeamColorRgb(teamRgb);
                u.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(
                                net.minecraft.world.item.Items.IRON_AXE));
                u.setDropChance(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0.0F);
                place(level, u, pos);
            }
        }
        // Runs after each unit that was actually placed, and updates both teams at once.
        com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData.syncCap(level, TeamColor.RED.rgb(), TeamColor.BLUE.rgb());
    }

    private static void place(ServerLevel level, net.minecraft.world.entity.Entity e, net.minecraft.core.BlockPos pos) {
        // Uses the same placement as a builder respawn: block centre, 0.05 up, random yaw.
        e.moveTo(pos.getX() + 0.5, pos.getY() + 0.05, pos.getZ() + 0.5,
                level.random.nextFloat() * 360.0F, 0.0F);
        level.addFreshEntity(e);
    }

    @javax.annotation.Nullable
    private static com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity findTeamForge(
            ServerLevel level, int teamRgb) {
        // Returns the first matching forge in iteration order, or null if none is found.
        net.minecraft.core.BlockPos origin = level.getSharedSpawnPos();
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.betweenClosed(
                origin.offset(-64, -8, -64), origin.offset(64, 8, 64))) {
            if (!level.getBlockState(p).is(com.jalvinex.tinyrts.registry.ModBlocks.FORGE.get())) continue;
            net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(p);
            if (be instanceof com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity f
                    && f.getTeamColorRgb() == teamRgb) return f;
        }
        return null;
    }

    @SubscribeEvent
    public static void onEntityJoin(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        // Entities that are not mobs, such as players and items, pass through untouched.
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob)) return;
        var type = mob.getType();
        if (type == ModEntities.TINY_SOLDIER.get()
         || type == ModEntities.TINY_ARCHER.get()
         || type == ModEntities.TINY_BUILDER.get()
         || type == ModEntities.TINY_LUMBERJACK.get()
         || type == ModEntities.TINY_MINER.get()
         || type == ModEntities.TANK.get()) return;
        // Every other mob joining a server level is cancelled, in any dimension, so only the six
        // mod unit types can enter.
        event.setCanceled(true);
    }
}

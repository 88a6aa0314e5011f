/*
 * Wires up every network payload the mod uses: each client-to-server payload is bound to a server
 * handler and each server-to-client payload is bound to a client-state update, all registered
 * under protocol "1". Each handler is deferred with enqueueWork, and the server-bound ones act
 * only when the sender is a ServerPlayer. Server handlers find the sender's team color (red by
 * default) and check unit ownership, resources, unit cap and placement rules before they spend
 * resources and change the world or saved data. Building lookups scan a box around an origin and
 * match block type plus the block entity's team color. Unit purchases go to the team building with
 * the shortest training queue, and restart wipes units, buildings, queues, scores and AI state
 * before rebuilding the arena.
 */
package com.jalvinex.tinyrts.network;

import com.jalvinex.tinyrts.TinyRTSMod;
import com.jalvinex.tinyrts.events.BuildingCombatEvents;
import com.jalvinex.tinyrts.registry.ModBlocks;
import com.jalvinex.tinyrts.registry.ModEntities;
import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.team.TeamColor;
import com.jalvinex.tinyrts.world.blockentity.AbstractSpawnerStructureBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.SpawnerBaseBlockEntity;
import com.jalvinex.tinyrts.world.blockentity.TankFactoryBlockEntity;
import com.jalvinex.tinyrts.world.entity.RtsTeamUtil;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyArcherEntity;
import com.jalvinex.tinyrts.world.entity.TinyBuilderEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;
import com.jalvinex.tinyrts.world.game.GameModeSavedData;
import com.jalvinex.tinyrts.world.score.ResourceScoreboardSavedData;
import com.jalvinex.tinyrts.world.score.UnitCapHelper;
import com.jalvinex.tinyrts.world.training.TrainingQueueSavedData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Subscribed on the MOD bus, so registerPayloads runs when NeoForge fires
 * RegisterPayloadHandlersEvent during mod loading.
 */
@EventBusSubscriber(modid = "tinyrts", bus = EventBusSubscriber.Bus.MOD)
public final class NetworkRegistration {
    /**
     * Version label under which every payload below is registered with the registrar.
     */
    private static final String PROTOCOL = "1";
    /**
     * Horizontal half-width in blocks of the box that building searches scan; the vertical span is
     * fixed at 8 below and 8 above, so one scan visits 129 x 17 x 129 = 282,897 positions.
     */
    private static final int SPAWNER_SEARCH_RADIUS = 64;

    /**
     * Static holder only; never instantiated.
     */
    private NetworkRegistration() {
    }

    /**
     * Every handler wraps its body in enqueueWork so that world, entity and saved-data access
     * happens on the main game thread rather than on the network thread.
     */
    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // All payloads share this one registrar and so the same protocol version.
        PayloadRegistrar registrar = event.registrar(PROTOCOL);

        registrar.playToServer(MoveUnitsPayload.TYPE, MoveUnitsPayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                // If the context has no ServerPlayer, the order is dropped without a reply; the
                // same guard is repeated for every server-bound payload.
                if (context.player() instanceof ServerPlayer player) {
                    handleMoveUnits(payload, player);
                }
            }));

        registrar.playToServer(BuildStructurePayload.TYPE, BuildStructurePayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    handleBuildStructure(payload, player);
                }
            }));

        registrar.playToServer(SetTeamColorPayload.TYPE, SetTeamColorPayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    // Stores the client-supplied RGB as the sender's team color; every other
                    // handler here reads it back through getOrDefault, so this choice decides
                    // which units and buildings the player controls.
                    ServerTeamColors.set(player, payload.rgb());
                }
            }));

        registrar.playToServer(BuyUnitPayload.TYPE, BuyUnitPayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    handleBuyUnit(payload, player);
                }
            }));

        registrar.playToServer(AttackMovePayload.TYPE, AttackMovePayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    handleAttackMove(payload, player);
                }
            }));

        registrar.playToServer(SetGameModePayload.TYPE, SetGameModePayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    ServerLevel level = player.serverLevel();
                    GameModeSavedData gm = GameModeSavedData.get(level);
                    // Any mode name other than the two listed, including an empty or misspelled
                    // one, falls back to VS_AI.
                    gm.mode = switch (payload.modeName()) {
                        case "VS_PLAYER" -> GameModeSavedData.Mode.VS_PLAYER;
                        case "AI_VS_AI"  -> GameModeSavedData.Mode.AI_VS_AI;
                        default          -> GameModeSavedData.Mode.VS_AI;
                    };
                    // setDirty marks the saved data for writing to disk; without it the change
                    // would be lost on save.
                    gm.setDirty();
                }
            }));

        registrar.playToServer(SetDifficultyPayload.TYPE, SetDifficultyPayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    ServerLevel level = player.serverLevel();
                    GameModeSavedData gm = GameModeSavedData.get(level);
                    // Unrecognised difficulty names fall back to NORMAL; EASY must be sent exactly
                    // to get it.
                    gm.difficulty = switch (payload.difficultyName()) {
                        case "EASY"    -> GameModeSavedData.Difficulty.EASY;
                        case "HARD"    -> GameModeSavedData.Difficulty.HARD;
                        case "EXTREME" -> GameModeSavedData.Difficulty.EXTREME;
                        default        -> GameModeSavedData.Difficulty.NORMAL;
                    };
                    gm.setDirty();
                }
            }));

        registrar.playToServer(RestartGamePayload.TYPE, RestartGamePayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    handleRestartGame(player);
                }
            }));

        registrar.playToServer(PlaceTurretPayload.TYPE, PlaceTurretPayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    handlePlaceTurret(payload, player);
                }
            }));

        // Sync resource HUD values from server to client.
        registrar.playToClient(SyncResourcesPayload.TYPE, SyncResourcesPayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() -> {
                // Copies the server's numbers into static fields of the client HUD renderer, which
                // draws them; this runs only on the receiving client.
                com.jalvinex.tinyrts.client.hud.ResourceHudRenderer.redWood = payload.redWood();
                com.jalvinex.tinyrts.client.hud.ResourceHudRenderer.redIron = payload.redIron();
                com.jalvinex.tinyrts.client.hud.ResourceHudRenderer.redUsed = payload.redUsed();
                com.jalvinex.tinyrts.client.hud.ResourceHudRenderer.redCap  = payload.redCap();
                com.jalvinex.tinyrts.client.hud.ResourceHudRenderer.blueWood = payload.blueWood();
                com.jalvinex.tinyrts.client.hud.ResourceHudRenderer.blueIron = payload.blueIron();
                com.jalvinex.tinyrts.client.hud.ResourceHudRenderer.blueUsed = payload.blueUsed();
                com.jalvinex.tinyrts.client.hud.ResourceHudRenderer.blueCap  = payload.blueCap();
            }));

        registrar.playToServer(PurchaseUpgradePayload.TYPE, PurchaseUpgradePayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    handlePurchaseUpgrade(payload, player);
                }
            }));

        registrar.playToServer(RequestForgeUpgradesPayload.TYPE, RequestForgeUpgradesPayload.STREAM_CODEC, (payload, context) ->
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    handleRequestForgeUpgrades(player);
                }
            }));

        // Client-bound handlers live in ClientPayloadHandlers.
        registrar.playToClient(SyncForgeUpgradesPayload.TYPE, SyncForgeUpgradesPayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() ->
                ClientPayloadHandlers.handleSyncForgeUpgrades(payload)));

        // These three client-bound payloads hand off to ClientPayloadHandlers after the same
        // main-thread hop.
        registrar.playToClient(SyncTeamColorPayload.TYPE, SyncTeamColorPayload.STREAM_CODEC,
            (payload, context) -> context.enqueueWork(() ->
                ClientPayloadHandlers.handleSyncTeamColor(payload)));

        registrar.playToClient(SyncTrainingQueuePayload.TYPE, SyncTrainingQueuePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        ClientPayloadHandlers.handleSyncTrainingQueue(payload)));

        registrar.playToClient(GameSummaryPayload.TYPE, GameSummaryPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        ClientPayloadHandlers.handleGameSummary(payload)));
    }

    /**
     * Turns a cursor position into a ground target and gives it to each listed unit owned by the
     * sender; tanks get the exact target, archers a point short of it.
     */
    private static void handleMoveUnits(MoveUnitsPayload payload, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 target = payload.targetPos();
        // Flooring picks the block column under the cursor; for example x = -2.3 gives -3, whereas
        // truncation would give -2.
        int tx = Mth.floor(target.x);
        int tz = Mth.floor(target.z);
        // The cursor's y is ignored: the heightmap returns the first free block above the highest
        // motion-blocking non-leaf block in that column.
        net.minecraft.core.BlockPos ground = level.getHeightmapPos(
            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            new net.minecraft.core.BlockPos(tx, 0, tz)
        );
        // getCenter adds 0.5 on each axis, so units aim at the middle of that block.
        Vec3 navTarget = ground.getCenter();

        TinyRTSMod.LOGGER.info("Received move_units: {} ids -> cursor ({}, {}, {}) -> ground {}",
                payload.entityIds().size(), target.x, target.y, target.z, ground);

        // Only the player's own units take the order.
        int teamRgb = ServerTeamColors.getOrDefault(player, TeamColor.RED.rgb());
        for (int id : payload.entityIds()) {
            Entity e = level.getEntity(id);
            // Units whose team differs from the sender's are skipped, so enemy ids in the payload
            // have no effect.
            if (RtsTeamUtil.teamOf(e) != teamRgb) continue;
            if (e instanceof TankEntity tank) {
                tank.setMoveTarget(navTarget);
            } else if (e instanceof TinySoldierEntity soldier) {
                // Archers are matched by this branch too, since they are TinySoldierEntity
                // instances; the inner check below singles them out.
                Vec3 finalTarget = navTarget;
                // Archers stop 3 blocks short of the clicked position,
                // along their horizontal approach direction.
                if (soldier instanceof TinyArcherEntity) {
                    Vec3 from = soldier.position();
                    Vec3 delta = new Vec3(finalTarget.x - from.x, 0, finalTarget.z - from.z);
                    // Skips normalising a near-zero vector, which would yield NaN; an archer
                    // already within 0.01 blocks horizontally keeps the exact target. Example:
                    // archer at x=0, target x=10 on the same z gives back=(3,0,0) and a final
                    // target at x=7.
                    if (delta.lengthSqr() > 1.0e-4) {
                        Vec3 back = delta.normalize().scale(3.0);
                        finalTarget = new Vec3(finalTarget.x - back.x, finalTarget.y, finalTarget.z - back.z);
                    }
                }
                soldier.setMoveTarget(finalTarget);
            }
        }
    }

    /**
     * Places a structure for the sender's team when at least one listed builder belongs to it, the
     * team can pay, and the ground spot passes the terrain and distance checks.
     */
    private static void handleBuildStructure(BuildStructurePayload payload, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Stays -1 only when no owned builder is found, and the method then returns before it is
        // used.
        int teamRgb = -1;
        boolean hasBuilder = false;
        // The first owned builder is enough; it only supplies the team color and is not moved or
        // otherwise used here.
        for (int id : payload.entityIds()) {
            Entity e = level.getEntity(id);
            if (e instanceof TinyBuilderEntity b && b.getTeamColorRgb() == ServerTeamColors.getOrDefault(player, TeamColor.RED.rgb())) {
                hasBuilder = true;
                teamRgb = b.getTeamColorRgb();
                break;
            }
        }
        if (!hasBuilder) return;

        BlockPos ground = level.getHeightmapPos(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            new BlockPos(payload.blockX(), 0, payload.blockZ())
        );
        // Exhaustive switch over the enum, so a new StructureType will not compile until it has a
        // block, a wood cost and an iron cost.
        net.minecraft.world.level.block.Block structureBlock = switch (payload.structureType()) {
            case BARRACKS      -> ModBlocks.BARRACKS.get();
            case ARCHER_TOWER  -> ModBlocks.ARCHER_TOWER.get();
            case TANK_FACTORY  -> ModBlocks.TANK_FACTORY.get();
            case HOUSE         -> ModBlocks.HOUSE.get();
            case FORGE         -> ModBlocks.FORGE.get();
            case WALL          -> ModBlocks.WALL.get();
        };

        // Wood cost per structure; ARCHER_TOWER and WALL cost no wood.
        int woodCost = switch (payload.structureType()) {
            case BARRACKS     -> 5;
            case ARCHER_TOWER -> 0;
            case TANK_FACTORY -> 5;
            case HOUSE        -> 3;
            case FORGE        -> 5;
            case WALL         -> 0;
        };

        // Iron cost per structure; BARRACKS and HOUSE cost no iron.
        int ironCost = switch (payload.structureType()) {
            case BARRACKS     -> 0;
            case ARCHER_TOWER -> 5;
            case TANK_FACTORY -> 5;
            case HOUSE        -> 0;
            case FORGE        -> 5;
            case WALL         -> 1;
        };

        // Affordability is only checked here; the charge waits until every placement rule below
        // has passed, so a rejected spot costs nothing.
        if (!ResourceScoreboardSavedData.canAfford(level, teamRgb, woodCost, ironCost)) return;

        // The spot must be replaceable, such as air or grass, so an existing block is never
        // overwritten.
        if (!level.getBlockState(ground).canBeReplaced()) return;
        // Spots resting on stone bricks or on resource nodes are refused; the checks look at the
        // block directly underneath.
        if (level.getBlockState(ground.below()).is(Blocks.STONE_BRICKS)) return;
        if (level.getBlockState(ground.below()).is(ModBlocks.TREE_NODE.get())
                || level.getBlockState(ground.below()).is(ModBlocks.IRON_NODE.get())) return;

        // Only allow building within 31 blocks (X/Z) of the world spawn.
        BlockPos spawn = level.getSharedSpawnPos();
        // This is a square (Chebyshev) limit, giving a 63 x 63 buildable area; with spawn at x=0,
        // x=31 is accepted and x=32 or x=-32 is refused.
        if (Math.abs(ground.getX() - spawn.getX()) > 31
                || Math.abs(ground.getZ() - spawn.getZ()) > 31) return;

        // Resources are spent before the block is placed and after all checks, so a placement that
        // got this far is always paid for.
        ResourceScoreboardSavedData.spend(level, teamRgb, woodCost, ironCost);
        level.setBlockAndUpdate(ground, structureBlock.defaultBlockState());
        // The block entity exists once setBlockAndUpdate returns; it is then stamped with the team
        // color, which the building searches below compare against.
        BlockEntity be = level.getBlockEntity(ground);
        if (be instanceof AbstractSpawnerStructureBlockEntity spawner) {
            spawner.setTeamColorRgb(teamRgb);
        } else if (be instanceof TankFactoryBlockEntity factory) {
            factory.setTeamColorRgb(teamRgb);
        }
        if (payload.structureType() == BuildStructurePayload.StructureType.WALL) {
            // Walls are also registered by position and team with BuildingCombatEvents, which
            // restart clears again.
            BuildingCombatEvents.registerWall(ground, teamRgb);
        }
        if (payload.structureType() == BuildStructurePayload.StructureType.HOUSE) {
            // Increments the team's house count in the resource data; restart sets both teams'
            // counts back to zero.
            ResourceScoreboardSavedData.addHouse(level, teamRgb);
        }
    }

    @Nullable
    private static BlockPos findTeamBuilding(ServerLevel level, BlockPos origin, net.minecraft.world.level.block.Block target, int teamRgb) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (var p : BlockPos.betweenClosed(
                origin.offset(-SPAWNER_SEARCH_RADIUS, -8, -SPAWNER_SEARCH_RADIUS),
                origin.offset(SPAWNER_SEARCH_RADIUS, 8, SPAWNER_SEARCH_RADIUS))) {
            if (!level.getBlockState(p).is(target)) continue;
            BlockEntity be = level.getBlockEntity(p);
            // -1 is used when the block entity is none of the three team-bearing types, so such a
            // block matches only a search for team -1.
            int beTeam = -1;
            if (be instanceof AbstractSpawnerStructureBlockEntity a) beTeam = a.getTeamColorRgb();
            else if (be instanceof TankFactoryBlockEntity tf) beTeam = tf.getTeamColorRgb();
            else if (be instanceof SpawnerBaseBlockEntity sb) beTeam = sb.getTeamColorRgb();
            if (beTeam != teamRgb) continue;
            double d = origin.distSqr(p);
            if (d < bestDist) {
                bestDist = d;
                // betweenClosed reuses one mutable position while iterating, so the result must be
                // copied with immutable() or it would shift under the loop.
                best = p.immutable();
            }
        }
        return best;
    }

    /** Finds all team buildings of the given type around the origin. */
    private static List<BlockPos> findAllTeamBuildings(ServerLevel level, BlockPos origin,
                                                        net.minecraft.world.level.block.Block target, int teamRgb) {
        // Same scan and team test as findTeamBuilding, but it keeps every match in iteration order
        // instead of only the nearest.
        java.util.ArrayList<BlockPos> result = new java.util.ArrayList<>();
        for (var p : BlockPos.betweenClosed(
                origin.offset(-SPAWNER_SEARCH_RADIUS, -8, -SPAWNER_SEARCH_RADIUS),
                origin.offset(SPAWNER_SEARCH_RADIUS, 8, SPAWNER_SEARCH_RADIUS))) {
            if (!level.getBlockState(p).is(target)) continue;
            BlockEntity be = level.getBlockEntity(p);
            int beTeam = -1;
            if (be instanceof AbstractSpawnerStructureBlockEntity a) beTeam = a.getTeamColorRgb();
            else if (be instanceof TankFactoryBlockEntity tf) beTeam = tf.getTeamColorRgb();
            else if (be instanceof SpawnerBaseBlockEntity sb) beTeam = sb.getTeamColorRgb();
            // Copied for the same reason as above; storing the mutable cursor would fill the list
            // with one moving position.
            if (beTeam == teamRgb) result.add(p.immutable());
        }
        return result;
    }

    /** Returns the team building of the given type with the shortest queue, nearest first on ties. */
    @Nullable
    private static BlockPos findShortestQueueBuilding(ServerLevel level, BlockPos origin,
                                                       net.minecraft.world.level.block.Block target, int teamRgb) {
        List<BlockPos> buildings = findAllTeamBuildings(level, origin, target, teamRgb);
        // Returning early skips loading the training-queue data when the team has no such building
        // in range.
        if (buildings.isEmpty()) return null;
        var trainingQueue = TrainingQueueSavedData.get(level);
        BlockPos best = null;
        int bestSize = Integer.MAX_VALUE;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos p : buildings) {
            int qSize = trainingQueue.queueSizeAt(p);
            double dist = origin.distSqr(p);
            // Queue length decides first and distance only breaks ties. Example: queues of 2 at
            // distance² 100 and 2 at 25 pick the second, but a queue of 1 at 400 beats both.
            if (qSize < bestSize || (qSize == bestSize && dist < bestDist)) {
                best = p;
                bestSize = qSize;
                bestDist = dist;
            }
        }
        return best;
    }

    /**
     * Buys up to count units one at a time, stopping at the first unit that would exceed the
     * team's cap once live units, already-reserved queue slots and this batch are counted.
     */
    private static void handleBuyUnit(BuyUnitPayload payload, ServerPlayer player) {
        // Clamps the request to 1..10, so 0 or a negative count buys one unit and 25 buys ten.
        int count = Math.max(1, Math.min(payload.count(), 10));
        ServerLevel level = player.serverLevel();
        int teamRgb = com.jalvinex.tinyrts.team.ServerTeamColors.getOrDefault(player, TeamColor.RED.rgb());
        var trainingQueue = TrainingQueueSavedData.get(level);
        int slotsUsedThisBatch = 0;
        // Read once before the loop; units added in this batch are tracked separately in
        // slotsUsedThisBatch.
        int reservedUsed = trainingQueue.reservedSlots(teamRgb);
        for (int i = 0; i < count; i++) {
            // Tanks take two cap slots; every other unit type takes one.
            int capCost = payload.unitType() == BuyUnitPayload.UnitType.TANK ? 2 : 1;
            int liveUsed = UnitCapHelper.getUsed(level, teamRgb);
            int cap = UnitCapHelper.getCap(level, teamRgb);
            // Example: 8 live, 1 reserved, cap 12, buying tanks: the first passes (8+1+0+2=11) and
            // the second stops the loop (8+1+2+2=13 > 12).
            if (liveUsed + reservedUsed + slotsUsedThisBatch + capCost > cap) break;
            // The slots are counted even if handleBuyUnitOnce then declines for lack of a
            // building, resources or queue space.
            slotsUsedThisBatch += capCost;
            handleBuyUnitOnce(payload, player);
        }
    }

    /**
     * Buys one unit: finds the team's required building with the shortest queue near the player,
     * checks cost, cap and queue space, then charges and queues the unit there.
     */
    private static void handleBuyUnitOnce(BuyUnitPayload payload, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        net.minecraft.world.level.block.Block requiredBlock = switch (payload.unitType().requiredBuilding()) {
            case BARRACKS     -> ModBlocks.BARRACKS.get();
            case ARCHER_TOWER -> ModBlocks.ARCHER_TOWER.get();
            case TANK_FACTORY -> ModBlocks.TANK_FACTORY.get();
            case SPAWNER_BASE -> ModBlocks.SPAWNER_BASE.get();
        };
        int teamRgb = com.jalvinex.tinyrts.team.ServerTeamColors.getOrDefault(player, TeamColor.RED.rgb());
        // The search centres on the player's own position, so the building must lie within 64
        // blocks horizontally and 8 vertically of the player.
        BlockPos pos = findShortestQueueBuilding(level, player.blockPosition(), requiredBlock, teamRgb);
        if (pos == null) return;

        int wood = payload.unitType().woodCost();
        int iron = payload.unitType().ironCost();
        if (!ResourceScoreboardSavedData.canAfford(level, teamRgb, wood, iron)) return;

        // Enforce the team's unit cap.
        int capCost = payload.unitType() == BuyUnitPayload.UnitType.TANK ? 2 : 1;
        int reserved = TrainingQueueSavedData.get(level).reservedSlots(teamRgb);
        // Rechecked per unit against the current reserved count, separate from the batch estimate
        // in handleBuyUnit.
        if (UnitCapHelper.getUsed(level, teamRgb) + reserved + capCost > UnitCapHelper.getCap(level, teamRgb))
            return;

        // Turrets are not trained through the queue.
        if (payload.unitType() == BuyUnitPayload.UnitType.TURRET) return;
        // A full queue at the building takes no more units, so nothing is charged.
        if (TrainingQueueSavedData.get(level).queueSizeAt(pos) >= TrainingQueueSavedData.MAX_PER_BUILDING) return;

        ResourceScoreboardSavedData.spend(level, teamRgb, wood, iron);
        // Queue the unit at the chosen building, rallying just above it.
        BlockPos rallyPoint = pos.above();
        TrainingQueueSavedData.get(level).enqueue(teamRgb, payload.unitType(), pos, rallyPoint);
        // Pushes cap values for both teams, so both HUDs reflect the newly reserved slot.
        ResourceScoreboardSavedData.syncCap(level, TeamColor.RED.rgb(), TeamColor.BLUE.rgb());
    }

    /**
     * Orders each listed unit owned by the sender to attack one living target; a missing or
     * non-living target cancels the whole order.
     */
    private static void handleAttackMove(AttackMovePayload payload, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Entity target = level.getEntity(payload.targetEntityId());
        if (!(target instanceof LivingEntity livingTarget)) return;

        // Units never get ordered to attack a target of their own team.
        int targetTeam = RtsTeamUtil.teamOf(livingTarget);
        // Only the player's own units take the order.
        int teamRgb = ServerTeamColors.getOrDefault(player, TeamColor.RED.rgb());

        for (int id : payload.entityIds()) {
            Entity e = level.getEntity(id);
            if (RtsTeamUtil.teamOf(e) != teamRgb) continue;
            if (e instanceof TankEntity tank) {
                // A target team of -1 means the target has no team, so it can always be attacked;
                // otherwise units skip a target that shares their own color.
                if (targetTeam != -1 && targetTeam == tank.getTeamColorRgb()) continue;
                // Any pending move order is cleared first, so the unit is left with only the
                // attack target.
                tank.clearMoveTarget();
                tank.setTarget(livingTarget);
            } else if (e instanceof TinySoldierEntity soldier) {
                if (targetTeam != -1 && targetTeam == soldier.getTeamColorRgb()) continue;
                soldier.clearMoveTarget();
                soldier.setTarget(livingTarget);
            }
        }
    }

    // Places a turret at the clicked ground position instantly (no training time).
    // Costs 5 wood + 5 iron, requires the team's spawner base within 15 blocks.
    private static void handlePlaceTurret(PlaceTurretPayload payload, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        int teamRgb = com.jalvinex.tinyrts.team.ServerTeamColors.getOrDefault(player, TeamColor.RED.rgb());
        // Cost and cap are checked before the spot is even computed; the turret takes one cap
        // slot.
        if (!ResourceScoreboardSavedData.canAfford(level, teamRgb, 5, 5)) return;
        if (!UnitCapHelper.hasCapFor(level, teamRgb, 1)) return;
        Vec3 target = payload.targetPos();
        int tx = Mth.floor(target.x);
        int tz = Mth.floor(target.z);
        // The ground spot is found the same way as for move orders: floored cursor column, topped
        // by the heightmap.
        BlockPos ground = level.getHeightmapPos(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            new BlockPos(tx, 0, tz)
        );
        // Turret placement range is 15 blocks.
        BlockPos ownBase = findTeamBuilding(level, ground, ModBlocks.SPAWNER_BASE.get(), teamRgb);
        // 225 is 15 squared; distSqr is 3D, so height difference counts. Example: a base 12 blocks
        // east and 9 north gives 144+81=225 and is accepted, while one block further is refused.
        if (ownBase == null || ground.distSqr(ownBase) > 225.0) return;
        // Charged before the entity is created, so a null from create below still consumes the
        // resources.
        ResourceScoreboardSavedData.spend(level, teamRgb, 5, 5);
        // The turret is a TinySoldierEntity of the TINY_SOLDIER entity type, placed directly
        // rather than queued.
        TinySoldierEntity turret = ModEntities.TINY_SOLDIER.get().create(level);
        if (turret == null) return;
        turret.setTeamColorRgb(teamRgb);
        // Centred on the block with a 0.05 lift and a random yaw from 0 to 360 degrees.
        turret.moveTo(ground.getX() + 0.5, ground.getY() + 0.05, ground.getZ() + 0.5,
                level.random.nextFloat() * 360F, 0F);
        level.addFreshEntity(turret);
    }

    @Nullable
    private static ForgeBlockEntity findTeamForge(ServerLevel level, int teamRgb) {
        BlockPos pos = findTeamBuilding(level, level.getSharedSpawnPos(), ModBlocks.FORGE.get(), teamRgb);
        if (pos == null) return null;
        BlockEntity be = level.getBlockEntity(pos);
        return be instanceof ForgeBlockEntity f ? f : null;
    }

    /**
     * Replies to the sender with the three upgrade flags of the team's forge; with no forge in
     * range all three are false.
     */
    private static void handleRequestForgeUpgrades(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        int teamRgb = com.jalvinex.tinyrts.team.ServerTeamColors.getOrDefault(player, TeamColor.RED.rgb());
        ForgeBlockEntity forge = findTeamForge(level, teamRgb);
        boolean s = forge != null && forge.isSoldierUpgraded();
        boolean a = forge != null && forge.isArcherUpgraded();
        boolean t = forge != null && forge.isTankUpgraded();
        PacketDistributor.sendToPlayer(player, new SyncForgeUpgradesPayload(s, a, t));
    }

    /**
     * Buys one forge upgrade: 0 = soldiers for 30 iron, 1 = archers for 30 wood, 2 = tanks for 15
     * wood and 15 iron, then applies it to the team's existing units of that kind.
     */
    private static void handlePurchaseUpgrade(PurchaseUpgradePayload payload, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        int teamRgb = com.jalvinex.tinyrts.team.ServerTeamColors.getOrDefault(player, TeamColor.RED.rgb());
        ForgeBlockEntity forge = findTeamForge(level, teamRgb);
        if (forge == null) return;
        // An AABB built from a BlockPos is one block; inflating by 256 each way gives a box 513
        // blocks across around spawn.
        var searchBox = new net.minecraft.world.phys.AABB(level.getSharedSpawnPos()).inflate(256.0);
        switch (payload.upgradeType()) {
            case 0 -> {
                // Already owning the upgrade, or being unable to pay, returns without the resync
                // at the end.
                if (forge.isSoldierUpgraded()) return;
                if (!ResourceScoreboardSavedData.canAfford(level, teamRgb, 0, 30)) return;
                ResourceScoreboardSavedData.spend(level, teamRgb, 0, 30);
                forge.setSoldierUpgraded(true);
                // The exact-class test excludes subclasses such as archers, which have their own
                // upgrade.
                level.getEntitiesOfClass(com.jalvinex.tinyrts.world.entity.TinySoldierEntity.class, searchBox,
                        e -> e.getTeamColorRgb() == teamRgb && e.getClass() == com.jalvinex.tinyrts.world.entity.TinySoldierEntity.class)
                     .forEach(com.jalvinex.tinyrts.world.block.ForgeBlock::applySoldierUpgrade);
            }
            case 1 -> {
                if (forge.isArcherUpgraded()) return;
                if (!ResourceScoreboardSavedData.canAfford(level, teamRgb, 30, 0)) return;
                ResourceScoreboardSavedData.spend(level, teamRgb, 30, 0);
                forge.setArcherUpgraded(true);
                level.getEntitiesOfClass(com.jalvinex.tinyrts.world.entity.TinyArcherEntity.class, searchBox,
                        e -> e.getTeamColorRgb() == teamRgb)
                     .forEach(com.jalvinex.tinyrts.world.block.ForgeBlock::applyArcherUpgrade);
            }
            case 2 -> {
                if (forge.isTankUpgraded()) return;
                if (!ResourceScoreboardSavedData.canAfford(level, teamRgb, 15, 15)) return;
                ResourceScoreboardSavedData.spend(level, teamRgb, 15, 15);
                forge.setTankUpgraded(true);
                level.getEntitiesOfClass(com.jalvinex.tinyrts.world.entity.TankEntity.class, searchBox,
                        e -> e.getTeamColorRgb() == teamRgb)
                     .forEach(com.jalvinex.tinyrts.world.block.ForgeBlock::applyTankUpgrade);
            }
        }
        // Any other upgrade number falls through the switch and only triggers this resync.
        handleRequestForgeUpgrades(player);
    }

    /**
     * Resets the match in the overworld no matter which dimension the sender is in: removes units,
     * arrows and buildings near spawn, clears queues and scores, reseeds resources by difficulty,
     * resets both AIs and rebuilds the arena.
     */
    private static void handleRestartGame(ServerPlayer player) {
        net.minecraft.server.MinecraftServer server = player.getServer();
        if (server == null) return;
        ServerLevel level = server.getLevel(net.minecraft.world.level.Level.OVERWORLD);
        if (level == null) return;

        TinyRTSMod.LOGGER.info("[RTS] Restarting game...");
        var searchBox = new net.minecraft.world.phys.AABB(level.getSharedSpawnPos()).inflate(256.0);

        // Removes all soldiers, including subclasses such as archers and turret soldiers, plus
        // tanks and arrows, within 256 blocks of spawn and regardless of team.
        level.getEntitiesOfClass(TinySoldierEntity.class, searchBox).forEach(e -> e.discard());
        level.getEntitiesOfClass(TankEntity.class,        searchBox).forEach(e -> e.discard());
        level.getEntitiesOfClass(net.minecraft.world.entity.projectile.AbstractArrow.class,
                searchBox).forEach(e -> e.discard());

        // Clears the respawn queue and registered walls held by BuildingCombatEvents, then every
        // training queue, so nothing respawns or trains into the new game.
        com.jalvinex.tinyrts.events.BuildingCombatEvents.clearRespawnQueue();
        com.jalvinex.tinyrts.events.BuildingCombatEvents.clearWalls();
        com.jalvinex.tinyrts.world.training.TrainingQueueSavedData.get(level).clear();

        BlockPos origin = level.getSharedSpawnPos();
        // Scans 257 x 17 x 257 = 1,122,833 positions, a wider box than the 31-block build limit,
        // and removes every mod building of either team.
        for (var p : BlockPos.betweenClosed(
                origin.offset(-128, -8, -128),
                origin.offset(128, 8, 128))) {
            var state = level.getBlockState(p);
            if (state.is(ModBlocks.SPAWNER_BASE.get())
                    || state.is(ModBlocks.BARRACKS.get())
                    || state.is(ModBlocks.ARCHER_TOWER.get())
                    || state.is(ModBlocks.TANK_FACTORY.get())
                    || state.is(ModBlocks.HOUSE.get())
                    || state.is(ModBlocks.FORGE.get())
                    || state.is(ModBlocks.WALL.get())) {
                level.removeBlock(p.immutable(), false);
            }
        }

        // Fetches the resource data under the same "tinyrts_resources" key, creating it if absent,
        // so the fields below are reset in place.
        var resources = level.getDataStorage().computeIfAbsent(
                new net.minecraft.world.level.saveddata.SavedData.Factory<>(ResourceScoreboardSavedData::new, ResourceScoreboardSavedData::load),
                "tinyrts_resources");
        // Red's wood and iron go to zero while blue's are set from the difficulty bonus below;
        // both teams' house counts go to zero.
        resources.redWood = 0; resources.redIron = 0; resources.redHouses = 0;
        resources.blueHouses = 0;
        com.jalvinex.tinyrts.world.game.GameModeSavedData gm =
                com.jalvinex.tinyrts.world.game.GameModeSavedData.get(level);
        // Blue's starting stock scales with difficulty; for example HARD gives 20 wood and 20
        // iron, and EASY falls to the default of 0.
        int bonus = switch (gm.difficulty) {
            case NORMAL  -> 10;
            case HARD    -> 20;
            case EXTREME -> 40;
            default      -> 0;
        };
        resources.blueWood = bonus; resources.blueIron = bonus;
        // Direct field writes bypass any setter, so setDirty is needed for the reset to be saved.
        resources.setDirty();

        com.jalvinex.tinyrts.world.score.KillScoreSavedData.get(level).reset();

        com.jalvinex.tinyrts.world.ai.RtsAiController ai =
                com.jalvinex.tinyrts.world.ai.RtsAiController.get(level);
        // onAiWin is called on the blue AI controller before its reset; the red controller is only
        // reset.
        ai.onAiWin(level);
        ai.reset();
        ai.setDirty();
        com.jalvinex.tinyrts.world.ai.RtsAiController redAi =
                com.jalvinex.tinyrts.world.ai.RtsAiController.getRedAi(level);
        redAi.reset();
        redAi.setDirty();

        // Reset the arena around the world spawn.
        com.jalvinex.tinyrts.world.arena.ArenaGenerator.resetGame(level, level.getSharedSpawnPos());

        // Runs last, after the arena rebuild, so the scoreboard objectives exist for the new game.
        ResourceScoreboardSavedData.ensureObjectives(server);
        TinyRTSMod.LOGGER.info("[RTS] Game restarted.");
    }
}

package com.jalvinex.tinyrts.world.training;

import com.jalvinex.tinyrts.network.BuyUnitPayload;
import com.jalvinex.tinyrts.network.SyncTrainingQueuePayload;
import com.jalvinex.tinyrts.world.score.UnitCapHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persisted training queue for military buildings.
 * Each building has its own FIFO queue capped at {@link #MAX_PER_BUILDING} slots.
 * {@link #tick} advances the queues and returns units that are ready to spawn.
 */
public final class TrainingQueueSavedData extends SavedData {
    private static final String DATA_KEY = "tinyrts_training";
    /**
     * Requests beyond this many entries at one building are dropped. snapshot also caps its merged
     * waiting list at this value.
     */
    public static final int MAX_PER_BUILDING = 16;

    /** Training times in ticks (20 ticks = 1 second). */
    public static int trainTicks(BuyUnitPayload.UnitType type) {
        // Types not listed take 60 ticks.
        return switch (type) {
            case SOLDIER   -> 60;   // 3s
            case ARCHER    -> 80;   // 4s
            case TANK      -> 160;  // 8s
            case MINER, LUMBERJACK -> 40; // 2s
            default        -> 60;
        };
    }

    /** A single queued unit awaiting training. */
    public record QueueEntry(BuyUnitPayload.UnitType unitType, int teamRgb, BlockPos spawnPos, int ticksLeft) {
        /**
         * Records are immutable, so each tick yields a new entry that must replace the old one in
         * the deque.
         */
        public QueueEntry tick() {
            return new QueueEntry(unitType, teamRgb, spawnPos, ticksLeft - 1);
        }
        public boolean ready() { return ticksLeft <= 0; }
    }

    // building position → queue deque
    private final Map<BlockPos, Deque<QueueEntry>> buildingQueues = new LinkedHashMap<>();

    public static TrainingQueueSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TrainingQueueSavedData::new, TrainingQueueSavedData::load),
                DATA_KEY
        );
    }

    /**
     * Enqueue a unit from a specific building.
     */
    public void enqueue(int teamRgb, BuyUnitPayload.UnitType type,
                        BlockPos buildingPos, BlockPos spawnPos) {
        // immutable() keeps a mutable BlockPos argument from changing the key after insertion. A
        // full queue returns without marking dirty.
        Deque<QueueEntry> queue = buildingQueues.computeIfAbsent(buildingPos.immutable(), k -> new ArrayDeque<>());
        if (queue.size() >= MAX_PER_BUILDING) return;
        queue.addLast(new QueueEntry(type, teamRgb, spawnPos, trainTicks(type)));
        setDirty();
    }

    /**
     * Enqueue without a specific building; spawnPos is used as its own queue key.
     */
    public void enqueue(int teamRgb, BuyUnitPayload.UnitType type, BlockPos spawnPos) {
        // Use spawnPos as the building key so operations without a block context still work.
        enqueue(teamRgb, type, spawnPos, spawnPos);
    }

    /**
     * Called every game tick. Advances all queues by one tick and returns entries whose
     * training has completed, ready to be spawned.
     */
    public List<QueueEntry> tick(ServerLevel level) {
        List<QueueEntry> ready = new ArrayList<>();
        List<BlockPos> toRemove = new ArrayList<>();

        // Track cap slots already claimed THIS tick so two units never spawn in the same frame
        // when too few slots under cap remain — both would observe the same "LIVE_USED" snapshot.
        HashMap<Integer, Integer> claimedThisTick = new HashMap<>();

        // Only the front entry of each queue advances. Buildings therefore train in parallel,
        // while units within one building train one after another.
        for (Map.Entry<BlockPos, Deque<QueueEntry>> entry : buildingQueues.entrySet()) {
            Deque<QueueEntry> q = entry.getValue();
            // Empty queues are removed after the loop rather than during it, so the map is not
            // modified while being iterated.
            if (q.isEmpty()) { toRemove.add(entry.getKey()); continue; }

            QueueEntry front = q.peekFirst();
            // A tank takes 2 cap slots and everything else 1, matching UnitCapHelper.getUsed.
            int capCost = front.unitType() == BuyUnitPayload.UnitType.TANK ? 2 : 1;

            if (front.ticksLeft() <= 0) {
                // Ready to spawn. Treat already-claimed-this-tick slots as occupied.
                int liveUsed = UnitCapHelper.getUsed(level, front.teamRgb());
                int claimed = claimedThisTick.getOrDefault(front.teamRgb(), 0);
                int cap = UnitCapHelper.getCap(level, front.teamRgb());
                // Example: cap 10 with 8 alive and 1 already claimed this tick. A soldier fits (8
                // + 1 + 1 = 10); a tank does not (11).
                if (liveUsed + claimed + capCost > cap) {
                    // Cannot spawn under cap → leave at front (entry already has 0 ticksLeft, will
                    // re-check next tick).
                    continue;
                }
                q.pollFirst();
                claimedThisTick.merge(front.teamRgb(), capCost, Integer::sum);
                ready.add(front);
            } else {
                // The decremented entry is taken off and then either released or put back at the
                // front, so FIFO order is kept.
                QueueEntry ticked = front.tick();
                q.pollFirst();
                if (ticked.ready()) {
                    int liveUsed = UnitCapHelper.getUsed(level, ticked.teamRgb());
                    int claimed = claimedThisTick.getOrDefault(ticked.teamRgb(), 0);
                    int cap = UnitCapHelper.getCap(level, ticked.teamRgb());
                    if (liveUsed + claimed + capCost > cap) {
                        // Stored with 0 ticks so the next tick goes straight to the ready branch
                        // above.
                        q.addFirst(new QueueEntry(ticked.unitType(), ticked.teamRgb(), ticked.spawnPos(), 0));
                        continue;
                    }
                    claimedThisTick.merge(ticked.teamRgb(), capCost, Integer::sum);
                    ready.add(ticked);
                } else {
                    q.addFirst(ticked); // not done yet — put back with updated tick count
                }
            }
        }

        toRemove.forEach(buildingQueues::remove);
        // The countdown alone does not mark the data dirty; only releasing a unit does.
        if (!ready.isEmpty()) setDirty();
        return ready;
    }

    /**
     * Returns a snapshot payload for the given team, merging all of its building queues into one.
     * The front entry of the first matching queue is reported as training; all other entries are
     * listed as waiting (up to {@link #MAX_PER_BUILDING}).
     */
    public SyncTrainingQueuePayload snapshot(int teamRgb) {
        // frontType -1 tells the client that nothing is training for this team.
        int frontType = -1;
        int frontTicksLeft = 0;
        int frontTotalTicks = 1;
        List<Integer> waiting = new ArrayList<>();

        for (Deque<QueueEntry> q : buildingQueues.values()) {
            if (q.isEmpty()) continue;
            QueueEntry front = q.peekFirst();
            // A queue is included or skipped as a whole, based on its front entry's team.
            if (front.teamRgb() != teamRgb) continue;

            if (frontType == -1) {
                frontType = front.unitType().ordinal();
                frontTicksLeft = front.ticksLeft();
                frontTotalTicks = trainTicks(front.unitType());
            } else if (waiting.size() < MAX_PER_BUILDING) {
                waiting.add(front.unitType().ordinal());
            }
            // Skip the front entry, which was already reported above.
            boolean skip = true;
            for (QueueEntry e : q) {
                if (skip) { skip = false; continue; }
                // The limit applies to the merged list across all buildings, not per building.
                if (waiting.size() >= MAX_PER_BUILDING) break;
                waiting.add(e.unitType().ordinal());
            }
        }
        return new SyncTrainingQueuePayload(frontType, frontTicksLeft, frontTotalTicks, waiting);
    }

    /** Total queued slots for a given building position. */
    public int queueSizeAt(BlockPos buildingPos) {
        Deque<QueueEntry> q = buildingQueues.get(buildingPos.immutable());
        return q == null ? 0 : q.size();
    }

    /**
     * Returns how many cap slots are reserved by queued-but-not-yet-spawned units for this team.
     * Tanks reserve 2 slots; all other units reserve 1 each.
     * UnitCapHelper.getUsed only counts spawned units, so this bridges the gap.
     */
    public int reservedSlots(int teamRgb) {
        // Counts every entry, including fronts held at 0 ticks because the cap is full.
        int slots = 0;
        for (Deque<QueueEntry> q : buildingQueues.values()) {
            for (QueueEntry e : q) {
                if (e.teamRgb() != teamRgb) continue;
                slots += e.unitType() == BuyUnitPayload.UnitType.TANK ? 2 : 1;
            }
        }
        return slots;
    }

    public void clear() {
        buildingQueues.clear();
        setDirty();
    }

    // ── Persistence ──────────────────────────────────────────────────────────

    public static TrainingQueueSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        TrainingQueueSavedData data = new TrainingQueueSavedData();
        ListTag list = tag.getList("Buildings", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag bt = list.getCompound(i);
            BlockPos bpos = new BlockPos(bt.getInt("BX"), bt.getInt("BY"), bt.getInt("BZ"));
            Deque<QueueEntry> queue = new ArrayDeque<>();
            loadQueue(bt.getList("Queue", Tag.TAG_COMPOUND), queue);
            // Empty queues are not restored, so after load every key maps to a non-empty queue.
            if (!queue.isEmpty()) data.buildingQueues.put(bpos, queue);
        }
        return data;
    }

    private static void loadQueue(ListTag list, Deque<QueueEntry> queue) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            // Type is stored as an enum ordinal, so reordering or inserting UnitType constants
            // changes what saved queues mean.
            var type = BuyUnitPayload.UnitType.values()[t.getInt("Type")];
            int team = t.getInt("Team");
            BlockPos spawnPos = new BlockPos(t.getInt("X"), t.getInt("Y"), t.getInt("Z"));
            int ticks = t.getInt("Ticks");
            queue.addLast(new QueueEntry(type, team, spawnPos, ticks));
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, Deque<QueueEntry>> entry : buildingQueues.entrySet()) {
            // Empty queues are skipped so they never reach the save.
            if (entry.getValue().isEmpty()) continue;
            CompoundTag bt = new CompoundTag();
            bt.putInt("BX", entry.getKey().getX());
            bt.putInt("BY", entry.getKey().getY());
            bt.putInt("BZ", entry.getKey().getZ());
            bt.put("Queue", saveQueue(entry.getValue()));
            list.add(bt);
        }
        tag.put("Buildings", list);
        return tag;
    }

    private static ListTag saveQueue(Deque<QueueEntry> queue) {
        ListTag list = new ListTag();
        for (QueueEntry e : queue) {
            CompoundTag t = new CompoundTag();
            // Written as an ordinal; loadQueue reads it back by position in UnitType.values().
            t.putInt("Type", e.unitType().ordinal());
            t.putInt("Team", e.teamRgb());
            t.putInt("X", e.spawnPos().getX());
            t.putInt("Y", e.spawnPos().getY());
            t.putInt("Z", e.spawnPos().getZ());
            t.putInt("Ticks", e.ticksLeft());
            list.add(t);
        }
        return list;
    }
}

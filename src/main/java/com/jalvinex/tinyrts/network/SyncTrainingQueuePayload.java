package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps the player's training-queue display in sync.
 *
 * <p><strong>Field semantics:</strong>
 * <ul>
 *   <li>{@link #frontType} — type of the unit actively being trained.</li>
 *   <li>{@link #frontTicksLeft} — ticks until the current item finishes.</li>
 *   <li>{@link #frontTotalTicks} — total training duration for the current
 *       item.</li>
 *   <li>{@link #queue} — the pending items waiting behind the active one.</li>
 * </ul>
 */
public record SyncTrainingQueuePayload(
        int frontType,
        int frontTicksLeft,
        int frontTotalTicks,
        List<Integer> queue
) implements CustomPacketPayload {

    public static final Type<SyncTrainingQueuePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "sync_training_queue"));

    // Codec for a list of VAR_INT-encoded ints, at most 16 entries.
    private static final StreamCodec<ByteBuf, List<Integer>> INT_LIST_CODEC =
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(16));

    /**
     * The three front fields go out before the queue, in record order, and the decoder reads them
     * back left to right in that same order. The list codec writes a length prefix and then each
     * entry. It fails on either side when the queue holds more than 16 entries instead of
     * truncating it. An empty queue costs one byte.
     */
    public static final StreamCodec<ByteBuf, SyncTrainingQueuePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        ByteBufCodecs.VAR_INT.encode(buf, p.frontType);
                        ByteBufCodecs.VAR_INT.encode(buf, p.frontTicksLeft);
                        ByteBufCodecs.VAR_INT.encode(buf, p.frontTotalTicks);
                        INT_LIST_CODEC.encode(buf, p.queue);
                    },
                    buf -> new SyncTrainingQueuePayload(
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf),
                            INT_LIST_CODEC.decode(buf))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Carries one snapshot of wood, iron, used population and population cap for the red and blue
 * teams as a network payload. STREAM_CODEC writes the eight ints as VAR_INTs in a fixed order and
 * reads them back into the record constructor. type() ties the payload to its channel id.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Current resource amounts, used population and caps for both teams.
 */
public record SyncResourcesPayload(
        int redWood,  int redIron,  int redUsed,  int redCap,
        int blueWood, int blueIron, int blueUsed, int blueCap
) implements CustomPacketPayload {

    /**
     * Channel id tinyrts:sync_resources, which type() returns so the network layer can match this
     * payload with its codec.
     */
    public static final Type<SyncResourcesPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("tinyrts", "sync_resources"));

    public static final StreamCodec<ByteBuf, SyncResourcesPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The write order is the wire format. The decoder below reads red wood,
                        // iron, used and cap, then the blue four, because Java evaluates
                        // constructor arguments left to right, so reordering either side would
                        // swap values without any error. A VAR_INT below 128 (e.g. 50 wood) takes
                        // one byte, 300 takes two, and a negative value takes five.
                        ByteBufCodecs.VAR_INT.encode(buf, p.redWood);
                        ByteBufCodecs.VAR_INT.encode(buf, p.redIron);
                        ByteBufCodecs.VAR_INT.encode(buf, p.redUsed);
                        ByteBufCodecs.VAR_INT.encode(buf, p.redCap);
                        ByteBufCodecs.VAR_INT.encode(buf, p.blueWood);
                        ByteBufCodecs.VAR_INT.encode(buf, p.blueIron);
                        ByteBufCodecs.VAR_INT.encode(buf, p.blueUsed);
                        ByteBufCodecs.VAR_INT.encode(buf, p.blueCap);
                    },
                    buf -> new SyncResourcesPayload(
                            ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf),
                            ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

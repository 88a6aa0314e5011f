/*
 * Carries a move order from the client: the selected entity ids and a world position. The position
 * is split into three doubles for the codec and rebuilt into a Vec3 on decode.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Client→server: list of entity ids + target position for a move command. */
public record MoveUnitsPayload(List<Integer> entityIds, Vec3 targetPos) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MoveUnitsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "move_units"));

    /**
     * The stream holds a count-prefixed VarInt list, decoded into an ArrayList, then x, y and z as
     * eight-byte doubles, so the position always takes 24 bytes and keeps its fractional part.
     */
    public static final StreamCodec<ByteBuf, MoveUnitsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.collection(ArrayList::new, ByteBufCodecs.VAR_INT),
                    MoveUnitsPayload::entityIds,
                    ByteBufCodecs.DOUBLE, p -> p.targetPos().x,
                    ByteBufCodecs.DOUBLE, p -> p.targetPos().y,
                    ByteBufCodecs.DOUBLE, p -> p.targetPos().z,
                    (ids, x, y, z) -> new MoveUnitsPayload(ids, new Vec3(x, y, z)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

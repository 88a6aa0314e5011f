/*
 * Carries an attack order from the client: the ids of the selected entities and the id of the one
 * entity they should attack, serialized by a two-field composite codec.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client→server: list of entity ids + target entity id for attack commands. */
public record AttackMovePayload(List<Integer> entityIds, int targetEntityId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<AttackMovePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "attack_move"));

    /**
     * Writes the id list as a length-prefixed list of VarInts and then the target id as one
     * VarInt; decoding reads them in that same order and passes them to the canonical constructor.
     */
    public static final StreamCodec<ByteBuf, AttackMovePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), AttackMovePayload::entityIds,
                    ByteBufCodecs.VAR_INT, AttackMovePayload::targetEntityId,
                    AttackMovePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Describes a build order: which workers, which structure kind, and the block column (x and z,
 * with no y) to build at. The structure kind travels as its enum ordinal and is turned back into a
 * constant by structureTypeOf during decoding, so both sides must share the same enum order.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client→server to build a structure.
 * Worker IDs are packed into a Collection.
 */
public record BuildStructurePayload(
        List<Integer> entityIds,
        StructureType structureType,
        int blockX,
        int blockZ) implements CustomPacketPayload {

    /**
     * The wire value is the ordinal, so reordering or inserting constants changes which number
     * means which structure; WALL is currently 5.
     */
    public enum StructureType {
        BARRACKS, ARCHER_TOWER, TANK_FACTORY, HOUSE, FORGE, WALL;
    }

    public static final CustomPacketPayload.Type<BuildStructurePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "build_structure"));

    public static final StreamCodec<ByteBuf, BuildStructurePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.collection(ArrayList::new, ByteBufCodecs.VAR_INT),
                    BuildStructurePayload::entityIds,
                    ByteBufCodecs.VAR_INT,
                    p -> p.structureType().ordinal(),
                    ByteBufCodecs.VAR_INT,
                    BuildStructurePayload::blockX,
                    ByteBufCodecs.VAR_INT,
                    BuildStructurePayload::blockZ,
                    (ids, typeOrdinal, x, z) -> new BuildStructurePayload(ids, structureTypeOf(typeOrdinal), x, z));

    /**
     * Maps a decoded ordinal back to a constant. With six constants only 0 to 5 are accepted, and
     * any other value, such as 6 or -1, fails the decode with a DecoderException instead of an
     * array index error.
     */
    private static StructureType structureTypeOf(int ordinal) {
        StructureType[] values = StructureType.values();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new DecoderException("Unknown structure type: " + ordinal);
        }
        return values[ordinal];
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Requests the purchase of count units of one type at the spawner block at spawnerPos. The nested
 * UnitType enum also holds each unit's fixed wood and iron cost, cost label, display name and the
 * building kind it depends on, all answered by exhaustive switches, so a new constant will not
 * compile until every switch has a case. The unit type is sent as its ordinal and checked on
 * decode by unitTypeOf.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client→server: purchase a unit from a spawner. */
public record BuyUnitPayload(UnitType unitType, BlockPos spawnerPos, int count)
        implements CustomPacketPayload {

    /**
     * The wire value is the ordinal, so order matters: SOLDIER is 0 and LUMBERJACK is 5.
     */
    public enum UnitType {
        SOLDIER, ARCHER, TANK, TURRET, MINER, LUMBERJACK;

        /**
         * TURRET shares BARRACKS with SOLDIER, while MINER and LUMBERJACK need only SPAWNER_BASE,
         * a kind that has no matching constant in BuildStructurePayload.StructureType.
         */
        public RequiredBuilding requiredBuilding() {
            return switch (this) {
                case SOLDIER  -> RequiredBuilding.BARRACKS;
                case ARCHER   -> RequiredBuilding.ARCHER_TOWER;
                case TANK     -> RequiredBuilding.TANK_FACTORY;
                case TURRET   -> RequiredBuilding.BARRACKS;
                case MINER    -> RequiredBuilding.SPAWNER_BASE;
                case LUMBERJACK -> RequiredBuilding.SPAWNER_BASE;
            };
        }

        public String costLabel() {
            return switch (this) {
                case SOLDIER  -> "1W 1I";
                case ARCHER   -> "2W";
                case TANK     -> "5I";
                case TURRET   -> "5W 5I";
                case MINER    -> "2W";
                case LUMBERJACK -> "2I";
            };
        }

        public String displayName() {
            return switch (this) {
                case SOLDIER  -> "Soldier";
                case ARCHER   -> "Archer";
                case TANK     -> "Tank";
                case TURRET   -> "Turret";
                case MINER    -> "Miner";
                case LUMBERJACK -> "Lumberjack";
            };
        }

        public int woodCost() {
            return switch (this) {
                case SOLDIER  -> 1;
                case ARCHER   -> 2;
                case TANK     -> 0;
                case TURRET   -> 5;
                case MINER    -> 2;
                case LUMBERJACK -> 0;
            };
        }

        public int ironCost() {
            return switch (this) {
                case SOLDIER  -> 1;
                case ARCHER   -> 0;
                case TANK     -> 5;
                case TURRET   -> 5;
                case MINER    -> 0;
                case LUMBERJACK -> 2;
            };
        }
    }

    public enum RequiredBuilding {
        BARRACKS, ARCHER_TOWER, TANK_FACTORY, SPAWNER_BASE
    }

    public static final CustomPacketPayload.Type<BuyUnitPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "buy_unit"));

    /**
     * Sends the type ordinal, the spawner's x, y and z, and count as five VarInts, where each
     * negative coordinate costs five bytes. Decoding rebuilds the BlockPos from the three numbers.
     */
    public static final StreamCodec<ByteBuf, BuyUnitPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, p -> p.unitType().ordinal(),
                    ByteBufCodecs.VAR_INT, p -> p.spawnerPos().getX(),
                    ByteBufCodecs.VAR_INT, p -> p.spawnerPos().getY(),
                    ByteBufCodecs.VAR_INT, p -> p.spawnerPos().getZ(),
                    ByteBufCodecs.VAR_INT, BuyUnitPayload::count,
                    (typeOrd, x, y, z, count) -> new BuyUnitPayload(
                            unitTypeOf(typeOrd), new BlockPos(x, y, z), count));

    /**
     * Accepts only 0 to 5; any other ordinal fails the decode with a DecoderException.
     */
    private static UnitType unitTypeOf(int ordinal) {
        UnitType[] values = UnitType.values();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new DecoderException("Unknown unit type: " + ordinal);
        }
        return values[ordinal];
    }

    /** Convenience constructor: defaults count to 1. */
    public BuyUnitPayload(UnitType unitType, BlockPos spawnerPos) {
        this(unitType, spawnerPos, 1);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Provides a structure block that owns a ForgeBlockEntity, plus static helpers that add permanent
 * attribute modifiers to soldiers, archers and tanks. When a server player places the block, the
 * player's team color is copied into the new block entity, falling back to 0xFF0000. Each upgrade
 * helper adds its modifier only when no modifier with the same id is present, so repeated calls
 * never stack the bonus. The soldier and tank helpers also heal by the added amount so that the
 * new capacity does not appear as missing health.
 */
package com.jalvinex.tinyrts.world.block;

import com.jalvinex.tinyrts.team.ServerTeamColors;
import com.jalvinex.tinyrts.world.blockentity.ForgeBlockEntity;
import com.jalvinex.tinyrts.world.entity.TankEntity;
import com.jalvinex.tinyrts.world.entity.TinyArcherEntity;
import com.jalvinex.tinyrts.world.entity.TinySoldierEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ForgeBlock extends Block implements EntityBlock {
    /**
     * The ids let the upgrade helpers detect an existing modifier. Each bonus is applied with
     * ADD_VALUE, so it is a flat amount: a soldier with 20 max health would go to 30.
     */
    public static final ResourceLocation SOLDIER_HEALTH_ID =
            ResourceLocation.fromNamespaceAndPath("tinyrts", "forge_soldier_health");
    public static final double SOLDIER_HEALTH_BONUS = 10.0;

    public static final ResourceLocation ARCHER_SPEED_ID =
            ResourceLocation.fromNamespaceAndPath("tinyrts", "forge_archer_speed");
    /**
     * A flat 0.08 is added to the movement speed attribute value, not multiplied into it.
     */
    public static final double ARCHER_SPEED_BONUS = 0.08;

    public static final ResourceLocation TANK_HEALTH_ID =
            ResourceLocation.fromNamespaceAndPath("tinyrts", "forge_tank_health");
    public static final double TANK_HEALTH_BONUS = 30.0;

    public ForgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        // Returning false stops the game from using this block's shape for directional light
        // occlusion.
        return false;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ForgeBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The team color is only written on the server. Clients receive it through the block
        // entity's update tag.
        if (level.isClientSide) return;

        // Any placer that is not a server player leaves the color at -1, which serverTick replaces
        // with a random team color when it runs.
        if (placer instanceof ServerPlayer sp) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof ForgeBlockEntity forge) {
                // setTeamColorRgb masks the value to 24 bits, so any alpha byte returned by the
                // lookup is dropped.
                forge.setTeamColorRgb(
                        ServerTeamColors.getOrDefault(sp, 0xFF0000)
                );
            }
        }
    }

    /**
     * Apply the Forge soldier upgrade to a soldier entity.
     * Safe to call multiple times (the modifier is only added if its id is absent).
     */
    public static void applySoldierUpgrade(TinySoldierEntity e) {
        // The flag is set on every call, even when the modifier is already present or the
        // attribute is missing.
        e.setSoldierForgeUpgraded(true);

        AttributeInstance hp = e.getAttribute(Attributes.MAX_HEALTH);
        // A null attribute skips both the modifier and the heal.
        if (hp != null && hp.getModifier(SOLDIER_HEALTH_ID) == null) {
            hp.addPermanentModifier(new AttributeModifier(SOLDIER_HEALTH_ID, SOLDIER_HEALTH_BONUS, AttributeModifier.Operation.ADD_VALUE));
            // The heal is clamped to the new maximum. For example, 15/20 becomes 25/30, and 28/30
            // at an existing maximum stays capped.
            e.setHealth(Math.min(e.getHealth() + (float) SOLDIER_HEALTH_BONUS, e.getMaxHealth()));
        }
    }

    public static void applyArcherUpgrade(TinyArcherEntity e) {
        // There is no heal step here, because only speed changes.
        e.setForgeUpgraded(true);

        AttributeInstance spd = e.getAttribute(Attributes.MOVEMENT_SPEED);
        if (spd != null && spd.getModifier(ARCHER_SPEED_ID) == null) {
            spd.addPermanentModifier(new AttributeModifier(ARCHER_SPEED_ID, ARCHER_SPEED_BONUS, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Unlike the other two helpers, this one sets no upgrade flag on the entity.
     */
    public static void applyTankUpgrade(TankEntity e) {
        AttributeInstance hp = e.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null && hp.getModifier(TANK_HEALTH_ID) == null) {
            hp.addPermanentModifier(new AttributeModifier(TANK_HEALTH_ID, TANK_HEALTH_BONUS, AttributeModifier.Operation.ADD_VALUE));
            e.setHealth(Math.min(e.getHealth() + (float) TANK_HEALTH_BONUS, e.getMaxHealth()));
        }

        // Poppy in the offhand, never dropped.
        e.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.POPPY));
        // A drop chance of 0 keeps the poppy from dropping on death. The offhand is overwritten on
        // every call, even when the modifier already existed.
        e.setDropChance(EquipmentSlot.OFFHAND, 0.0F);
    }
}

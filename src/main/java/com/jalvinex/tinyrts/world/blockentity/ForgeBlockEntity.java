package com.jalvinex.tinyrts.world.blockentity;

import com.jalvinex.tinyrts.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The base class supplies the team color and HP. This class adds three persisted upgrade flags.
 */
public class ForgeBlockEntity extends AbstractSpawnerStructureBlockEntity {
    public static final int MAX_HP = 100;

    /**
     * All three flags start false and are saved alongside the base class fields.
     */
    private boolean soldierUpgraded = false;
    private boolean archerUpgraded = false;
    private boolean tankUpgraded = false;

    public ForgeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FORGE.get(), pos, state, MAX_HP);
    }

    public boolean isSoldierUpgraded() {
        return soldierUpgraded;
    }

    public boolean isArcherUpgraded() {
        return archerUpgraded;
    }

    public boolean isTankUpgraded() {
        return tankUpgraded;
    }

    public void setSoldierUpgraded(boolean v) {
        this.soldierUpgraded = v;
        // setChanged marks the block entity as dirty so the new flag value is written at the next
        // save.
        setChanged();
    }

    public void setArcherUpgraded(boolean v) {
        this.archerUpgraded = v;
        setChanged();
    }

    public void setTankUpgraded(boolean v) {
        this.tankUpgraded = v;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // These keys sit in the same tag as TeamColorRgb and Hp, so they also reach clients
        // through the inherited update tag.
        tag.putBoolean("SoldierUpgraded", soldierUpgraded);
        tag.putBoolean("ArcherUpgraded", archerUpgraded);
        tag.putBoolean("TankUpgraded", tankUpgraded);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // getBoolean yields false for a missing key, so tags saved without these flags load as not
        // upgraded.
        this.soldierUpgraded = tag.getBoolean("SoldierUpgraded");
        this.archerUpgraded = tag.getBoolean("ArcherUpgraded");
        this.tankUpgraded = tag.getBoolean("TankUpgraded");
    }
}

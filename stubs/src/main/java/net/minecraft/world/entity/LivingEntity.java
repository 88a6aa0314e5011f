// Stand-in for Minecraft's LivingEntity: attributes, health, equipment, hurting and dying.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = EntityAttributeCreationEvent.getSupplier(type);
        this.attributes = supplier == null ? Map.of() : supplier.createInstances();
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0)
                .add(Attributes.MOVEMENT_SPEED, 0.7);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // ── Attributes and health ────────────────────────────────────────

    @Nullable
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** The attribute's value, or its default when the type has no such attribute. */
    public double getAttributeValue(Attribute attribute) {
        // A missing attribute gives its default here; Minecraft's attribute map throws
        // IllegalArgumentException instead.
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    // ── Equipment ────────────────────────────────────────────────────

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    // ── Damage ───────────────────────────────────────────────────────

    /** Lowers health and remembers a living attacker; at zero posts LivingDeathEvent and removes the entity. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive()) return false;
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        setHealth(health - amount);
        // Death removes the entity at once here; Minecraft's entity lies dying for 20 ticks first,
        // and its hurt also weighs armor, invulnerability ticks and absorption.
        if (isDeadOrDying()) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
            remove(RemovalReason.KILLED);
        }
        return true;
    }

    @Nullable
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    // ── Saving ───────────────────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Each entry is one modifier keyed by the attribute's description id; Minecraft writes one
        // entry per attribute, with its base and a modifiers list carrying each operation.
        ListTag modifiers = new ListTag();
        for (AttributeInstance instance : attributes.values()) {
            for (AttributeModifier modifier : instance.getModifiers()) {
                CompoundTag entry = new CompoundTag();
                entry.putString("attribute", instance.getAttribute().getDescriptionId());
                entry.putString("id", modifier.id().toString());
                entry.putDouble("amount", modifier.amount());
                modifiers.add(entry);
            }
        }
        tag.put("attributes", modifiers);
        tag.putFloat("Health", health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        ListTag modifiers = tag.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < modifiers.size(); i++) {
            CompoundTag entry = modifiers.getCompound(i);
            for (AttributeInstance instance : attributes.values()) {
                if (instance.getAttribute().getDescriptionId().equals(entry.getString("attribute"))) {
                    // Every loaded modifier becomes ADD_VALUE whatever it was saved with, since
                    // the operation is not written.
                    instance.addPermanentModifier(new AttributeModifier(ResourceLocation.parse(entry.getString("id")),
                            entry.getDouble("amount"), AttributeModifier.Operation.ADD_VALUE));
                }
            }
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }
}

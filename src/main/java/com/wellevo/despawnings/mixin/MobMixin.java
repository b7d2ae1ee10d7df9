/*
 * Lets mobs that became persistent only by picking up items despawn again, and swaps
 * checkDespawn's distances and two constants for configured values. Three flags record whether the
 * mob picked items up, whether setPersistenceRequired was ever called, and whether it was already
 * persistent before its first pickup. They are saved under DespawningsData and restored on load.
 * In checkDespawn the persistence check reports false for eligible mobs, and the discard call
 * first drops picked-up equipment.
 */
package com.wellevo.despawnings.mixin;

import com.wellevo.despawnings.config.DespawningsConfig;
import com.wellevo.despawnings.core.DespawnEligibility;
import com.wellevo.despawnings.core.DespawningsMob;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MobMixin extends LivingEntity implements DespawningsMob {

    // values() allocates a fresh array per call; the slot list is fixed, so compute it once per class load.
    @Unique
    private static final EquipmentSlot[] DESPAWNINGS$SLOTS = EquipmentSlot.values();

    protected MobMixin(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Set on the first setItemSlotAndDropWhenKilled call; after that it changes only when save
     * data is loaded.
     */
    @Unique
    private boolean despawnings$pickedItems = false;

    /**
     * Set by any call to setPersistenceRequired, whoever makes it, and never cleared at runtime.
     */
    @Unique
    private boolean despawnings$isSetPersistentByOther = false;

    /**
     * Snapshot of f_21353_ taken at the first pickup; recomputed from equipment drop chances when
     * a save has no DespawningsData.
     */
    @Unique
    private boolean despawnings$persistentBeforePickup = false;
    /**
     * Keeps equipment from being dropped twice; it is not saved, so a reloaded mob starts with it
     * false.
     */
    @Unique
    private boolean despawnings$alreadyDropped = false;

    /** The chunk whose live population counter this mob's join is credited to; {@link #DESPAWNINGS_NOT_COUNTED} while uncounted. */
    @Unique
    private long despawnings$countedChunk = DESPAWNINGS_NOT_COUNTED;

    @Shadow
    protected abstract float m_21519_(EquipmentSlot slot);

    @Shadow
    private boolean f_21353_;

    @Inject(method = "setItemSlotAndDropWhenKilled", at = @At("HEAD"))
    private void despawnings$onSetItemSlotAndDropWhenKilled(EquipmentSlot slot, ItemStack stack, CallbackInfo ci) {
        // HEAD runs before the method body, so the snapshot holds f_21353_ as it was before this
        // pickup; only the first pickup records it.
        if (!despawnings$pickedItems) {
            despawnings$pickedItems = true;
            despawnings$persistentBeforePickup = f_21353_;
        }
    }

    @Inject(method = "setPersistenceRequired", at = @At("HEAD"))
    private void despawnings$onSetPersistenceRequired(CallbackInfo ci) {
        this.despawnings$isSetPersistentByOther = true;
    }

    @Redirect(method = "checkDespawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Mob;isPersistenceRequired()Z"))
    private boolean despawnings$redirectIsPersistenceRequired(Mob instance) {
        // Eligible mobs report not persistent to checkDespawn; all others get the original
        // m_21532_ result.
        if (despawnings$isEligibleForDespawnOverride()) {
            return false;
        }

        return instance.m_21532_();
    }

    @Redirect(method = "checkDespawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Mob;discard()V"))
    private void despawnings$redirectDiscard(Mob instance) {
        // Drops are spawned before m_146870_ removes the mob, so they appear at its last position.
        despawnings$dropPickedUpEquipment();
        instance.m_146870_();
    }

    @Redirect(method = "checkDespawn",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/MobCategory;getDespawnDistance()I"),
              require = 0)
    private int despawnings$despawnDistance(MobCategory category) {
        DespawningsConfig config = DespawningsConfig.getInstance();
        // Disabled section or excluded dimension gives the category's own value from m_21611_;
        // otherwise the configured despawnDistance for that category.
        if (!config.despawnDistance.enabled || despawnings$dimensionExcluded(config)) {
            return category.m_21611_();
        }
        return config.distancesFor(category).despawnDistance;
    }

    @Redirect(method = "checkDespawn",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/MobCategory;getNoDespawnDistance()I"),
              require = 0)
    private int despawnings$noDespawnDistance(MobCategory category) {
        // Same rule as the despawn distance, using m_21612_ and keepAliveDistance.
        DespawningsConfig config = DespawningsConfig.getInstance();
        if (!config.despawnDistance.enabled || despawnings$dimensionExcluded(config)) {
            return category.m_21612_();
        }
        return config.distancesFor(category).keepAliveDistance;
    }

    /**
     * Replaces each literal 600 in checkDespawn with idleTicks; require = 0 lets loading continue
     * if no such constant is found.
     */
    @ModifyConstant(method = "checkDespawn", constant = @Constant(intValue = 600), require = 0)
    private int despawnings$idleTicks(int vanilla) {
        DespawningsConfig config = DespawningsConfig.getInstance();
        if (!config.softDespawn.enabled || despawnings$dimensionExcluded(config)) {
            return vanilla;
        }
        return config.softDespawn.idleTicks;
    }

    @ModifyConstant(method = "checkDespawn", constant = @Constant(intValue = 800), require = 0)
    private int despawnings$softDespawnChance(int vanilla) {
        DespawningsConfig config = DespawningsConfig.getInstance();
        if (!config.softDespawn.enabled || despawnings$dimensionExcluded(config)) {
            return vanilla;
        }
        // Clamped to at least 1, so a configured 0 or -5 becomes 1.
        return Math.max(1, config.softDespawn.chanceDenominator);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void despawnings$onAddAdditionalSaveData(CompoundTag tag, CallbackInfo ci) {
        // Mobs with all three flags false write nothing, so their save data is unchanged.
        if (!despawnings$pickedItems && !despawnings$isSetPersistentByOther && !despawnings$persistentBeforePickup) {
            return;
        }

        CompoundTag customTag = new CompoundTag();
        customTag.m_128379_("PickedItems", despawnings$pickedItems);
        customTag.m_128379_("SetPersistentByOther", despawnings$isSetPersistentByOther);
        customTag.m_128379_("PersistentBeforePickup", despawnings$persistentBeforePickup);
        tag.m_128365_("DespawningsData", customTag);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void despawnings$onReadAdditionalSaveData(CompoundTag tag, CallbackInfo ci) {
        // NBT type 10 is a compound tag; a missing or differently typed entry falls through to the
        // fallback.
        if (tag.m_128425_("DespawningsData", 10)) {
            CompoundTag customTag = tag.m_128469_("DespawningsData");
            this.despawnings$pickedItems = customTag.m_128471_("PickedItems");
            this.despawnings$isSetPersistentByOther = customTag.m_128471_("SetPersistentByOther");
            this.despawnings$persistentBeforePickup = customTag.m_128471_("PersistentBeforePickup");
        } else if (f_21353_) {
            // fallback for world saves that existed prior to this mod being added
            for (EquipmentSlot slot : DESPAWNINGS$SLOTS) {
                // A slot whose drop chance from m_21519_ exceeds 1.0 counts as picked up, the same
                // test dropPickedUpEquipment uses. For example a helmet slot at 2.0 sets
                // pickedItems and leaves the other flags false, so pickupPersistenceOnly becomes
                // true.
                if (m_21519_(slot) > 1.0f) {
                    despawnings$pickedItems = true;
                    despawnings$persistentBeforePickup = false;
                    return;
                }
            }
            // No slot above 1.0 means the persistence is recorded as predating any pickup. When
            // f_21353_ is false and there is no tag, all flags keep their false defaults.
            despawnings$persistentBeforePickup = true;
        }
    }

    @Unique
    private boolean despawnings$dimensionExcluded(DespawningsConfig config) {
        return config.isDimensionExcluded(m_9236_().m_46472_().m_135782_());
    }

    @Override
    public boolean despawnings$pickedUpItems() {
        return despawnings$pickedItems;
    }

    @Override
    public boolean despawnings$pickupPersistenceOnly() {
        // True only when the mob picked items up and neither other flag is set; a single
        // setPersistenceRequired call rules it out from then on.
        return despawnings$pickedItems && !despawnings$isSetPersistentByOther && !despawnings$persistentBeforePickup;
    }

    @Override
    public long despawnings$countedChunk() {
        return despawnings$countedChunk;
    }

    @Override
    public void despawnings$setCountedChunk(long chunkKey) {
        // Stores the key as given; this class only hands it back through despawnings$countedChunk.
        despawnings$countedChunk = chunkKey;
    }

    @Unique
    private boolean despawnings$isEligibleForDespawnOverride() {
        // Every condition must hold: pickup-only persistence, pickupDespawn enabled, dimension not
        // excluded, not an Npc, no persistent anger and not protected.
        if (!despawnings$pickupPersistenceOnly()) {
            return false;
        }

        DespawningsConfig config = DespawningsConfig.getInstance();
        if (!config.pickupDespawn.enabled || despawnings$dimensionExcluded(config)) {
            return false;
        }

        Mob self = (Mob) (Object) this;
        if (self instanceof Npc || DespawnEligibility.hasPersistentAnger(self)) {
            return false;
        }

        return !DespawnEligibility.isProtected(self, config);
    }

    @Override
    public void despawnings$dropPickedUpEquipment() {
        // Runs at most once per mob instance, and only for mobs that picked items up.
        if (!despawnings$pickedItems || despawnings$alreadyDropped) {
            return;
        }

        DespawningsConfig config = DespawningsConfig.getInstance();
        if (!config.pickupDespawn.dropItemsOnDespawn) {
            return;
        }

        Mob self = (Mob) (Object) this;
        if (self.m_9236_().f_46443_) { // isClientSide
            return;
        }

        // Marked before scanning, so a mob with nothing to drop, or whose drops event is
        // cancelled, is never scanned again.
        despawnings$alreadyDropped = true;
        // allocated lazily: most mobs have nothing to drop
        List<ItemEntity> drops = null;
        for (EquipmentSlot slot : DESPAWNINGS$SLOTS) {
            ItemStack stack = self.m_6844_(slot);
            if (stack.m_41619_()) {
                continue;
            }

            // only items with a drop chance above 1 (picked up), and never items with the curse of vanishing.
            if (m_21519_(slot) <= 1.0f || EnchantmentHelper.m_44924_(stack)) {
                continue;
            }

            // Each drop is a new ItemEntity at the mob's position holding the stack's m_41777_
            // result.
            ItemEntity itemEntity = new ItemEntity(self.m_9236_(), self.m_20185_(), self.m_20186_(), self.m_20189_(), stack.m_41777_());
            itemEntity.m_32060_();
            if (drops == null) {
                drops = new ArrayList<>(4);
            }
            drops.add(itemEntity);
        }

        if (drops == null) {
            return;
        }

        if (config.pickupDespawn.fireLivingDropsEvent) {
            // Posted with looting level 0 and recentlyHit false. A cancelled event spawns nothing;
            // otherwise the event's drop list, as listeners left it, is copied and used.
            LivingDropsEvent event = new LivingDropsEvent(self, m_269291_().m_269264_(), drops, 0, false);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return;
            }
            drops = new ArrayList<>(event.getDrops());
        }

        for (ItemEntity item : drops) {
            self.m_9236_().m_7967_(item);
        }
    }
}

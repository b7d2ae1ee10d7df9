/*
 * Caps how many pushes each living entity performs per tick by redirecting the doPush call in
 * pushEntities to a counting method. The count and the f_19797_ value it belongs to live on each
 * entity, and the count restarts whenever f_19797_ changes. With collisions disabled every push
 * goes through, and require = 0 lets loading continue if the call is not found.
 */
package com.wellevo.despawnings.mixin;

import com.wellevo.despawnings.config.DespawningsConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Mixin onto {@link LivingEntity} that caps entity pushes per entity per tick. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin extends Entity {

    @Shadow
    protected abstract void m_7324_(Entity entity);

    @Unique
    private int despawnings$pushBudgetTick = -1;

    /**
     * Pushes already done for the f_19797_ value held in despawnings$pushBudgetTick.
     */
    @Unique
    private int despawnings$pushesThisTick = 0;

    public LivingEntityMixin(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Redirect(method = "pushEntities",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;doPush(Lnet/minecraft/world/entity/Entity;)V"),
              require = 0)
    private void despawnings$limitPushes(LivingEntity self, Entity other) {
        DespawningsConfig.Collisions config = DespawningsConfig.getInstance().collisions;
        if (!config.enabled) {
            m_7324_(other);
            return;
        }

        // reset the budget on a new tick
        if (f_19797_ != despawnings$pushBudgetTick) {
            despawnings$pushBudgetTick = f_19797_;
            despawnings$pushesThisTick = 0;
        }
        // With maxPushesPerTick 3, the fourth and later pushes in the same tick are dropped; 0 or
        // below drops every push while enabled.
        if (despawnings$pushesThisTick >= config.maxPushesPerTick) {
            return;
        }
        despawnings$pushesThisTick++;

        m_7324_(other);
    }
}

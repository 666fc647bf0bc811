/*
 * Gives every EnderDragon a lazily created DragonBrain and routes several vanilla behaviours
 * through it. On the server, each AI step ticks the brain while it is active. An active brain also
 * changes combat: head and wing contact damage become the dragon's attack damage times config
 * multipliers, wing knockback goes through DragonBrain.push, and crystal healing is capped from
 * stage 2 onward. Saving writes the holding-pattern phase id in place of a skill phase and then
 * the brain's data. Loading passes the tag to the brain after vanilla has read its own fields.
 */
package com.alsator.mixin;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonBrainHolder;
import com.alsator.dragon.phase.SkillPhase;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The dragon core mixin.
 */
@Mixin(EnderDragon.class)
public abstract class EnderDragonMixin extends Mob implements DragonBrainHolder {

    /**
     * Null until the first edp$getBrain call; every hook reads it through that getter.
     */
    @Unique private DragonBrain edp$brain;

    protected EnderDragonMixin(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public DragonBrain edp$getBrain() {
        // Lazy creation gives every hook a brain whatever order they run in, including load before
        // the first tick.
        if (edp$brain == null) {
            edp$brain = new DragonBrain((EnderDragon) (Object) this);
        }
        return edp$brain;
    }

    @ModifyArg(
            method = "checkCrystals",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/boss/enderdragon/EnderDragon;setHealth(F)V")
    )
    private float edp$capCrystalHeal(float health) {
        // On the client, or with the cap turned off in config, vanilla's healed value passes
        // through.
        if (level().isClientSide() || !EdpConfig.STAGE_HEAL_CAP.get()) {
            return health;
        }
        // An inactive brain or a stage below 2 leaves crystal healing uncapped.
        if (!edp$getBrain().active() || edp$getBrain().stage() < 2) {
            return health;
        }
        // Example: with max health 200 and a config factor of 0.5, the cap is 100. Healing from 80
        // to 81 gives min(81, max(100, 80)) = 81. Healing from 100 to 101 gives min(101, 100) =
        // 100, so no gain. Above the cap, at 150 to 151, the result is min(151, 150) = 150, so
        // health holds but never drops.
        float cap = (float) (getMaxHealth() * EdpConfig.STAGE_TWO_HEALTH.get());
        return Math.min(health, Math.max(cap, getHealth()));
    }

    /**
     * Ticks the brain at the start of each server-side AI step.
     */
    @Inject(method = "aiStep", at = @At("HEAD"))
    private void edp$tickBrain(CallbackInfo ci) {
        // Client copies, dying dragons and NoAi dragons skip the brain entirely.
        if (level().isClientSide() || isDeadOrDying() || isNoAi()) {
            return;
        }
        if (edp$getBrain().active()) {
            edp$getBrain().tick();
        }
    }

    @ModifyArg(
            method = "hurt(Lnet/minecraft/server/level/ServerLevel;Ljava/util/List;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurtServer(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            index = 2
    )
    private float edp$headDamage(float original) {
        // Index 2 is hurtServer's damage amount. An active brain replaces it outright with attack
        // damage times the multiplier instead of scaling vanilla's value.
        if (!edp$getBrain().active()) {
            return original;
        }
        return (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * EdpConfig.HEAD_CONTACT_MULTIPLIER.get());
    }

    @ModifyArg(
            method = "knockBack",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurtServer(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            index = 2
    )
    private float edp$wingDamage(float original) {
        if (!edp$getBrain().active()) {
            return original;
        }
        return (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) * EdpConfig.WING_CONTACT_MULTIPLIER.get());
    }

    @Redirect(
            method = "knockBack",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;push(DDD)V")
    )
    private void edp$scaledPush(Entity target, double x, double y, double z) {
        // An inactive brain keeps vanilla knockback exactly.
        if (!edp$getBrain().active()) {
            target.push(x, y, z);
            return;
        }
        DragonBrain.push(target, x, y, z);
    }

    /**
     * Saves a skill phase as the holding pattern phase, then saves the brain.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void edp$save(ValueOutput tag, CallbackInfo ci) {
        EnderDragon self = (EnderDragon) (Object) this;
        // Written at TAIL, this overwrites the phase id vanilla stored under the same key, so a
        // reload resumes in the holding pattern and not in a skill phase.
        if (self.getPhaseManager().getCurrentPhase() instanceof SkillPhase) {
            tag.putInt("DragonPhase", EnderDragonPhase.HOLDING_PATTERN.getId());
        }
        edp$getBrain().save(tag);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void edp$load(ValueInput tag, CallbackInfo ci) {
        // Runs at TAIL, after vanilla has restored its own fields from the tag.
        edp$getBrain().load(tag);
    }
}

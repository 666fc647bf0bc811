/*
 * Hooks the head of the holding-pattern phase's strafe so the dragon's brain gets the first chance
 * to act. When tryStartSkill accepts the target player, the vanilla strafe is cancelled; otherwise
 * it runs unchanged. The cast of dragon to DragonBrainHolder relies on EnderDragonMixin adding
 * that interface to every EnderDragon.
 */
package com.alsator.mixin;

import com.alsator.dragon.DragonBrainHolder;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.AbstractDragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonHoldingPatternPhase;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the dragon's brain start a skill in place of the vanilla strafe.
 */
@Mixin(DragonHoldingPatternPhase.class)
public abstract class DragonHoldingPatternPhaseMixin extends AbstractDragonPhaseInstance {

    /**
     * Only satisfies the superclass for compilation; Mixin does not merge this constructor into
     * the target.
     */
    protected DragonHoldingPatternPhaseMixin(EnderDragon dragon) {
        super(dragon);
    }

    @Inject(method = "strafePlayer", at = @At("HEAD"), cancellable = true)
    private void edp$replaceStrafe(Player player, CallbackInfo ci) {
        // edp$getBrain creates the brain on first use, so this call never sees a null brain.
        if (((DragonBrainHolder) dragon).edp$getBrain().tryStartSkill(player)) {
            ci.cancel();
        }
    }
}

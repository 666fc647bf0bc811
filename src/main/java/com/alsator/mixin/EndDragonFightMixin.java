/*
 * Marks the dragon from a respawn ritual as enhanced when at least one of the ritual's crystals is
 * an Ending Crystal. The HEAD hook on setRespawnStage sets a flag when the stage becomes END, and
 * the RETURN hook clears it. The flag is therefore true only inside that one call. A dragon passed
 * to addFreshEntity from createNewDragon during that window has its brain marked enhanced.
 */
package com.alsator.mixin;

import com.alsator.dragon.DragonBrainHolder;
import com.alsator.item.EndingCrystalItem;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.dimension.end.DragonRespawnStage;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries the "was boosted by an Ending Crystal" flag from the crystals that start a respawn to
 * the dragon that spawns.
 */
@Mixin(EnderDragonFight.class)
public abstract class EndDragonFightMixin {

    @Shadow private List<EntityReference<EndCrystal>> respawnCrystals;
    @Shadow private ServerLevel level;
    /**
     * False by default; true only between the head and return of a setRespawnStage(END) call that
     * found an Ending Crystal.
     */
    @Unique private boolean edp$pendingEnhanced;

    @Inject(method = "setRespawnStage", at = @At("HEAD"))
    private void edp$checkCrystals(DragonRespawnStage stage, CallbackInfo ci) {
        // Earlier stages are ignored, and a null crystal list leaves the flag false.
        if (stage == DragonRespawnStage.END && respawnCrystals != null) {
            for (EntityReference<EndCrystal> ref : respawnCrystals) {
                // A reference that no longer resolves to a loaded crystal gives null and is
                // skipped by the check below.
                EndCrystal crystal = ref.getEntity(level, EndCrystal.class);
                if (crystal != null && EndingCrystalItem.isEndingCrystal(crystal)) {
                    edp$pendingEnhanced = true;
                    // One Ending Crystal is enough, so the scan stops at the first match.
                    break;
                }
            }
        }
    }

    @Inject(method = "setRespawnStage", at = @At("RETURN"))
    private void edp$clearPending(DragonRespawnStage stage, CallbackInfo ci) {
        // Clearing on every return keeps a later createNewDragon outside a respawn from inheriting
        // the flag.
        edp$pendingEnhanced = false;
    }

    @ModifyArg(
            method = "createNewDragon",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z")
    )
    private Entity edp$markDragon(Entity entity) {
        // Only entities carrying a brain are marked; the entity is returned unchanged so the spawn
        // goes ahead as normal.
        if (edp$pendingEnhanced && entity instanceof DragonBrainHolder holder) {
            holder.edp$getBrain().markEnhanced();
        }
        return entity;
    }
}

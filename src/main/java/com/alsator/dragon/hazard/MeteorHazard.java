/*
 * Waits until age reaches impactTick, then in one tick damages and knocks away every victim whose
 * feet are within radius of the impact point. It plays an explosion sound, optionally sets off a
 * block-breaking explosion sourced from the dragon, and returns false.
 */
package com.alsator.dragon.hazard;

import com.alsator.dragon.DragonBrain;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Marks a spot and detonates after a delay: damage + knock-up, with
 * optional block damage.
 */
public final class MeteorHazard extends Hazard {

    private final Vec3 impact;
    private final int impactTick;
    private final double radius;
    private final double multiplier;
    private final boolean breakBlocks;

    public MeteorHazard(Vec3 impact, int impactTick, double radius, double multiplier, boolean breakBlocks) {
        this.impact = impact;
        this.impactTick = impactTick;
        this.radius = radius;
        this.multiplier = multiplier;
        this.breakBlocks = breakBlocks;
    }

    @Override
    public boolean tick(ServerLevel level, DragonBrain brain) {
        age++;
        if (age < impactTick) return true;

        AABB box = new AABB(impact, impact).inflate(radius);
        for (LivingEntity victim : brain.victims(box)) {
            // The box is a cube, so victims in its corners beyond the radius are filtered out by
            // this feet distance.
            double dist = victim.position().distanceTo(impact);
            if (dist <= radius) {
                // Falloff runs from 1.0 at the centre to 0.5 at the edge. With radius 6 and dist 3
                // it is 0.75, giving a horizontal knock of 0.9; the upward knock stays 0.5.
                double falloff = 1.0 - 0.5 * dist / radius;
                brain.damage(victim, multiplier * falloff);
                brain.knockFrom(victim, impact, 1.2 * falloff, 0.5);
            }
        }
        level.playSound(null, impact.x, impact.y, impact.z, SoundEvents.GENERIC_EXPLODE,
                SoundSource.HOSTILE, 3.0F, 0.7F + level.getRandom().nextFloat() * 0.2F);
        // This explosion, of power 2, is a separate effect on top of the damage above.
        if (breakBlocks) {
            level.explode(brain.dragon(), impact.x, impact.y, impact.z, 2.0F,
                    Level.ExplosionInteraction.MOB);
        }
        return false;
    }
}

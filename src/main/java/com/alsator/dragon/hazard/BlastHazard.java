/*
 * Counts ticks up to delay, then in a single tick damages and knocks back every victim within
 * radius of pos, scaled down with distance. It then plays the optional sound and returns false so
 * it is not ticked again.
 */
package com.alsator.dragon.hazard;

import com.alsator.dragon.DragonBrain;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A single point that detonates after a delay: damage + knockback + sound. */
public final class BlastHazard extends Hazard {

    private final Vec3 pos;
    private final int delay;
    private final double radius;
    private final double multiplier;
    private final double knockHorizontal;
    private final double knockVertical;
    /**
     * When null, the detonation plays no sound.
     */
    @Nullable
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;

    public BlastHazard(Vec3 pos, int delay, double radius, double multiplier,
                       double knockHorizontal, double knockVertical,
                       @Nullable SoundEvent sound, float volume, float pitch) {
        this.pos = pos;
        this.delay = delay;
        this.radius = radius;
        this.multiplier = multiplier;
        this.knockHorizontal = knockHorizontal;
        this.knockVertical = knockVertical;
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public boolean tick(ServerLevel level, DragonBrain brain) {
        age++;
        // With delay 5, ticks 1 to 4 keep waiting and the blast goes off on tick 5. A delay of 0
        // or 1 detonates on the first tick.
        if (age < delay) return true;

        // The box reaches one block further up and down than the radius, so victims standing
        // slightly off the blast height are still tested.
        AABB box = new AABB(pos, pos).inflate(radius, radius + 1.0, radius);
        for (LivingEntity victim : brain.victims(box)) {
            Vec3 center = victim.position().add(0, victim.getBbHeight() * 0.5, 0);
            // Whichever of the feet or the body centre is nearer to pos decides the distance.
            double dist = Math.min(center.distanceTo(pos), victim.position().distanceTo(pos));
            if (dist <= radius) {
                // Falloff runs from 1.0 at pos down to 0.6 at the edge; with radius 4 and dist 2
                // it is 0.8. Only the horizontal knock is scaled by it.
                double falloff = 1.0 - 0.4 * dist / radius;
                brain.damage(victim, multiplier * falloff);
                brain.knockFrom(victim, pos, knockHorizontal * falloff, knockVertical);
            }
        }

        if (sound != null) {
            level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.HOSTILE,
                    volume, pitch + level.getRandom().nextFloat() * 0.15F);
        }
        return false;
    }
}

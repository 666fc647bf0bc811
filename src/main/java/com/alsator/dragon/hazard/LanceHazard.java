/*
 * Waits charge ticks, then in one tick hits every victim near the origin-to-end segment, pushes
 * them along its horizontal direction and plays a sonic boom at the end point, returning false so
 * it stops.
 */
package com.alsator.dragon.hazard;

import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.EdpMath;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A line strike: charges briefly, then stabs a line from {@code origin}
 * to {@code end}. Everything within {@code radius} of that segment takes
 * one hit and is pushed along the line's horizontal direction.
 */
public final class LanceHazard extends Hazard {

    private final Vec3 origin;
    private final Vec3 end;
    private final int charge;
    private final double radius;
    private final double multiplier;

    public LanceHazard(Vec3 origin, Vec3 end, int charge, double radius, double multiplier) {
        this.origin = origin;
        this.end = end;
        this.charge = charge;
        this.radius = radius;
        this.multiplier = multiplier;
    }

    @Override
    public boolean tick(ServerLevel level, DragonBrain brain) {
        age++;
        // With charge 10, the strike lands on tick 10.
        if (age < charge) return true;

        Vec3 dir = end.subtract(origin);
        Vec3 side = new Vec3(dir.x, 0, dir.z);
        // For a vertical or zero-length segment, side stays near zero and is not normalized, so
        // the push is almost entirely its fixed 0.35 upward part.
        if (side.lengthSqr() > 1.0e-6) side = side.normalize();

        // This is a broad box around the segment's bounds; the exact distance test follows.
        AABB box = new AABB(origin, end).inflate(radius + 1.0);
        for (LivingEntity victim : brain.victims(box)) {
            Vec3 center = victim.position().add(0, victim.getBbHeight() * 0.5, 0);
            // Half the victim's width is added so its edge counts, not just its centre. With
            // radius 1.5 and width 0.6, the centre must be within 1.8 of the segment.
            if (EdpMath.distanceToSegment(center, origin, end) <= radius + victim.getBbWidth() * 0.5) {
                brain.damage(victim, multiplier);
                DragonBrain.push(victim, side.x * 0.5, 0.35, side.z * 0.5);
            }
        }
        level.playSound(null, end.x, end.y, end.z, SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.HOSTILE, 3.0F, 1.3F + level.getRandom().nextFloat() * 0.2F);
        return false;
    }
}

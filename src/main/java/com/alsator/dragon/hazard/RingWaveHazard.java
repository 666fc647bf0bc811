/*
 * Expands a ring from the centre at a fixed speed after a delay, hitting grounded victims whose
 * horizontal distance lies within THICKNESS of the current radius. Entity ids in a set ensure each
 * victim is hit at most once over the whole wave. The hazard ends once the radius passes
 * maxRadius.
 */
package com.alsator.dragon.hazard;

import com.alsator.dragon.DragonBrain;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A ring that grows from a centre and sweeps outward: a thin annulus of
 * moving damage. Each grounded victim is hit once (by entity id) when the
 * expanding radius passes them at roughly the centre's height.
 */
public final class RingWaveHazard extends Hazard {

    private static final double THICKNESS = 1.0;
    private static final double HEIGHT = 4.0;

    private final Vec3 center;
    private final int delay;
    private final double speed;
    private final double maxRadius;
    private final double multiplier;
    /**
     * Holds ids of victims already hit during this wave's life; the set is never cleared.
     */
    private final IntOpenHashSet hit = new IntOpenHashSet();

    public RingWaveHazard(Vec3 center, int delay, double speed, double maxRadius, double multiplier) {
        this.center = center;
        this.delay = delay;
        this.speed = speed;
        this.maxRadius = maxRadius;
        this.multiplier = multiplier;
    }

    @Override
    public boolean tick(ServerLevel level, DragonBrain brain) {
        age++;
        // Counts ticks since the ring started; it is negative while still waiting out the delay.
        int local = age - delay;
        if (local < 0) return true;
        // The radius grows linearly: at speed 0.8, local 10 gives r = 8. At local 0, r is 0.
        double r = local * speed;
        // With maxRadius 20 and speed 0.8, local 25 is the last active tick (r = 20) and local 26
        // ends the hazard.
        if (r > maxRadius) return false;

        AABB box = new AABB(center, center).inflate(r + THICKNESS, HEIGHT, r + THICKNESS);
        for (LivingEntity victim : brain.victims(box)) {
            if (hit.contains(victim.getId())) continue;
            // Airborne victims are skipped without being recorded, so one who lands while the ring
            // still covers them can be hit then.
            if (!victim.onGround() || Math.abs(victim.getY() - center.y) >= HEIGHT) continue;
            double dx = victim.getX() - center.x;
            double dz = victim.getZ() - center.z;
            double d = Math.sqrt(dx * dx + dz * dz);
            // This is an annulus two blocks wide: with r = 8, horizontal distances from 7 to 9 are
            // hit.
            if (Math.abs(d - r) <= THICKNESS) {
                hit.add(victim.getId());
                brain.damage(victim, multiplier);
                brain.knockFrom(victim, center, 0.8, 0.45);
            }
        }
        return true;
    }
}

/*
 * Damages every victim within a flat radius of pos on every tenth tick, until age reaches life.
 */
package com.alsator.dragon.hazard;

import com.alsator.dragon.DragonBrain;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A disc of burning ground: deals area damage every 10 ticks until its
 * life runs out.
 */
public final class ScorchHazard extends Hazard {

    private final Vec3 pos;
    private final double radius;
    private final int life;
    private final double multiplier;

    public ScorchHazard(Vec3 pos, double radius, int life, double multiplier) {
        this.pos = pos;
        this.radius = radius;
        this.life = life;
        this.multiplier = multiplier;
    }

    @Override
    public boolean tick(ServerLevel level, DragonBrain brain) {
        age++;
        // Pulses land at ages 10, 20 and so on. With life 100, the pulse at age 100 still applies
        // before the hazard ends, so there are ten pulses.
        if (age % 10 == 0) {
            AABB box = new AABB(pos, pos).inflate(radius, 2.0, radius);
            for (LivingEntity victim : brain.victims(box)) {
                double dx = victim.getX() - pos.x;
                double dz = victim.getZ() - pos.z;
                // Reach is tested horizontally only; the height limit comes from the box, two
                // blocks up and down.
                if (dx * dx + dz * dz <= radius * radius) {
                    brain.damage(victim, multiplier);
                }
            }
        }
        return age < life;
    }
}

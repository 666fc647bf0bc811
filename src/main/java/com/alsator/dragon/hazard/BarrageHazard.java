/*
 * Flies a volley of projectiles from one shared origin, each moving by its own fixed velocity
 * every tick. Three parallel arrays, indexed by projectile, hold the position, the velocity and
 * whether it is still live. Each tick moves every live projectile one step, unless it hits a block
 * or finds a victim. A hit damages the victim and sends a hit event carrying the volley id and the
 * projectile's index. The volley stops once no projectile moved in a tick or age reaches life.
 */
package com.alsator.dragon.hazard;

import com.alsator.dragon.DragonBrain;
import com.alsator.network.VfxPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A volley of projectiles flying in fixed directions from a single origin.
 * After the first few ticks each one stops at the first block it meets;
 * otherwise it stops at the first entity it hits.
 */
public final class BarrageHazard extends Hazard {

    /**
     * Sent with every hit event, together with the projectile index, so a hit can be tied to this
     * volley.
     */
    private final int id;
    private final Vec3[] positions;
    private final Vec3[] velocities;
    private final boolean[] alive;
    private final int life;
    private final double multiplier;
    private final double hitRadius;

    public BarrageHazard(int id, Vec3 origin, Vec3[] directions, double speed, int life, double multiplier) {
        // The short form uses a default hit radius of 0.6.
        this(id, origin, directions, speed, life, multiplier, 0.6);
    }

    public BarrageHazard(int id, Vec3 origin, Vec3[] directions, double speed, int life,
                         double multiplier, double hitRadius) {
        this.id = id;
        this.velocities = new Vec3[directions.length];
        this.positions = new Vec3[directions.length];
        this.alive = new boolean[directions.length];
        for (int i = 0; i < directions.length; i++) {
            this.positions[i] = origin;
            // The per-tick step is the direction scaled by speed, and directions are not
            // normalized here. A unit direction at speed 1.5 moves 1.5 blocks a tick; a direction
            // of length 2 would move 3.
            this.velocities[i] = directions[i].scale(speed);
            this.alive[i] = true;
        }
        this.life = life;
        this.multiplier = multiplier;
        this.hitRadius = hitRadius;
    }

    @Override
    public boolean tick(ServerLevel level, DragonBrain brain) {
        age++;
        boolean any = false;
        for (int i = 0; i < positions.length; i++) {
            if (!alive[i]) continue;
            Vec3 from = positions[i];
            Vec3 to = from.add(velocities[i]);
            // Block clipping is skipped while age is 1 to 3, so early steps pass through terrain
            // near the origin. From age 4, the step segment is clipped against block colliders,
            // with fluids ignored.
            if (age > 3) {
                BlockHitResult hit = level.clip(new ClipContext(from, to,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, brain.dragon()));
                if (hit.getType() != HitResult.Type.MISS) {
                    alive[i] = false;
                    continue;
                }
            }
            // The box spans the whole step and is grown by hitRadius on every side, so victims
            // beside the path count too. Entity hits still apply during the first three ticks.
            LivingEntity victim = brain.firstVictim(new AABB(from, to).inflate(hitRadius));
            if (victim != null) {
                brain.damage(victim, multiplier);
                alive[i] = false;
                CompoundTag data = new CompoundTag();
                data.putInt("id", id);
                data.putInt("index", i);
                brain.sendVfx(VfxPayload.BARRAGE_HIT, data);
            } else {
                // Only projectiles that neither hit a block nor found a victim advance and count
                // toward keeping the volley alive.
                positions[i] = to;
                any = true;
            }
        }
        // With life 40, this returns false on the tick where age becomes 40, even if projectiles
        // are still flying.
        return any && age < life;
    }
}

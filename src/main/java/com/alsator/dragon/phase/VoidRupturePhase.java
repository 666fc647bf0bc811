/*
 * Runs the void-rupture attack. start lifts the dragon to at least 14 blocks above the ground.
 * serverTick keeps the dragon facing the nearest target, calls cast once at CAST_TICK, and
 * finishes the phase when tick reaches duration. cast lays timed BlastHazards in lines over the
 * ground and sends all their positions and delays to clients as one RUPTURE effect. It then
 * stretches duration so the phase outlasts the last blast.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.hazard.BlastHazard;
import com.alsator.network.VfxPayload;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/** Lines of void blasts erupt along the ground from below the dragon out toward the players. */
public class VoidRupturePhase extends SkillPhase {
    private static final int CAST_TICK = 16;
    private static final int FIRST_DELAY = 18;
    private static final double STEP = 3.0;
    private static final double MAX_LENGTH = 48.0;
    private static final double RADIUS = 2.0;

    /**
     * Set to 56 in start; cast replaces it based on the largest blast delay, and it stays 56 if
     * cast finds no targets.
     */
    private int duration;

    public VoidRupturePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain b = brain();
        if (b.combatTargets().isEmpty()) {
            return false;
        }
        double minY = b.groundY(dragon.getX(), dragon.getZ(), dragon.getY()) + 14.0;
        this.moveTarget = new Vec3(dragon.getX(), Math.max(dragon.getY(), minY), dragon.getZ());
        this.moveSpeed = 0.7;
        this.duration = 56;
        b.playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 6.0f, 0.8f);
        return true;
    }

    @Override
    protected void serverTick() {
        LivingEntity nearest = nearest();
        if (nearest != null) {
            this.faceDirection = nearest.position().subtract(dragon.position());
        }
        if (tick == CAST_TICK) {
            cast();
        }
        if (tick >= duration) {
            finish();
        }
    }

    /**
     * Picks the target with the smallest squared distance to the dragon; returns null when there
     * are no combat targets.
     */
    @Nullable
    private LivingEntity nearest() {
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity player : brain().combatTargets()) {
            double d = player.distanceToSqr(dragon);
            if (d < bestDistance) {
                bestDistance = d;
                best = player;
            }
        }
        return best;
    }

    /**
     * Runs a line of {@link BlastHazard}s from the ground below the dragon toward each of up to four players,
     * reaching 12 blocks past them, plus two flanking lines per player from stage 2 on. Blasts further out go off later.
     */
    private void cast() {
        DragonBrain b = brain();
        List<LivingEntity> players = b.combatTargets();
        if (players.isEmpty()) {
            return;
        }
        double multiplier = EdpConfig.VOID_RUPTURE.damage.get();
        // The line origin is the groundY result under the dragon, looked up from 14 blocks below
        // its body.
        Vec3 origin = new Vec3(dragon.getX(), b.groundY(dragon.getX(), dragon.getZ(), dragon.getY() - 14.0), dragon.getZ());
        ListTag points = new ListTag();
        int maxDelay = 0;

        // Only the first four targets in list order get lines.
        int targets = Math.min(4, players.size());
        for (int p = 0; p < targets; p++) {
            LivingEntity player = players.get(p);
            Vec3 flat = new Vec3(player.getX() - origin.x, 0.0, player.getZ() - origin.z);
            double dist = flat.length();
            // A player standing right over the origin gets a random bearing and a distance of 0,
            // so its line is just 12 blocks long.
            if (dist < 1.0e-3) {
                float yaw = dragon.getRandom().nextFloat() * Mth.TWO_PI;
                flat = new Vec3(Mth.cos(yaw), 0.0, Mth.sin(yaw));
                dist = 0.0;
            }
            Vec3 dir = flat.normalize();
            // Example: a player 20 blocks out gives a length of 32 and blasts at 3, 6, ..., 30
            // blocks, ten in all; at MAX_LENGTH a line has 16 blasts.
            double length = Math.min(MAX_LENGTH, dist + 12.0);
            int lines = b.stage() >= 2 ? 3 : 1;
            for (int l = 0; l < lines; l++) {
                float angle = 0.0f;
                if (l == 1) {
                    angle = 0.43633232F;
                } else if (l == 2) {
                    angle = -0.43633232F;
                }
                Vec3 lineDir = dir.yRot(angle);
                // i restarts for each line, so matching steps on all lines go off together.
                int i = 0;
                for (double s = STEP; s <= length; s += STEP, i++) {
                    double x = origin.x + lineDir.x * s;
                    double z = origin.z + lineDir.z * s;
                    Vec3 pos = new Vec3(x, b.groundY(x, z, origin.y), z);
                    // Each step outward waits two more ticks (18, 20, 22 and so on), so the
                    // eruption travels away from the dragon.
                    int delay = FIRST_DELAY + i * 2;
                    // Only every third blast in a line (i = 0, 3, 6, ...) carries the explosion
                    // sound.
                    SoundEvent blast = i % 3 == 0 ? SoundEvents.DRAGON_FIREBALL_EXPLODE : null;
                    b.addHazard(new BlastHazard(pos, delay, RADIUS, multiplier, 0.2, 0.9, blast, 2.0f, 0.9f));
                    CompoundTag point = new CompoundTag();
                    VfxPayload.putVec(point, "p", pos);
                    point.putInt("delay", delay);
                    points.add(point);
                    maxDelay = Math.max(maxDelay, delay);
                }
            }
        }

        // For the 20-block example the last delay is 36, giving a duration of 16 + 36 + 10 = 62.
        this.duration = CAST_TICK + maxDelay + 10;
        CompoundTag data = new CompoundTag();
        data.put("points", points);
        data.putFloat("radius", (float) RADIUS);
        data.putInt("color", b.stageColor());
        b.sendVfx(VfxPayload.RUPTURE, data);
        b.playSound(origin, SoundEvents.EVOKER_CAST_SPELL, 5.0f, 0.6f);
    }

    @Override
    public EnderDragonPhase<VoidRupturePhase> getPhase() {
        return DragonPhases.VOID_RUPTURE;
    }
}

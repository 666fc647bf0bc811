package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.network.VfxPayload;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Black hole: a singularity forms between the players and the arena
 * centre, pulls nearby targets in and damages those near its core, then
 * collapses and detonates (damage + knockback).
 *
 * <p>The dragon hovers off to the side facing the centre. The pull and the
 * damage are applied server-side here; the visual is sent to clients as a
 * VFX event.
 */
public class BlackHolePhase extends SkillPhase {

    /** Ticks spent forming before the pull starts. */
    public static final int FORM_TICKS = 20;
    /** Ticks spent collapsing before detonation. */
    public static final int COLLAPSE_TICKS = 12;

    private Vec3 center;
    private int activeTicks;
    private double radius;

    public BlackHolePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain brain = brain();
        List<LivingEntity> players = brain.combatTargets();
        // With no combat targets, the phase does not start.
        if (players.isEmpty()) return false;

        double sx = 0, sz = 0, sy = 0;
        for (LivingEntity player : players) {
            sx += player.getX();
            sy += player.getY();
            sz += player.getZ();
        }
        int n = players.size();
        // This is the group's average position. n is at least 1 here because of the empty check
        // above.
        Vec3 centroid = new Vec3(sx / n, sy / n, sz / n);

        // The well sits between the middle of the group and the arena centre.
        Vec3 arena = brain.arenaCenter();
        // This point is 35% of the way from the centroid toward the arena centre, horizontally,
        // e.g. centroid x 0 and arena x 100 gives x 35.
        Vec3 flat = new Vec3(centroid.x + (arena.x - centroid.x) * 0.35, 0,
                centroid.z + (arena.z - centroid.z) * 0.35);
        // The well sits 7 blocks above the ground under that point. The centroid's height is the
        // fallback.
        center = new Vec3(flat.x, brain.groundY(flat.x, flat.z, centroid.y) + 7.0, flat.z);

        // Hover away from the well, above and to the side of it.
        Vec3 away = new Vec3(dragon.getX() - center.x, 0, dragon.getZ() - center.z);
        // Within one block horizontally the direction is unreliable or zero, so +X is used
        // instead.
        if (away.lengthSqr() < 1.0) away = new Vec3(1, 0, 0);
        away = away.normalize();
        // The dragon hovers 24 blocks out from the well and 12 above it.
        moveTarget = center.add(away.scale(24.0)).add(0, 12.0, 0);
        moveSpeed = 1.2;

        radius = EdpConfig.BLACK_HOLE_RADIUS.get();
        activeTicks = 120;
        // Stage 3 keeps the well active for 150 ticks instead of 120.
        if (brain.stage() == 3) activeTicks = 150;

        // Tell clients the well's position, timing, size and colour.
        CompoundTag data = new CompoundTag();
        VfxPayload.putVec(data, "pos", center);
        data.putInt("form", FORM_TICKS);
        data.putInt("active", activeTicks);
        data.putInt("collapse", COLLAPSE_TICKS);
        data.putFloat("radius", (float) radius);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.BLACK_HOLE, data);

        brain.playSound(center, SoundEvents.WARDEN_SONIC_CHARGE, 8.0F, 0.4F);
        brain.playSound(center, SoundEvents.BEACON_DEACTIVATE, 8.0F, 0.5F);
        return true;
    }

    @Override
    protected void serverTick() {
        DragonBrain brain = brain();
        // The dragon faces the well on every tick of the phase, including forming and collapsing.
        faceDirection = center.subtract(dragon.position());

        int collapseAt = FORM_TICKS + activeTicks;
        // The pull runs from tick 20 up to 20 + activeTicks exclusive, e.g. 20 to 139 with 120
        // active ticks. Ticks 0 to 19 only form the well.
        if (tick >= FORM_TICKS && tick < collapseAt) {
            double pull = EdpConfig.BLACK_HOLE_PULL.get();
            double multiplier = EdpConfig.BLACK_HOLE.damage.get();
            AABB box = new AABB(center, center).inflate(radius);
            for (LivingEntity victim : brain.victims(box)) {
                Vec3 to = center.subtract(victim.position().add(0, victim.getBbHeight() * 0.5, 0));
                double dist = to.length();
                // Targets within 0.001 blocks are skipped so the division below never divides by a
                // near-zero distance.
                if (dist > radius || dist < 1.0e-3) continue;
                // Stronger near the centre.
                double strength = pull * (0.35 + 0.65 * (1.0 - dist / radius));
                // Dividing by dist makes the vector's length equal to strength, pointing at the
                // core.
                DragonBrain.pull(victim, to.scale(strength / dist));

                // Core damage lands every 10 ticks on victims within 3 blocks of the centre.
                if (dist < 3.0 && tick % 10 == 0) {
                    brain.damage(victim, multiplier);
                }
            }
            if (tick % 40 == 0) {
                brain.playSound(center, SoundEvents.PORTAL_TRIGGER, 2.0F, 0.5F);
            }
            // Returning here keeps the detonation and finish checks from running while the well is
            // active.
            return;
        }

        // Detonation comes 12 ticks after the pull stops, e.g. tick 152 with 120 active ticks.
        // Nothing happens during those ticks.
        if (tick == collapseAt + COLLAPSE_TICKS) {
            double multiplier = EdpConfig.BLACK_HOLE.damage.get() * 2.5;
            // The blast reach is a fixed 9 blocks from the feet, independent of the configured
            // well radius, at 2.5 × the configured damage.
            AABB box = new AABB(center, center).inflate(9.0);
            for (LivingEntity victim : brain.victims(box)) {
                if (victim.position().distanceTo(center) <= 9.0) {
                    brain.damage(victim, multiplier);
                    brain.knockFrom(victim, center, 1.6, 0.7);
                }
            }
            brain.playSound(center, SoundEvents.GENERIC_EXPLODE.value(), 6.0F, 0.5F);
        }

        // The phase ends 10 ticks after detonation.
        if (tick >= collapseAt + COLLAPSE_TICKS + 10) {
            finish();
        }
    }

    @Override
    public EnderDragonPhase<BlackHolePhase> getPhase() {
        return DragonPhases.BLACK_HOLE;
    }
}

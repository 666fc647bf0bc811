/*
 * Runs the last-stand nova. start flies the dragon toward a point 28 blocks above the arena
 * center. serverTick waits for arrival within 3 blocks or for TRAVEL_MAX ticks, then calls
 * beginCharge, which picks the safe zones, sends VFX and records chargeStart. chargeStart stays -1
 * during the flight; onHurt and serverTick both branch on its sign. After chargeTicks of spinning,
 * detonate damages and knocks back every victim in the blast box that isSafe does not clear, and
 * the phase finishes 25 ticks later. center, safeZones and safeRadius are set in start or
 * beginCharge and then read by farFromZones, isSafe and detonate.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.network.VfxPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The last-stand attack. The dragon flies above the arena center, marks a few
 * safe zones, charges, and then detonates, hitting every victim in range that is
 * not standing in one of the safe zones.
 */
public class FinalNovaPhase extends SkillPhase {
    /** Horizontal reach of the detonation; any victim in range outside a safe zone is hit. */
    public static final double BLAST_RADIUS = 80.0;
    /**
     * Ticks allowed for the flight before the charge begins whether or not the dragon has arrived.
     */
    private static final int TRAVEL_MAX = 70;

    /**
     * Rebuilt by beginCharge and read by isSafe, so the zones the client is shown are the same
     * ones used at detonation.
     */
    private final List<Vec3> safeZones = new ArrayList<>();
    private Vec3 center;
    private int chargeStart;
    private int chargeTicks;
    private double safeRadius;

    public FinalNovaPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        // -1 marks the flight; beginCharge replaces it with the tick the charge began.
        chargeStart = -1;
        center = brain().arenaCenter();
        moveTarget = center.add(0, 28, 0);
        moveSpeed = 1.4;
        brain().playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 12.0F, 0.4F);
        return true;
    }

    @Override
    protected void serverTick() {
        if (chargeStart < 0) {
            if (arrived(3.0) || tick > TRAVEL_MAX) {
                beginCharge();
            }
            return;
        }

        // Charge: slowly spin in place.
        int local = tick - chargeStart;
        // The dragon turns 0.03 radians per tick, a full turn in about 209 ticks. At local 0 it
        // faces (0, 0, -1).
        float spin = local * 0.03F;
        faceDirection = new Vec3(Mth.sin(spin), 0, -Mth.cos(spin));
        turnRate = 2.0F;
        // Equality means detonate fires on a single local tick, not on every tick after it.
        if (local == chargeTicks) {
            detonate();
        }
        // The phase keeps running for 25 ticks after the detonation before it finishes.
        if (local >= chargeTicks + 25) {
            finish();
        }
    }

    private void beginCharge() {
        DragonBrain brain = brain();
        chargeStart = tick;
        chargeTicks = EdpConfig.NOVA_CHARGE_TICKS.get();
        // The charge time and safe radius are read from config on every charge, not cached in
        // start.
        safeRadius = EdpConfig.NOVA_SAFE_RADIUS.get();

        safeZones.clear();
        RandomSource random = dragon.getRandom();
        int count = EdpConfig.NOVA_SAFE_ZONES.get();
        for (int i = 0; i < count; i++) {
            Vec3 chosen = null;
            // Each zone gets up to 30 tries, and every candidate lies 10 to 32 blocks from the
            // center. If no try passes, the last candidate is kept, so exactly count zones are
            // added either way.
            for (int attempt = 0; attempt < 30; attempt++) {
                float angle = random.nextFloat() * Mth.TWO_PI;
                double r = 10 + random.nextDouble() * 22;
                double x = center.x + Mth.cos(angle) * r;
                double z = center.z + Mth.sin(angle) * r;
                Vec3 candidate = new Vec3(x, brain.groundY(x, z, center.y), z);
                // Must be on relatively level ground and reasonably spread out.
                chosen = candidate;
                // Ground within 5 blocks above or below the center's height counts as level.
                if (Math.abs(candidate.y - center.y) <= 5.0 && farFromZones(candidate)) {
                    break;
                }
            }
            safeZones.add(chosen);
        }

        ListTag zones = new ListTag();
        for (Vec3 zone : safeZones) {
            CompoundTag zoneTag = new CompoundTag();
            VfxPayload.putVec(zoneTag, "p", zone);
            zones.add(zoneTag);
        }
        CompoundTag data = new CompoundTag();
        VfxPayload.putVec(data, "center", center);
        data.put("zones", zones);
        data.putFloat("safeRadius", (float) safeRadius);
        data.putInt("charge", chargeTicks);
        data.putFloat("blast", (float) BLAST_RADIUS);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.NOVA, data);

        brain.playSound(dragon.position(), SoundEvents.WITHER_SPAWN, 10.0F, 0.6F);
        brain.playSound(dragon.position(), SoundEvents.BEACON_POWER_SELECT, 10.0F, 0.5F);
    }

    private boolean farFromZones(Vec3 candidate) {
        // Zone centers must be at least 2.5 safe radii apart in full 3D distance; with safeRadius
        // 4 that is 10 blocks.
        double min = safeRadius * 2.5;
        for (Vec3 zone : safeZones) {
            if (zone.distanceTo(candidate) < min) {
                return false;
            }
        }
        return true;
    }

    private void detonate() {
        DragonBrain brain = brain();
        double multiplier = EdpConfig.FINAL_NOVA.damage.get();
        // The search box reaches 80 blocks along each horizontal axis and 60 blocks up and down.
        // It is a square, so its corners reach about 113 blocks horizontally.
        for (LivingEntity victim : brain.victims(new AABB(center, center).inflate(BLAST_RADIUS, 60, BLAST_RADIUS))) {
            if (isSafe(victim)) {
                continue;
            }
            brain.damage(victim, multiplier);
            brain.knockFrom(victim, center, 1.4, 0.8);
        }
        brain.playSound(dragon.position(), SoundEvents.GENERIC_EXPLODE.value(), 16.0F, 0.4F);
        brain.playSound(dragon.position(), SoundEvents.WARDEN_SONIC_BOOM, 16.0F, 0.5F);
    }

    private boolean isSafe(LivingEntity victim) {
        for (Vec3 zone : safeZones) {
            double dx = victim.getX() - zone.x;
            double dz = victim.getZ() - zone.z;
            double dy = victim.getY() - zone.y;
            // Horizontally inside the zone, and reasonably close in height
            // (the safe ground + the area above it).
            if (dx * dx + dz * dz <= (safeRadius + 0.3) * (safeRadius + 0.3) && dy > -3 && dy < 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Damage is halved whenever chargeStart is set, which also covers the 25 ticks after the
     * detonation.
     */
    @Override
    public float onHurt(DamageSource source, float amount) {
        // Half damage while charging.
        return chargeStart >= 0 ? amount * 0.5F : amount;
    }

    @Override
    public EnderDragonPhase<FinalNovaPhase> getPhase() {
        return DragonPhases.FINAL_NOVA;
    }
}

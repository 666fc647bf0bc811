/*
 * Runs the ring-wave slam. start needs a combat target, flies the dragon toward a point 10 blocks
 * above the arena center, and sets the ring count to stage plus one. serverTick waits for arrival
 * within 3 blocks or MAX_APPROACH ticks, then slam adds count RingWaveHazards at the center, each
 * starting INTERVAL ticks after the one before. slam also sends matching ring VFX and a separate
 * shockwave. slamTick stays -1 until the slam, and the phase finishes 20 ticks after the last ring
 * starts.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.hazard.RingWaveHazard;
import com.alsator.network.VfxPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/**
 * Flies above the arena center, slams, and sends out expanding shock rings one
 * after another. Ring count scales with stage.
 */
public class RingWavesPhase extends SkillPhase {
    private static final int MAX_APPROACH = 60;
    private static final int INTERVAL = 22;
    /**
     * Passed unchanged to every hazard and to the VFX, so the drawn rings and the damaging rings
     * spread at the same speed.
     */
    private static final double SPEED = 0.50;
    private static final double MAX_RADIUS = 48.0;

    private Vec3 center;
    private int count;
    /**
     * -1 marks the approach; slam sets it to the slam tick.
     */
    private int slamTick = -1;

    public RingWavesPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain brain = brain();
        if (brain.combatTargets().isEmpty()) {
            return false;
        }
        center = brain.arenaCenter();
        moveTarget = center.add(0, 10, 0);
        moveSpeed = 1.6;
        // One more ring than the stage; stage 3 gives 4.
        count = brain.stage() + 1;
        slamTick = -1;
        brain.playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 8.0F, 0.6F);
        return true;
    }

    @Override
    protected void serverTick() {
        if (slamTick < 0) {
            if (arrived(3.0) || tick >= MAX_APPROACH) {
                slam();
            }
            return;
        }
        // With 4 rings and a slam on tick 40, the phase ends on tick 40 + 66 + 20 = 126.
        if (tick >= slamTick + INTERVAL * (count - 1) + 20) {
            finish();
        }
    }

    private void slam() {
        DragonBrain brain = brain();
        slamTick = tick;
        // The move target is cleared at the slam, so no further flight target is set for the rest
        // of the phase.
        moveTarget = null;
        double multiplier = EdpConfig.RING_WAVES.damage.get();
        for (int i = 0; i < count; i++) {
            // Ring i gets a start delay of i * INTERVAL, so 4 rings start at 0, 22, 44 and 66
            // ticks.
            brain.addHazard(new RingWaveHazard(center, i * INTERVAL, SPEED, MAX_RADIUS, multiplier));
        }

        CompoundTag data = new CompoundTag();
        VfxPayload.putVec(data, "center", center);
        data.putInt("count", count);
        data.putInt("interval", INTERVAL);
        data.putFloat("speed", (float) SPEED);
        data.putFloat("maxRadius", (float) MAX_RADIUS);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.RING_WAVES, data);

        // Ground impact shockwave with camera shake.
        CompoundTag shock = new CompoundTag();
        VfxPayload.putVec(shock, "pos", center);
        shock.putFloat("radius", 10.0F);
        shock.putInt("duration", 16);
        shock.putInt("color", brain.stageColor());
        shock.putBoolean("sphere", false);
        shock.putFloat("shake", 1.6F);
        shock.putFloat("flash", 0.0F);
        brain.sendVfx(VfxPayload.SHOCKWAVE, shock);
        brain.playSound(center, SoundEvents.GENERIC_EXPLODE.value(), 6.0F, 0.5F);
        brain.playSound(center, SoundEvents.WARDEN_SONIC_BOOM, 6.0F, 0.6F);
    }

    @Override
    public EnderDragonPhase<RingWavesPhase> getPhase() {
        return DragonPhases.RING_WAVES;
    }
}

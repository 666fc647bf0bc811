/*
 * Fires timed waves of scales in a full ring around the dragon, each ring pitched up or down
 * toward one target. start() picks the target, a hover point and the wave count, with one extra
 * wave in stage 3. serverTick() keeps the dragon facing the target, fires on a fixed schedule
 * until every wave is out, then finishes. fireWave() registers a BarrageHazard on the server and
 * sends the same id, origin, directions and timing to clients.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.EdpMath;
import com.alsator.dragon.hazard.BarrageHazard;
import com.alsator.network.VfxPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/** Waves of scales fired in a ring all around the dragon, tilted toward the target. */
public class ScaleBarragePhase extends SkillPhase {

    public static final double SPEED = 0.85;
    public static final int LIFE = 80;
    private static final int FIRST_WAVE = 20;
    private static final int INTERVAL = 14;

    private LivingEntity target;
    private int waves;
    private int fired;

    public ScaleBarragePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain brain = brain();
        target = brain.validTarget();
        // Without a target the phase declines to run; begin() records this and the phase finishes
        // on its first server tick.
        if (target == null) return false;
        double groundY = brain.groundY(dragon.getX(), dragon.getZ(), target.getY());
        // Keeps the current x and z and only climbs: the new y is the higher of the current height
        // and 18 blocks above the ground below.
        moveTarget = new Vec3(dragon.getX(), Math.max(dragon.getY(), groundY + 18.0), dragon.getZ());
        moveSpeed = 0.8;
        waves = EdpConfig.BARRAGE_WAVES.get();
        if (brain.stage() == 3) waves += 1;
        fired = 0;
        brain.playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 6F, 1.1F);
        return true;
    }

    @Override
    protected void serverTick() {
        faceDirection = target.position().subtract(dragon.position());
        // tick is incremented before serverTick runs, so waves fire at ticks 20, 34, 48 and so on;
        // with 3 waves the phase finishes at tick 20 + 14*3 + 10 = 72, which is 24 ticks after the
        // last wave.
        if (fired < waves && tick >= FIRST_WAVE && (tick - FIRST_WAVE) % INTERVAL == 0) {
            fireWave();
            fired++;
        }
        if (fired >= waves && tick >= FIRST_WAVE + INTERVAL * waves + 10) finish();
    }

    private void fireWave() {
        DragonBrain brain = brain();
        Vec3 origin = brain.bodyCenter();
        int count = EdpConfig.BARRAGE_PER_WAVE.get();

        // a ring of scales pitched toward the target, plus a rotating phase for variety per wave
        double targetY = target.getY(0.5);
        double dy = targetY - origin.y;
        // Uses the target's own y, so this is horizontal distance only; it is held at 1 or more so
        // a target almost straight below still gives a finite angle, which the clamp then limits
        // to -0.9 radians.
        double dh = Math.max(1.0, Math.sqrt(target.distanceToSqr(origin.x, target.getY(), origin.z)));
        float pitch = Mth.clamp((float) Math.atan2(dy, dh), -0.9F, 0.2F);

        // Each wave shifts the ring by half the spacing between scales: with 12 scales the spacing
        // is 30 degrees, so wave 1 is offset 15 degrees and wave 2 lines up with wave 0 again.
        float rot = fired * Mth.PI / count; // rotate pattern each wave
        Vec3[] raw = new Vec3[count];
        float cp = Mth.cos(pitch), sp = Mth.sin(pitch);
        for (int i = 0; i < count; i++) {
            float az = (Mth.TWO_PI * i / count) + rot;
            raw[i] = new Vec3(Mth.cos(az) * cp, sp, Mth.sin(az) * cp);
        }

        // The hazard uses the packed-then-unpacked directions, so server hits use the same values
        // that clients decode from the payload.
        int[] packed = EdpMath.packDirections(raw);
        Vec3[] dirs = EdpMath.unpackDirections(packed);
        int id = dragon.getRandom().nextInt();
        double mult = EdpConfig.SCALE_BARRAGE.damage.get();
        brain.addHazard(new BarrageHazard(id, origin, dirs, SPEED, LIFE, mult));

        CompoundTag data = new CompoundTag();
        data.putInt("id", id);
        VfxPayload.putVec(data, "origin", origin);
        data.putIntArray("dirs", packed);
        data.putDouble("speed", SPEED);
        data.putInt("life", LIFE);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.BARRAGE, data);
        brain.playSound(origin, SoundEvents.SHULKER_SHOOT, 5F, 0.6F);
    }

    @Override
    public EnderDragonPhase<ScaleBarragePhase> getPhase() {
        return DragonPhases.SCALE_BARRAGE;
    }
}

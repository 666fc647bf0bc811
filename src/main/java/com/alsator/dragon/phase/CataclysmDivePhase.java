/*
 * Runs the dive in stages set by tick number. Until LOCK_TICK, the dragon flies to a point RISE
 * blocks above the ground under its target. At LOCK_TICK, lockMark fixes a ground mark ahead of
 * the target and announces it to clients, and the dragon faces the mark through the warning. For
 * DIVE ticks the dragon's position is set directly along an eased path to just above the mark,
 * impact runs on the last of those ticks, and the dragon then climbs out. start sets target,
 * lockMark sets mark and the dive start sets diveFrom, so later stages rely on this order.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.EdpMath;
import com.alsator.dragon.hazard.ScorchHazard;
import com.alsator.network.VfxPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Cataclysm dive: the dragon climbs above its target, locks a mark where
 * the target is heading, waits through a warning, then plunges onto the
 * mark. The impact damages and knocks back everything nearby and leaves a
 * ring of scorched ground.
 */
public class CataclysmDivePhase extends SkillPhase {

    /**
     * With these values the mark locks at tick 30, the plunge starts at 50, impact happens at 58
     * and the phase finishes at 80.
     */
    private static final int LOCK_TICK = 30;
    private static final int WARN = 20;
    private static final int DIVE = 8;
    private static final int END_TICK = 80;
    private static final double RISE = 36.0;

    private LivingEntity target;
    private Vec3 mark;
    private Vec3 diveFrom;
    /**
     * Keeps impact from applying its damage and spawning its scorch hazards more than once.
     */
    private boolean impacted;

    public CataclysmDivePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain brain = brain();
        target = brain.validTarget();
        if (target == null) return false;
        // These are cleared so that nothing from an earlier start of this same object carries into
        // the new run.
        mark = null;
        diveFrom = null;
        impacted = false;
        moveSpeed = 1.8;
        turnRate = 12.0F;
        trackTarget();
        brain.playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 10.0F, 0.5F);
        return true;
    }

    /** The point at ground height at x, z. */
    private Vec3 ground(double x, double z, double fallback) {
        return new Vec3(x, brain().groundY(x, z, fallback), z);
    }

    private void trackTarget() {
        moveTarget = ground(target.getX(), target.getZ(), target.getY()).add(0, RISE, 0);
    }

    @Override
    protected void serverTick() {
        int diveStart = LOCK_TICK + WARN;
        if (tick < LOCK_TICK) {
            // If the target dies before the lock, moveTarget stays at its last value. lockMark
            // still reads the target's position and motion.
            if (target.isAlive()) trackTarget();
            return;
        }
        if (tick == LOCK_TICK) {
            lockMark();
            return;
        }
        if (tick < diveStart) {
            // mark is set here because the LOCK_TICK branch has already run.
            faceDirection = mark.subtract(dragon.position());
            return;
        }
        if (tick == diveStart) {
            // Clearing moveTarget hands positioning to setPos below. The null also tells the
            // branch after the dive to set the climb-out target just once.
            moveTarget = null;
            diveFrom = dragon.position();
            brain().playSound(diveFrom, SoundEvents.ENDER_DRAGON_FLAP, 10.0F, 0.5F);
        }
        if (tick <= diveStart + DIVE) {
            // Ease in so the fall accelerates.
            float k = (tick - diveStart) / (float) DIVE;
            Vec3 next = diveFrom.lerp(mark.add(0, 2.0, 0), EdpMath.easeIn(k));
            dragon.setPos(next.x, next.y, next.z);
            if (tick == diveStart + DIVE) {
                // Impact fires on the same tick the dragon reaches the end of its path.
                impact();
            }
            return;
        }
        if (moveTarget == null) {
            // Climb back out above the mark.
            faceDirection = null;
            moveTarget = mark.add(0, 20, 0);
            moveSpeed = 0.9;
        }
        if (tick >= END_TICK) {
            finish();
        }
    }

    private void lockMark() {
        DragonBrain brain = brain();
        // Mark where the target is going, not where it is.
        double x = target.getX() + target.getDeltaMovement().x * 4;
        double z = target.getZ() + target.getDeltaMovement().z * 4;
        mark = ground(x, z, target.getY());

        // Hold position high above the mark.
        moveTarget = mark.add(0, RISE, 0);
        moveSpeed = 0.8;

        // This is the same config value impact reads again later for the damage radius.
        float radius = EdpConfig.DIVE_RADIUS.get().floatValue();
        CompoundTag data = new CompoundTag();
        VfxPayload.putVec(data, "mark", mark);
        data.putInt("warn", WARN);
        data.putInt("dive", DIVE);
        data.putFloat("radius", radius);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.DIVE, data);

        brain.playSound(mark, SoundEvents.BEACON_POWER_SELECT, 6.0F, 0.5F);
    }

    private void impact() {
        if (impacted) return;
        impacted = true;
        DragonBrain brain = brain();
        double radius = EdpConfig.DIVE_RADIUS.get();
        double multiplier = EdpConfig.CATACLYSM_DIVE.damage.get();
        // The vertical reach is radius × 0.6 + 2, so radius 8 gives 6.8 blocks up and down.
        AABB box = new AABB(mark, mark).inflate(radius, radius * 0.6 + 2.0, radius);
        for (LivingEntity victim : brain.victims(box)) {
            double dist = victim.position().distanceTo(mark);
            if (dist <= radius) {
                // Falloff runs from 1.0 at the mark to 0.5 at the edge, so the horizontal knock
                // goes from 2.0 down to 1.0. The upward knock stays 0.9.
                double falloff = 1.0 - 0.5 * dist / radius;
                brain.damage(victim, multiplier * falloff);
                brain.knockFrom(victim, mark, 2.0 * falloff, 0.9);
            }
        }

        // Scorched ground ringing the impact.
        double scorch = EdpConfig.BREATH_SCORCH_MULTIPLIER.get();
        // Six scorch discs sit 60° apart on a circle of radius 5 around the mark. Each is placed
        // at ground height, has radius 2.5 and lasts 100 ticks.
        for (int i = 0; i < 6; i++) {
            float a = i * Mth.TWO_PI / 6.0F;
            double x = mark.x + Mth.cos(a) * 5.0;
            double z = mark.z + Mth.sin(a) * 5.0;
            brain.addHazard(new ScorchHazard(ground(x, z, mark.y), 2.5, 100, scorch));
        }

        // Impact shockwave with screen shake and flash.
        CompoundTag wave = new CompoundTag();
        VfxPayload.putVec(wave, "pos", mark);
        // The shockwave visual is drawn at twice the damage radius.
        wave.putFloat("radius", (float) radius * 2.0F);
        wave.putInt("duration", 26);
        wave.putInt("color", brain.stageColor());
        wave.putBoolean("sphere", true);
        wave.putFloat("shake", 2.5F);
        wave.putFloat("flash", 0.5F);
        brain.sendVfx(VfxPayload.SHOCKWAVE, wave);
        brain.playSound(mark, SoundEvents.GENERIC_EXPLODE.value(), 10.0F, 0.5F);
        brain.playSound(mark, SoundEvents.DRAGON_FIREBALL_EXPLODE, 8.0F, 0.6F);
    }

    @Override
    public EnderDragonPhase<CataclysmDivePhase> getPhase() {
        return DragonPhases.CATACLYSM_DIVE;
    }
}

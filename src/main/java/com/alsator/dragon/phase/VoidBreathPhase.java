/*
 * Fires a beam from the dragon's mouth and drags its aim point toward one target, damaging along
 * the beam and scorching where it strikes blocks. start() picks the target and a firing station 16
 * blocks above it, and for the first 30 ticks the dragon flies there facing the target. At tick 30
 * the dragon hovers and the aim is seeded on the ground 6 blocks from the target toward the
 * dragon. On each later beam tick stepAim() moves the aim and a block raycast trims the beam,
 * while damage and scorch fire on fixed tick intervals. The beam lasts 70 ticks, or 90 in stage 3,
 * and the phase ends 10 ticks after it.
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Channels a sweeping void beam that tracks a player, scorching where it lands. */
public class VoidBreathPhase extends SkillPhase {

    public static final int CHARGE_TICKS = 30;
    public static final double BEAM_LENGTH = 64.0;
    private static final double START_OFFSET = 6.0;

    private LivingEntity target;
    private Vec3 aim;
    private int beamTicks;

    public VoidBreathPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain brain = brain();
        target = brain.validTarget();
        if (target == null) return false;

        // hold a firing station 20-30 blocks from the target, on the dragon's side, above it
        Vec3 tp = target.position();
        Vec3 d = dragon.position();
        Vec3 to = new Vec3(d.x - tp.x, 0, d.z - tp.z);
        double dist = to.length();
        // Points horizontally from the target toward the dragon; when the dragon is within 1 block
        // of straight overhead, the +x axis is used.
        Vec3 dir = dist < 1.0 ? new Vec3(1, 0, 0) : to.scale(1.0 / dist);
        // Keeps the current gap within 20 to 30 blocks: a dragon 50 blocks away comes in to 30,
        // and one 5 blocks away backs off to 20.
        double standoff = Mth.clamp(dist, 20.0, 30.0);
        moveTarget = new Vec3(tp.x + dir.x * standoff, tp.y + 16.0, tp.z + dir.z * standoff);
        moveSpeed = 1.2;

        beamTicks = 70;
        if (brain.stage() == 3) beamTicks = 90;

        CompoundTag data = new CompoundTag();
        data.putInt("duration", CHARGE_TICKS);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.BREATH_CHARGE, data);
        brain.playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 6F, 0.7F);
        return true;
    }

    private void stepAim() {
        // A dead target freezes the aim where it is.
        if (!target.isAlive()) return;
        Vec3 t = target.position();
        double dx = t.x - aim.x, dz = t.z - aim.z;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        double speed = EdpConfig.BREATH_TRACK_SPEED.get();
        double nx = t.x, nz = t.z;
        // Horizontal tracking moves at most BREATH_TRACK_SPEED per tick and snaps onto the target
        // once within that distance; height changes by at most 0.6 per tick.
        if (horiz > speed) {
            nx = aim.x + dx / horiz * speed;
            nz = aim.z + dz / horiz * speed;
        }
        double ny = aim.y + Mth.clamp(t.y - aim.y, -0.6, 0.6);
        aim = new Vec3(nx, ny, nz);
    }

    @Override
    protected void serverTick() {
        DragonBrain brain = brain();

        if (tick < CHARGE_TICKS) { // charge while flying to the firing station
            if (!target.isAlive()) { finish(); return; }
            faceDirection = target.position().subtract(dragon.position());
            return;
        }
        // Tick 30 is also beam tick 0, so damage and scorch can apply on the same tick the beam
        // appears.
        if (tick == CHARGE_TICKS) {
            moveTarget = null; // hover and hold the beam in place
            // start the beam on the ground a few blocks from the target, toward the dragon, so tracking matters
            Vec3 tp = target.position();
            Vec3 lead = new Vec3(dragon.getX() - tp.x, 0, dragon.getZ() - tp.z);
            if (lead.lengthSqr() < 1e-4) lead = new Vec3(1, 0, 0);
            lead = lead.normalize().scale(START_OFFSET);
            Vec3 start = tp.add(lead);
            aim = new Vec3(start.x, brain.groundY(start.x, start.z, tp.y), start.z);
            CompoundTag seed = new CompoundTag();
            VfxPayload.putVec(seed, "aim", aim);
            seed.putInt("duration", beamTicks);
            seed.putDouble("length", BEAM_LENGTH);
            seed.putInt("color", brain.stageColor());
            brain.sendVfx(VfxPayload.BREATH_BEAM, seed);
            brain.playSound(brain.mouthPos(), SoundEvents.WARDEN_SONIC_BOOM, 5F, 0.6F);
        }

        int bt = tick - CHARGE_TICKS;
        if (bt < beamTicks) {
            if (bt > 0) { // tracking starts the tick after the beam starts
                stepAim();
                CompoundTag upd = new CompoundTag();
                VfxPayload.putVec(upd, "aim", aim);
                brain.sendVfx(VfxPayload.BREATH_AIM, upd);
            }

            Vec3 mouth = brain.mouthPos();
            Vec3 dir = aim.subtract(mouth);
            // Falls back to straight down when the aim sits on the mouth, because a zero vector
            // has no direction to normalize.
            if (dir.lengthSqr() < 1e-4) dir = new Vec3(0, -1, 0);
            dir = dir.normalize();
            faceDirection = dir;
            Vec3 end = mouth.add(dir.scale(BEAM_LENGTH));

            BlockHitResult hit = dragon.level().clip(new ClipContext(
                    mouth, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
            boolean blocked = hit.getType() != HitResult.Type.MISS;
            // Cutting end at the first collider block stops damage and scorch at walls; fluids are
            // ignored.
            if (blocked) end = hit.getLocation();

            // For a 70-tick beam, damage pulses fall on beam ticks 0, 4, ... 68, which is 18
            // pulses in all.
            if (bt % 4 == 0) { // damage along the actual blocked beam
                double mult = EdpConfig.VOID_BREATH.damage.get();
                // The box is only a broad filter. A victim is hit when its mid-height point lies
                // within 1.5 plus half its width of the beam segment, for example 1.8 blocks for a
                // 0.6-wide player.
                for (LivingEntity v : brain.victims(new AABB(mouth, end).inflate(2.0))) {
                    Vec3 c = v.position().add(0, v.getBbHeight() * 0.5, 0);
                    if (EdpMath.distanceToSegment(c, mouth, end) <= 1.5 + v.getBbWidth() * 0.5) brain.damage(v, mult);
                }
            }
            if (blocked && bt % 6 == 0) // scorch only a real impact, never into the void
                brain.addHazard(new ScorchHazard(
                        end, 2.2, 100, EdpConfig.BREATH_SCORCH_MULTIPLIER.get()));
            return;
        }
        // After the beam the dragon hovers 10 more ticks; with 70 beam ticks the phase ends at
        // tick 30 + 70 + 10 = 110.
        if (bt >= beamTicks + 10) finish();
    }

    @Override
    public EnderDragonPhase<VoidBreathPhase> getPhase() {
        return DragonPhases.VOID_BREATH;
    }
}

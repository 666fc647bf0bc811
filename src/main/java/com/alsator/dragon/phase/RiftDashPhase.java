/*
 * Runs one dash per stage. planDash sets a line running from 28 blocks on the dragon's side of the
 * target to 26 blocks past it, points the dragon at the start of that line, and sends the
 * telegraph VFX. It also resets cycleStart and hitIds for the new dash. serverTick splits each
 * 38-tick cycle into three parts. During the telegraph the dragon faces along the line. During the
 * dash its position is set directly along an eased path, and victims near each step are hit.
 * During recovery it waits. After recovery the next dash is planned at a newly picked target, or
 * the phase finishes. hitIds keeps each entity to one hit per dash.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.EdpMath;
import com.alsator.network.VfxPayload;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Moves to a point on the dragon's side of the target, telegraphs a charge line,
 * then dashes along it through the target. Repeats once per stage.
 */
public class RiftDashPhase extends SkillPhase {
    public static final int TELEGRAPH_TICKS = 18;
    public static final int DASH_TICKS = 8;
    private static final int RECOVER_TICKS = 12;

    /**
     * Entity ids already hit in the current dash; cleared by planDash.
     */
    private final IntSet hitIds = new IntOpenHashSet();
    private int dashes;
    private int dashIndex;
    private int cycleStart;
    private Vec3 dashFrom;
    private Vec3 dashTo;

    public RiftDashPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        // The dash count equals the stage. Even at stage 0 the first dash plays in full, because
        // the count is only checked after recovery.
        dashes = brain().stage();
        dashIndex = 0;
        return planDash(brain().validTarget());
    }

    private boolean planDash(LivingEntity target) {
        if (target == null) {
            return false;
        }
        DragonBrain brain = brain();
        Vec3 aim = target.position().add(0, 0.3, 0);
        // Horizontal vector from the target to the dragon. It is near zero when the dragon is
        // straight above the target, so +X is used in that case.
        Vec3 back = new Vec3(dragon.getX() - aim.x, 0, dragon.getZ() - aim.z);
        if (back.lengthSqr() < 1.0E-4) {
            back = new Vec3(1, 0, 0);
        }
        back = back.normalize();

        // Both ends keep the aim height, target Y plus 0.3, so the line is level and 54 blocks
        // long.
        dashFrom = aim.add(back.scale(28));
        dashTo = aim.subtract(back.scale(26)); // continue past the target
        Vec3 dir = dashTo.subtract(dashFrom).normalize();

        // The telegraph, dash and recovery times all count from here.
        cycleStart = tick;
        hitIds.clear();
        moveTarget = dashFrom;
        moveSpeed = 2.5;
        faceDirection = dir;
        turnRate = 20.0F;

        CompoundTag data = new CompoundTag();
        VfxPayload.putVec(data, "from", dashFrom);
        VfxPayload.putVec(data, "to", dashTo);
        data.putInt("telegraph", TELEGRAPH_TICKS);
        data.putInt("dash", DASH_TICKS);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.RIFT_DASH, data);

        brain.playSound(dashFrom, SoundEvents.PORTAL_TRIGGER, 3.0F, 1.6F);
        return true;
    }

    @Override
    protected void serverTick() {
        int local = tick - cycleStart;
        if (local < TELEGRAPH_TICKS) {
            faceDirection = dashTo.subtract(dashFrom);
            return;
        }
        if (local < TELEGRAPH_TICKS + DASH_TICKS) {
            if (local == TELEGRAPH_TICKS) {
                brain().playSound(dashFrom, SoundEvents.ENDERMAN_TELEPORT, 6.0F, 0.5F);
            }
            moveTarget = null;
            // k runs 1/8, 2/8 up to 8/8, reaching 1.0 on the last dash tick, local 25.
            double k = (local - TELEGRAPH_TICKS + 1) / (double) DASH_TICKS;
            Vec3 prev = dragon.position();
            Vec3 next = dashFrom.lerp(dashTo, EdpMath.easeOut((float) k));
            dragon.setPos(next.x, next.y, next.z);
            // Hits are tested along the step just moved, from the previous position to the new
            // one, so nobody between two steps is skipped.
            hitAlong(prev, next);
            return;
        }
        if (local >= TELEGRAPH_TICKS + DASH_TICKS + RECOVER_TICKS) {
            dashIndex++;
            // Only the first dash uses validTarget; later dashes use pickTarget. A null target
            // from either ends the phase.
            if (dashIndex >= dashes || !planDash(brain().pickTarget())) {
                finish();
            }
        }
    }

    private void hitAlong(Vec3 from, Vec3 to) {
        DragonBrain brain = brain();
        double multiplier = EdpConfig.RIFT_DASH.damage.get();
        Vec3 dir = to.subtract(from);
        // The box is inflated by 5, a little wider than the 4.5 distance test below, so it catches
        // every victim that test can accept.
        for (LivingEntity victim : brain.victims(new AABB(from, to).inflate(5.0))) {
            if (hitIds.contains(victim.getId())) {
                continue;
            }
            Vec3 center = victim.position().add(0, victim.getBbHeight() * 0.5, 0);
            // The victim's mid-height is measured against the line raised 1.5 blocks; a victim
            // whose center is within 4.5 blocks is hit.
            if (EdpMath.distanceToSegment(center, from.add(0, 1.5, 0), to.add(0, 1.5, 0)) <= 4.5) {
                hitIds.add(victim.getId());
                brain.damage(victim, multiplier);
                // Sweep horizontally away from the dash line, not just along it.
                Vec3 side = new Vec3(-dir.z, 0, dir.x);
                if (side.dot(center.subtract(from)) < 0) {
                    side = side.scale(-1);
                }
                // The length check avoids normalizing a zero vector when the step has no
                // horizontal length.
                if (side.lengthSqr() > 1.0E-6) {
                    side = side.normalize();
                }
                DragonBrain.push(victim, side.x * 1.6, 0.6, side.z * 1.6);
            }
        }
    }

    @Override
    public EnderDragonPhase<RiftDashPhase> getPhase() {
        return DragonPhases.RIFT_DASH;
    }
}

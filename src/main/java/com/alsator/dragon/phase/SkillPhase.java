package com.alsator.dragon.phase;

import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonBrainHolder;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.AbstractDragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/**
 * Base for every skill phase. It moves the dragon toward {@link #moveTarget} and turns it
 * toward {@link #faceDirection}; subclasses supply {@link #start()} and {@link #serverTick()}.
 *
 * <p>All AI runs on the server; the client gets its effects through VFX packets.
 */
public abstract class SkillPhase extends AbstractDragonPhaseInstance {

    protected int tick;
    @Nullable protected Vec3 moveTarget;
    protected double moveSpeed = 1.0;
    @Nullable protected Vec3 faceDirection;
    protected float turnRate = 6.0F;
    private boolean aborted;

    public SkillPhase(EnderDragon dragon) {
        super(dragon);
    }

    protected DragonBrain brain() {
        return ((DragonBrainHolder) dragon).edp$getBrain();
    }

    @Override
    public final void begin() {
        tick = 0;
        moveTarget = null;
        faceDirection = null;
        moveSpeed = 1.0;
        turnRate = 6.0F;
        aborted = false;
        if (!dragon.level().isClientSide()) aborted = !start();
    }

    @Override
    public final void doServerTick(ServerLevel level) {
        if (aborted) {
            finish();
            return;
        }
        tick++;
        serverTick();
        // serverTick may have switched to another phase; then this instance must not move the dragon.
        if (dragon.getPhaseManager().getCurrentPhase() != this) return;
        move();
    }

    /**
     * @return {@code false} when the skill cannot run, e.g. no valid target; the phase
     *         then finishes on its first server tick.
     */
    protected abstract boolean start();

    protected abstract void serverTick();

    protected void finish() {
        dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
    }

    // ---------- movement ----------

    private void move() {
        dragon.setDeltaMovement(Vec3.ZERO);
        if (moveTarget != null) {
            Vec3 pos = dragon.position();
            Vec3 d = moveTarget.subtract(pos);
            double len = d.length();
            if (len > 0.01) {
                double step = Math.min(len, Math.min(moveSpeed, Math.max(0.12, len * 0.08)));
                Vec3 next = pos.add(d.scale(step / len));
                dragon.setPos(next.x, next.y, next.z);
                if (faceDirection == null && len > 2.0) faceYaw(d);
            }
        }
        if (faceDirection != null) faceYaw(faceDirection);
        dragon.yRotA = 0.0F; // no leftover turn speed
    }

    protected void faceYaw(Vec3 dir) {
        if (dir.x * dir.x + dir.z * dir.z < 1.0e-6) return;
        float target = (float) (Mth.atan2(dir.x, -dir.z) * Mth.RAD_TO_DEG);
        float current = dragon.getYRot();
        float diff = Mth.wrapDegrees(target - current);
        dragon.setYRot(current + Mth.clamp(diff, -turnRate, turnRate));
    }

    protected boolean arrived(double epsilon) {
        return moveTarget == null || dragon.position().distanceTo(moveTarget) < epsilon;
    }

    // ---------- phase instance defaults ----------

    @Override
    public boolean isSitting() {
        return false;
    }

    @Override
    public float getTurnSpeed() {
        return 0.0F;
    }

    @Nullable
    @Override
    public Vec3 getFlyTargetLocation() {
        return null;
    }
}

/*
 * Runs the wing-blade attack against a single target. start picks a valid target, allows one
 * volley per stage plus one, and sets the first hover point. serverTick faces the target,
 * refreshes the hover point every 10 ticks and fires volleys INTERVAL ticks apart from
 * FIRST_VOLLEY. It finishes early if the target dies. Each volley's fan of directions is packed
 * and unpacked; the unpacked set goes to a BarrageHazard and the packed set to clients in a
 * BARRAGE effect.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/**
 * The dragon hovers near its target and fires fans of wing blades ({@link BarrageHazard}s) at the target's
 * predicted position, one volley more per stage.
 */
public class WingBladesPhase extends SkillPhase {
    /**
     * SPEED and LIFE go unchanged into both the hazard and the effect payload.
     */
    public static final double SPEED = 0.7;
    public static final int LIFE = 70;

    private static final int FIRST_VOLLEY = 20;
    private static final int INTERVAL = 16;
    private static final float SPREAD = 0.5235988F;
    private static final double HIT_RADIUS = 1.8;

    /**
     * Set in start, which returns false when there is no valid target.
     */
    private LivingEntity target;
    private int volleys;
    private int fired;

    public WingBladesPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain b = brain();
        this.target = b.validTarget();
        if (target == null) {
            return false;
        }
        // Stage 0 gives one volley and stage 2 gives three.
        this.volleys = b.stage() + 1;
        this.fired = 0;
        updateHover();
        this.moveSpeed = 1.2;
        b.playSound(dragon.position(), SoundEvents.ENDER_DRAGON_FLAP, 8.0f, 0.7f);
        return true;
    }

    /** Hovers 16 blocks from the target on the dragon's side, at least 8 above the ground and 6 above the target. */
    private void updateHover() {
        // Points from the target toward the dragon, so the hover point stays on the dragon's
        // current side; it falls back to +X when the dragon is straight above.
        Vec3 back = new Vec3(dragon.getX() - target.getX(), 0.0, dragon.getZ() - target.getZ());
        if (back.lengthSqr() < 1.0e-4) {
            back = new Vec3(1.0, 0.0, 0.0);
        }
        back = back.normalize().scale(16.0);
        // Takes the higher of 8 blocks above the ground under the target and 6 blocks above the
        // target itself.
        double y = brain().groundY(target.getX(), target.getZ(), target.getY()) + 8.0;
        this.moveTarget = new Vec3(target.getX() + back.x, Math.max(y, target.getY() + 6.0), target.getZ() + back.z);
    }

    @Override
    protected void serverTick() {
        if (!target.isAlive()) {
            finish();
            return;
        }
        this.faceDirection = target.position().subtract(dragon.position());
        // Tick 0 also matches, so the hover point is refreshed at once and then every 10 ticks as
        // the target moves.
        if (tick % 10 == 0) {
            updateHover();
        }
        if (fired < volleys && tick >= FIRST_VOLLEY && (tick - FIRST_VOLLEY) % INTERVAL == 0) {
            fireVolley();
            fired++;
        }
        // With 3 volleys, fired at ticks 20, 36 and 52, the phase ends at 20 + 48 + 10 = 78.
        if (fired >= volleys && tick >= FIRST_VOLLEY + INTERVAL * volleys + 10) {
            finish();
        }
    }

    private void fireVolley() {
        DragonBrain b = brain();
        Vec3 origin = b.bodyCenter();
        // Aims at the target's mid-height, led by six times its horizontal velocity.
        Vec3 delta = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0)
                .add(target.getDeltaMovement().multiply(6.0, 0.0, 6.0)).subtract(origin);
        // If the body centre is almost at the aim point, a fixed forward-and-down direction
        // replaces the offset.
        if (delta.lengthSqr() < 1.0e-4) {
            delta = new Vec3(0.0, -1.0, 1.0);
        }

        float yaw = EdpMath.yawOf(delta);
        float pitch = EdpMath.pitchOf(delta);
        int count = EdpConfig.WING_BLADES_PER_VOLLEY.get();
        Vec3[] raw = new Vec3[count];
        for (int i = 0; i < count; i++) {
            // k runs evenly from -1 to 1, so the blades fan across SPREAD on each side of the aim;
            // 5 blades get -1, -0.5, 0, 0.5 and 1, and a single blade flies straight.
            float k = count > 1 ? (float) i / (count - 1) * 2.0f - 1.0f : 0.0f;
            raw[i] = EdpMath.direction(yaw + k * SPREAD, pitch);
        }
        // These packed ints are what the payload carries under dirs.
        int[] packed = EdpMath.packDirections(raw);
        Vec3[] dirs = EdpMath.unpackDirections(packed); /* what every client will compute — the hazard must match */

        // The same random id is stored in both the hazard and the payload.
        int id = dragon.getRandom().nextInt();
        b.addHazard(new BarrageHazard(id, origin, dirs, SPEED, LIFE, EdpConfig.WING_BLADES.damage.get(), HIT_RADIUS));

        CompoundTag data = new CompoundTag();
        data.putInt("id", id);
        VfxPayload.putVec(data, "origin", origin);
        data.putIntArray("dirs", packed);
        data.putDouble("speed", SPEED);
        data.putInt("life", LIFE);
        data.putInt("color", b.stageColor());
        data.putInt("style", 1);
        b.sendVfx(VfxPayload.BARRAGE, data);

        b.playSound(origin, SoundEvents.PLAYER_ATTACK_SWEEP, 6.0f, 0.5f);
        b.playSound(origin, SoundEvents.ENDER_DRAGON_FLAP, 6.0f, 1.2f);
    }

    @Override
    public EnderDragonPhase<WingBladesPhase> getPhase() {
        return DragonPhases.WING_BLADES;
    }
}

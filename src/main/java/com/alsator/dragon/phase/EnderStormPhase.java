/*
 * Runs a lightning-storm attack. start needs at least one combat target, sets the move target 12
 * blocks above the dragon, and fixes the strike count from config, with 4 more from stage 3 up.
 * serverTick sends one strike every INTERVAL ticks from FIRST_STRIKE on, cycling through the
 * current targets. It finishes once every strike is out and the last one has had time to land.
 * Each strike places a delayed BlastHazard and sends VFX with the same position, delay and radius,
 * so the visual matches the damage.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.hazard.BlastHazard;
import com.alsator.network.VfxPayload;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/** A barrage of delayed lightning strikes aimed at and around the players in turn. */
public class EnderStormPhase extends SkillPhase {
    /**
     * Tick of the first strike, counted on the inherited tick counter.
     */
    private static final int FIRST_STRIKE = 20;
    private static final int INTERVAL = 4;
    /**
     * Delay, in ticks, given both to each BlastHazard and to its VFX.
     */
    private static final int STRIKE_DELAY = 20;
    private static final double RADIUS = 2.8;

    private int strikes;
    private int fired;

    public EnderStormPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain brain = brain();
        if (brain.combatTargets().isEmpty()) {
            return false;
        }
        moveTarget = dragon.position().add(0, 12, 0);
        moveSpeed = 0.60;
        strikes = EdpConfig.STORM_STRIKES.get();
        if (brain.stage() >= 3) {
            strikes += 4;
        }
        fired = 0;

        brain.playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 8.0F, 0.7F);
        brain.playSound(dragon.position(), SoundEvents.ILLUSIONER_CAST_SPELL, 6.0F, 0.5F);
        return true;
    }

    @Override
    protected void serverTick() {
        // Strikes go out on ticks 20, 24, 28 and so on, so with 8 strikes the last one goes out on
        // tick 48. fired also counts up when there are no targets, so the phase still reaches its
        // end.
        if (fired < strikes && tick >= FIRST_STRIKE && (tick - FIRST_STRIKE) % INTERVAL == 0) {
            List<LivingEntity> players = brain().combatTargets();
            if (!players.isEmpty()) {
                // fired modulo the target count walks through the targets in turn; with 3 targets,
                // strikes 0 to 5 go to targets 0, 1, 2, 0, 1, 2. The list is read again on each
                // strike, so this order shifts if the list changes.
                strike(players.get(fired % players.size()));
            }
            fired++;
        }
        // The end tick is 20 + strikes * 4 + 20 + 10. For 8 strikes that is tick 82, which leaves
        // time after the last strike's 20-tick delay.
        if (fired >= strikes && tick >= FIRST_STRIKE + strikes * INTERVAL + STRIKE_DELAY + 10) {
            finish();
        }
    }

    private void strike(LivingEntity player) {
        DragonBrain brain = brain();
        RandomSource random = dragon.getRandom();
        faceDirection = player.position().subtract(dragon.position());

        double x = player.getX();
        double z = player.getZ();
        // fired has not been incremented yet. Even strikes, starting with the first, aim 8 ticks
        // ahead of the player's motion. Odd strikes land up to 3 blocks off on each horizontal
        // axis.
        if (fired % 2 == 0) {
            x += player.getDeltaMovement().x * 8.0;
            z += player.getDeltaMovement().z * 8.0;
        } else {
            x += (random.nextDouble() - 0.5) * 6.0;
            z += (random.nextDouble() - 0.5) * 6.0;
        }
        // The impact height comes from groundY at the chosen x and z, with the player's Y passed
        // as the reference height.
        Vec3 pos = new Vec3(x, brain.groundY(x, z, player.getY()), z);

        brain.addHazard(new BlastHazard(pos, STRIKE_DELAY, RADIUS, EdpConfig.ENDER_STORM.damage.get(),
            0.4, 0.6, SoundEvents.LIGHTNING_BOLT_IMPACT, 3.0F, 0.8F));

        CompoundTag data = new CompoundTag();
        VfxPayload.putVec(data, "pos", pos);
        data.putInt("delay", STRIKE_DELAY);
        data.putFloat("radius", (float) RADIUS);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.STORM_STRIKE, data);

        // Thunder plays only on strikes 0, 3, 6 and so on, not on every bolt.
        if (fired % 3 == 0) {
            brain.playSound(pos, SoundEvents.LIGHTNING_BOLT_THUNDER, 4.0F, 1.2F);
        }
    }

    @Override
    public EnderDragonPhase<EnderStormPhase> getPhase() {
        return DragonPhases.ENDER_STORM;
    }
}

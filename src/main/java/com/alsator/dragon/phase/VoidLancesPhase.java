/*
 * Runs the void-lance attack. start raises the dragon to at least 16 blocks above the ground under
 * it and sets how many lances to throw. serverTick fires one lance every INTERVAL ticks from
 * FIRST_LANCE on, and finishes once the last charge has had time to play out. Each lance is built
 * in summon as a LanceHazard and sent to clients as a LANCE effect with the same end points and
 * CHARGE.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.hazard.LanceHazard;
import com.alsator.network.VfxPayload;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Void lances strike the combat targets in turn from random points around them, each telegraphed by a short charge. */
public class VoidLancesPhase extends SkillPhase {
    private static final int FIRST_LANCE = 15;
    private static final int INTERVAL = 10;
    private static final int CHARGE = 22;
    private static final double LENGTH = 48.0;
    private static final double RADIUS = 1.4;

    /**
     * lances is the total for this cast. fired counts attempts, including ones skipped because
     * there was no target.
     */
    private int lances;
    private int fired;

    public VoidLancesPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        DragonBrain b = brain();
        if (b.combatTargets().isEmpty()) {
            return false;
        }
        // Math.max keeps the current height when the dragon is already high enough, so it is only
        // ever raised.
        double minY = b.groundY(dragon.getX(), dragon.getZ(), dragon.getY()) + 16.0;
        this.moveTarget = new Vec3(dragon.getX(), Math.max(dragon.getY(), minY), dragon.getZ());
        this.moveSpeed = 0.7;
        this.lances = EdpConfig.LANCE_COUNT.get();
        // From stage 3 on, two lances are added to the configured count.
        if (b.stage() >= 3) {
            lances += 2;
        }
        this.fired = 0;
        b.playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 8.0f, 0.9f);
        return true;
    }

    @Override
    protected void serverTick() {
        // Fires on ticks 15, 25, 35 and so on; with 5 lances the last one fires at tick 55.
        if (fired < lances && tick >= FIRST_LANCE && (tick - FIRST_LANCE) % INTERVAL == 0) {
            List<LivingEntity> players = brain().combatTargets();
            if (!players.isEmpty()) {
                // Targets cycle by index: with 3 players, lances 0 to 4 go to players 0, 1, 2, 0,
                // 1.
                summon(players.get(fired % players.size()));
            }
            // Counted even when there was no target, so the phase still reaches its end.
            fired++;
        }
        // Waits one INTERVAL plus CHARGE plus 10 ticks past the last lance; with 5 lances the
        // phase finishes at tick 15 + 50 + 22 + 10 = 97.
        if (fired >= lances && tick >= FIRST_LANCE + INTERVAL * lances + CHARGE + 10) {
            finish();
        }
    }

    /**
     * Spawns one lance 16 blocks out from {@code player} at a random bearing and 7 to 12 blocks up, aimed at the
     * player's predicted position and cut short at the first block it hits.
     */
    private void summon(LivingEntity player) {
        DragonBrain b = brain();
        RandomSource random = dragon.getRandom();
        this.faceDirection = player.position().subtract(dragon.position());

        float yaw = random.nextFloat() * Mth.TWO_PI;
        double height = 7.0 + random.nextDouble() * 5.0;
        Vec3 origin = player.position().add(Mth.cos(yaw) * 16.0, height, Mth.sin(yaw) * 16.0);

        // Aims one block above the player's feet, led by six times the current horizontal
        // velocity; vertical motion is ignored.
        Vec3 tip = player.position().add(0.0, 1.0, 0.0).add(player.getDeltaMovement().multiply(6.0, 0.0, 6.0));
        Vec3 dir = tip.subtract(origin).normalize();
        // For a still player and a height of 10, the origin is about 18.4 blocks from the aim
        // point, so LENGTH carries the lance about 30 blocks past it unless a block stops it.
        Vec3 end = origin.add(dir.scale(LENGTH));
        // The ray starts 2 blocks along the lance, so blocks right at the origin do not cut it
        // off; fluids are ignored.
        BlockHitResult hit = b.level().clip(new ClipContext(origin.add(dir.scale(2.0)), end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        if (hit.getType() != HitResult.Type.MISS) {
            end = hit.getLocation(); /* stops at the first block hit */
        }

        b.addHazard(new LanceHazard(origin, end, CHARGE, RADIUS, EdpConfig.VOID_LANCES.damage.get()));

        CompoundTag data = new CompoundTag();
        VfxPayload.putVec(data, "origin", origin);
        VfxPayload.putVec(data, "end", end);
        data.putInt("charge", CHARGE);
        data.putInt("color", b.stageColor());
        b.sendVfx(VfxPayload.LANCE, data);
        b.playSound(origin, SoundEvents.PORTAL_TRIGGER, 2.0f, 1.8f);
    }

    @Override
    public EnderDragonPhase<VoidLancesPhase> getPhase() {
        return DragonPhases.VOID_LANCES;
    }
}

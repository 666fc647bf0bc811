/*
 * Calls a meteor shower. start needs a combat target and moves the dragon 10 blocks up. On
 * CAST_TICK, summon adds one MeteorHazard per meteor and sends a single METEOR_SHOWER VFX packet
 * that lists each meteor's sky start, impact point, delay and fall time. Each hazard's timer is
 * that meteor's delay plus FALL_TICKS, so damage comes when the drawn meteor lands. The phase
 * finishes 30 ticks after the cast.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.dragon.hazard.MeteorHazard;
import com.alsator.network.VfxPayload;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

/** Summons a volley of meteors aimed at and around the players. */
public class MeteorPhase extends SkillPhase {
    private static final int CAST_TICK = 20;
    /**
     * Fall time shared by the VFX fall value and the hazard timer.
     */
    private static final int FALL_TICKS = 24;

    public MeteorPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        if (brain().combatTargets().isEmpty()) {
            return false;
        }
        moveTarget = dragon.position().add(0, 10, 0);
        moveSpeed = 0.60;
        brain().playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 8.0F, 0.6F);
        return true;
    }

    @Override
    protected void serverTick() {
        // Equality means summon runs once, on tick 20.
        if (tick == CAST_TICK) {
            summon();
        }
        // The end tick is fixed at 50 whatever the meteor count.
        if (tick >= CAST_TICK + 30) {
            finish();
        }
    }

    private void summon() {
        DragonBrain brain = brain();
        List<LivingEntity> players = brain.combatTargets();
        // Targets are checked again because the list can differ from the one seen in start.
        if (players.isEmpty()) {
            return;
        }

        RandomSource random = dragon.getRandom();
        int count = EdpConfig.METEOR_COUNT.get();
        // Only a stage of exactly 3 adds the two extra meteors.
        if (brain.stage() == 3) {
            count += 2;
        }
        double radius = EdpConfig.METEOR_RADIUS.get();
        double multiplier = EdpConfig.METEOR.damage.get();
        boolean breakBlocks = EdpConfig.METEOR_BREAK_BLOCKS.get();

        ListTag list = new ListTag();
        for (int i = 0; i < count; i++) {
            // The first meteor per player leads their movement; the rest scatter around them.
            LivingEntity player = players.get(i % players.size());
            double x = player.getX();
            double z = player.getZ();
            if (i < players.size()) {
                // Aims 15 ticks ahead of the player's current motion.
                x += player.getDeltaMovement().x * 15.0;
                z += player.getDeltaMovement().z * 15.0;
            } else {
                x += (random.nextDouble() - 0.5) * 14.0;
                z += (random.nextDouble() - 0.5) * 14.0;
            }
            Vec3 impact = new Vec3(x, brain.groundY(x, z, player.getY()), z);
            // The drawn meteor starts 42 blocks above the impact point, offset by up to 14 blocks
            // on each horizontal axis.
            Vec3 start = impact.add((random.nextDouble() - 0.5) * 28.0, 42.0, (random.nextDouble() - 0.5) * 28.0);
            // Meteors are spaced 7 ticks apart, plus 0 to 4 ticks of jitter. Meteor 3 gets a delay
            // of 21 to 25, so its hazard timer is 45 to 49.
            int delay = i * 7 + random.nextInt(5);

            brain.addHazard(new MeteorHazard(impact, delay + FALL_TICKS, radius, multiplier, breakBlocks));

            CompoundTag meteor = new CompoundTag();
            VfxPayload.putVec(meteor, "s", start);
            VfxPayload.putVec(meteor, "e", impact);
            meteor.putInt("delay", delay);
            meteor.putInt("fall", FALL_TICKS);
            list.add(meteor);
        }

        CompoundTag data = new CompoundTag();
        data.put("meteors", list);
        data.putDouble("radius", radius);
        data.putInt("color", brain.stageColor());
        brain.sendVfx(VfxPayload.METEOR_SHOWER, data);
        brain.playSound(dragon.position(), SoundEvents.WITHER_SPAWN, 4.0F, 1.4F);
    }

    @Override
    public EnderDragonPhase<MeteorPhase> getPhase() {
        return DragonPhases.METEOR;
    }
}

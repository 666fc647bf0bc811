/*
 * Lifts the dragon 24 blocks above the arena centre, holds a shield while it spins in place, then
 * releases a damaging burst and detonates a share of the tracked End crystals. start() sets the
 * flight point. When the option is enabled in the End, start() also reuses or spawns a crystal on
 * each spike, makes it invulnerable and beams it at that point. serverTick() raises the shield on
 * arrival or after 80 ticks, turns the dragon for the configured duration, then damages and knocks
 * back nearby victims, explodes crystals and finishes. The crystals list is shared by revival,
 * detonation and end(), and onHurt() cancels all damage throughout.
 */
package com.alsator.dragon.phase;

import com.alsator.EdpConfig;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonPhases;
import com.alsator.network.VfxPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndSpikeFeature;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/** Rises above the arena, spins behind an impervious shield, then bursts and detonates part of the crystals. */
public class ShieldAscensionPhase extends SkillPhase {

    public static final float SHIELD_RADIUS = 9.0F;
    private static final int TRAVEL_MAX = 80;
    private static final double BURST_RADIUS = 16.0;

    /**
     * Filled by reviveCrystals(); explodeCrystals() and end() both read it and then empty it, so
     * each crystal is released once.
     */
    private final List<EndCrystal> crystals = new ArrayList<>();
    private int shieldStart;

    public ShieldAscensionPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    protected boolean start() {
        // -1 marks that the shield is not up yet; until it is set, serverTick() only lets the
        // dragon fly.
        shieldStart = -1;
        // moveTarget must be set before reviveCrystals(), which aims every crystal beam at this
        // point.
        moveTarget = brain().arenaCenter().add(0, 24, 0);
        moveSpeed = 1.4;
        crystals.clear();
        reviveCrystals();
        brain().playSound(dragon.position(), SoundEvents.ENDER_DRAGON_GROWL, 10F, 0.5F);
        return true;
    }

    @Override
    protected void serverTick() {
        DragonBrain brain = brain();
        if (shieldStart < 0) {
            // raise the shield on arrival, or after TRAVEL_MAX ticks if the waypoint is not reached
            if (arrived(3.0) || tick > TRAVEL_MAX) {
                // The shield timer counts from this tick, so a long flight does not shorten the
                // spin.
                shieldStart = tick;
                CompoundTag s = new CompoundTag();
                s.putInt("duration", EdpConfig.SHIELD_DURATION.get());
                s.putFloat("radius", SHIELD_RADIUS);
                s.putInt("color", brain.stageColor());
                brain.sendVfx(VfxPayload.SHIELD, s);
                brain.playSound(dragon.position(), SoundEvents.BEACON_ACTIVATE, 8F, 0.6F);
            }
            return;
        }
        int t = tick - shieldStart;
        // The yaw goal advances 0.04 radians, about 2.3 degrees, per tick. That is below the
        // 3-degree turnRate, so the dragon keeps pace and a full turn takes about 157 ticks.
        float ang = t * 0.04F;
        faceDirection = new Vec3(Mth.sin(ang), 0, -Mth.cos(ang));
        turnRate = 3.0F;

        if (t >= EdpConfig.SHIELD_DURATION.get()) {
            Vec3 c = brain.bodyCenter();
            double mult = EdpConfig.SHIELD_BURST_MULTIPLIER.get();
            // The box is a cube of half-width 16. The distance check trims it to a sphere, so an
            // entity 16 blocks off on both x and z, about 22.6 blocks away, is not hit.
            for (LivingEntity v : brain.victims(new AABB(c, c).inflate(BURST_RADIUS))) {
                if (v.position().distanceTo(c) <= BURST_RADIUS) {
                    brain.damage(v, mult);
                    brain.knockFrom(v, c, 2.2, 0.6);
                }
            }
            CompoundTag s = new CompoundTag();
            VfxPayload.putVec(s, "pos", c);
            // These radius, duration, flash and shake values only shape the client effect; the
            // damage used BURST_RADIUS above.
            s.putFloat("radius", 20.0F);
            s.putInt("duration", 22);
            s.putInt("color", brain.stageColor());
            s.putFloat("flash", 0.35F);
            s.putFloat("shake", 1.6F);
            s.putBoolean("sphere", true);
            brain.sendVfx(VfxPayload.SHOCKWAVE, s);
            brain.playSound(c, SoundEvents.GENERIC_EXPLODE.value(), 8F, 0.6F);
            explodeCrystals();
            finish();
        }
    }

    /** Reuses or respawns a crystal on every end spike and beams them all at the shield point. */
    private void reviveCrystals() {
        DragonBrain brain = brain();
        ServerLevel level = brain.level();
        // Nothing is revived when the option is off or outside the End; crystals then stays empty
        // and the burst detonates none.
        if (!EdpConfig.SHIELD_REVIVE_CRYSTALS.get() || level.dimension() != Level.END) return;

        // With that mod loaded, missing crystals come from spawnBetterCrystal(), which can return
        // null, and spikes where it does are skipped.
        if (ModList.get().isLoaded("betterendisland")) {
            for (EndSpikeFeature.EndSpike spike : EndSpikeFeature.getSpikesForLevel(level)) {
                List<EndCrystal> existing = level.getEntitiesOfClass(EndCrystal.class, spike.getTopBoundingBox());
                EndCrystal crystal = existing.isEmpty() ? spawnBetterCrystal(level, spike) : existing.get(0);
                if (crystal == null) continue;
                crystal.setInvulnerable(true);
                crystal.setBeamTarget(BlockPos.containing(moveTarget));
                crystals.add(crystal);
            }
            return;
        }

        BlockPos beam = BlockPos.containing(moveTarget);
        int revived = 0;
        for (EndSpikeFeature.EndSpike spike : EndSpikeFeature.getSpikesForLevel(level)) {
            List<EndCrystal> existing = level.getEntitiesOfClass(EndCrystal.class, spike.getTopBoundingBox());
            EndCrystal crystal;
            if (existing.isEmpty()) {
                crystal = EntityType.END_CRYSTAL.create(
                        level, EntitySpawnReason.EVENT);
                if (crystal == null) continue;
                // Centres the crystal on the spike column one block above its stored height, with
                // a random yaw.
                crystal.snapTo(spike.getCenterX() + 0.5, spike.getHeight() + 1,
                        spike.getCenterZ() + 0.5,
                        dragon.getRandom().nextFloat() * 360.0F, 0.0F);
                level.addFreshEntity(crystal);
                BlockPos top = crystal.blockPosition();
                level.setBlockAndUpdate(top.below(),
                        Blocks.BEDROCK.defaultBlockState());
                level.setBlockAndUpdate(top, BaseFireBlock.getState(level, top));
                CompoundTag reviveVfx = new CompoundTag();
                VfxPayload.putVec(reviveVfx, "pos", crystal.position());
                reviveVfx.putInt("delay", 4);
                reviveVfx.putFloat("radius", 2.5F);
                reviveVfx.putInt("color", brain.stageColor());
                brain.sendVfx(VfxPayload.STORM_STRIKE, reviveVfx);
                brain.playSound(crystal.position(), SoundEvents.RESPAWN_ANCHOR_CHARGE, 4F, 0.8F);
                revived++;
            } else {
                crystal = existing.get(0);
            }
            crystal.setInvulnerable(true); // immune until the burst
            crystal.setBeamTarget(beam);
            crystals.add(crystal);
        }
    }

    private EndCrystal spawnBetterCrystal(ServerLevel level, EndSpikeFeature.EndSpike spike) {
        int x = spike.getCenterX(), z = spike.getCenterZ();
        // Scans down from the highest motion-blocking block for at most 49 blocks, never below the
        // world's minimum y, and stands the crystal on the first bedrock, obsidian or crying
        // obsidian found; if there is none, no crystal is made.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        BlockPos support = null;
        for (int y = top; y >= Math.max(level.getMinY(), top - 48); y--) {
            BlockPos p = new BlockPos(x, y, z);
            if (level.getBlockState(p).is(Blocks.BEDROCK)
                    || level.getBlockState(p).is(Blocks.OBSIDIAN)
                    || level.getBlockState(p).is(Blocks.CRYING_OBSIDIAN)) {
                support = p;
                break;
            }
        }
        if (support == null) return null;

        EndCrystal crystal = EntityType.END_CRYSTAL.create(
                level, EntitySpawnReason.STRUCTURE);
        if (crystal == null) return null;
        crystal.setShowBottom(false); // no bedrock base under the crystal
        crystal.snapTo(x + 0.5, support.getY() + 1.0, z + 0.5,
                dragon.getRandom().nextFloat() * 360.0F, 0.0F);
        level.addFreshEntity(crystal);
        CompoundTag reviveVfx = new CompoundTag();
        VfxPayload.putVec(reviveVfx, "pos", crystal.position());
        reviveVfx.putInt("delay", 4);
        reviveVfx.putFloat("radius", 2.5F);
        reviveVfx.putInt("color", brain().stageColor());
        brain().sendVfx(VfxPayload.STORM_STRIKE, reviveVfx);
        brain().playSound(crystal.position(), SoundEvents.RESPAWN_ANCHOR_CHARGE, 4F, 0.8F);
        return crystal;
    }

    private void explodeCrystals() {
        List<EndCrystal> targets = new ArrayList<>();
        for (EndCrystal crystal : crystals) {
            // Destroyed crystals are dropped. The rest lose their invulnerability first, so the
            // hit below is not ignored, and they lose their beam.
            if (crystal.isRemoved()) continue;
            crystal.setInvulnerable(false);
            crystal.setBeamTarget(null);
            targets.add(crystal);
        }
        // Emptied before the detonation, so end(), which runs once finish() changes phase, has
        // nothing left to reset.
        crystals.clear();
        Util.shuffle(targets, dragon.getRandom());
        // The shuffle makes the choice of crystals random, and the count rounds down: at ratio
        // 0.5, 10 crystals give 5, 3 give 1 and 1 gives 0.
        int count = Mth.floor(targets.size() * EdpConfig.SHIELD_CRYSTAL_EXPLODE_RATIO.get());
        for (int i = 0; i < count; i++) {
            EndCrystal crystal = targets.get(i);
            // hurting the crystal sets it off through its normal death path
            crystal.hurtServer(brain().level(), crystal.damageSources().generic(), 1.0F);
        }
    }

    @Override
    public void end() {
        // Runs whenever the phase is left. If that happens before the burst, the crystals still
        // listed lose invulnerability and beams here, so none keep them.
        for (EndCrystal crystal : crystals) {
            if (!crystal.isRemoved()) {
                crystal.setInvulnerable(false);
                crystal.setBeamTarget(null);
            }
        }
        crystals.clear();
    }

    @Override
    public float onHurt(DamageSource source, float amount) {
        // All damage to the dragon is cancelled for the whole phase, including the flight up
        // before the shield appears.
        return 0;
    } // impervious while rising/bursting

    @Override
    public EnderDragonPhase<ShieldAscensionPhase> getPhase() {
        return DragonPhases.SHIELD_ASCENSION;
    }
}

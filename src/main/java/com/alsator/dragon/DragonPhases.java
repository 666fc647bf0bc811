/*
 * Creates one custom EnderDragonPhase for each dragon ability, plus the shield ascension phase,
 * through the invoker for the vanilla phase factory, and holds them as constants. Static
 * initialisation runs all thirteen factory calls in declaration order the first time the class is
 * touched, either by init() or by SkillType.phase() resolving a constant. DragonBrain switches the
 * dragon into these phases: SkillType.phase() maps a rolled ability to its constant here, while
 * SHIELD_ASCENSION is set directly when stage two is reached.
 */
package com.alsator.dragon;

import com.alsator.dragon.phase.BlackHolePhase;
import com.alsator.dragon.phase.CataclysmDivePhase;
import com.alsator.dragon.phase.EnderStormPhase;
import com.alsator.dragon.phase.FinalNovaPhase;
import com.alsator.dragon.phase.MeteorPhase;
import com.alsator.dragon.phase.RiftDashPhase;
import com.alsator.dragon.phase.RingWavesPhase;
import com.alsator.dragon.phase.ScaleBarragePhase;
import com.alsator.dragon.phase.ShieldAscensionPhase;
import com.alsator.dragon.phase.VoidBreathPhase;
import com.alsator.dragon.phase.VoidLancesPhase;
import com.alsator.dragon.phase.VoidRupturePhase;
import com.alsator.dragon.phase.WingBladesPhase;
import com.alsator.mixin.EnderDragonPhaseInvoker;

import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;

/**
 * Registry of the custom dragon phases, created through the {@link EnderDragonPhase} factory.
 */
public final class DragonPhases {

	/**
	 * The vanilla factory numbers each phase in creation order, so inserting or reordering a line
	 * here shifts the id of every phase declared after it.
	 */
	public static final EnderDragonPhase<VoidBreathPhase> VOID_BREATH = EnderDragonPhaseInvoker.edp$create(VoidBreathPhase.class, "EdpVoidBreath");
	public static final EnderDragonPhase<MeteorPhase> METEOR = EnderDragonPhaseInvoker.edp$create(MeteorPhase.class, "EdpMeteor");
	public static final EnderDragonPhase<RiftDashPhase> RIFT_DASH = EnderDragonPhaseInvoker.edp$create(RiftDashPhase.class, "EdpRiftDash");
	/**
	 * Not part of SkillType, so it is never rolled; DragonBrain.tick enters it once, when health
	 * first drops to the stage-two threshold.
	 */
	public static final EnderDragonPhase<ShieldAscensionPhase> SHIELD_ASCENSION = EnderDragonPhaseInvoker.edp$create(ShieldAscensionPhase.class, "EdpShieldAscension");
	public static final EnderDragonPhase<BlackHolePhase> BLACK_HOLE = EnderDragonPhaseInvoker.edp$create(BlackHolePhase.class, "EdpBlackHole");
	public static final EnderDragonPhase<ScaleBarragePhase> SCALE_BARRAGE = EnderDragonPhaseInvoker.edp$create(ScaleBarragePhase.class, "EdpScaleBarrage");
	/**
	 * Entered in two ways: rolled like any other skill from stage three, and started directly by
	 * DragonBrain.tick when stage three is first reached, if enabled in config.
	 */
	public static final EnderDragonPhase<FinalNovaPhase> FINAL_NOVA = EnderDragonPhaseInvoker.edp$create(FinalNovaPhase.class, "EdpFinalNova");
	public static final EnderDragonPhase<VoidRupturePhase> VOID_RUPTURE = EnderDragonPhaseInvoker.edp$create(VoidRupturePhase.class, "EdpVoidRupture");
	public static final EnderDragonPhase<WingBladesPhase> WING_BLADES = EnderDragonPhaseInvoker.edp$create(WingBladesPhase.class, "EdpWingBlades");
	public static final EnderDragonPhase<EnderStormPhase> ENDER_STORM = EnderDragonPhaseInvoker.edp$create(EnderStormPhase.class, "EdpEnderStorm");
	public static final EnderDragonPhase<RingWavesPhase> RING_WAVES = EnderDragonPhaseInvoker.edp$create(RingWavesPhase.class, "EdpRingWaves");
	public static final EnderDragonPhase<VoidLancesPhase> VOID_LANCES = EnderDragonPhaseInvoker.edp$create(VoidLancesPhase.class, "EdpVoidLances");
	public static final EnderDragonPhase<CataclysmDivePhase> CATACLYSM_DIVE = EnderDragonPhaseInvoker.edp$create(CataclysmDivePhase.class, "EdpCataclysmDive");

	private DragonPhases() {
	}

	/** No-op; calling it loads this class and so creates the phases. */
	public static void init() {
	}
}

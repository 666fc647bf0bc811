/*
 * Lists the dragon abilities DragonBrain can roll, and ties each one to its config section, its
 * custom phase and the first stage at which it unlocks. DragonBrain indexes its cooldown array by
 * ordinal and walks values() in declaration order for the weighted roll, so the order here decides
 * which roll value lands on which skill.
 */
package com.alsator.dragon;

import com.alsator.EdpConfig;

import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;

/**
 * The ability roster: each entry's config section, the custom phase it drives, and the {@code stage}
 * it first unlocks.
 */
public enum SkillType {

	/**
	 * Stage one offers five skills, stage two adds four and stage three adds three more. For
	 * example, if only VOID_BREATH (weight 3) and METEOR (weight 1) qualify, the total is 4: rolls
	 * 0 to 2 pick VOID_BREATH and 3 picks METEOR.
	 */
	VOID_BREATH(1),
	METEOR(1),
	RIFT_DASH(1),
	BLACK_HOLE(2),
	SCALE_BARRAGE(2),
	FINAL_NOVA(3),
	VOID_RUPTURE(1),
	WING_BLADES(1),
	ENDER_STORM(2),
	RING_WAVES(2),
	VOID_LANCES(3),
	CATACLYSM_DIVE(3);

	/** First fight stage at which this skill can be rolled. */
	public final int minStage;

	SkillType(int minStage) {
		this.minStage = minStage;
	}

	public EdpConfig.Skill config() {
		// This is an exhaustive switch expression with no default, so a new constant will not
		// compile until it has a case here and in phase().
		return switch (this) {
			case VOID_BREATH -> EdpConfig.VOID_BREATH;
			case METEOR -> EdpConfig.METEOR;
			case RIFT_DASH -> EdpConfig.RIFT_DASH;
			case BLACK_HOLE -> EdpConfig.BLACK_HOLE;
			case SCALE_BARRAGE -> EdpConfig.SCALE_BARRAGE;
			case FINAL_NOVA -> EdpConfig.FINAL_NOVA;
			case VOID_RUPTURE -> EdpConfig.VOID_RUPTURE;
			case WING_BLADES -> EdpConfig.WING_BLADES;
			case ENDER_STORM -> EdpConfig.ENDER_STORM;
			case RING_WAVES -> EdpConfig.RING_WAVES;
			case VOID_LANCES -> EdpConfig.VOID_LANCES;
			case CATACLYSM_DIVE -> EdpConfig.CATACLYSM_DIVE;
		};
	}

	public EnderDragonPhase<?> phase() {
		return switch (this) {
			case VOID_BREATH -> DragonPhases.VOID_BREATH;
			case METEOR -> DragonPhases.METEOR;
			case RIFT_DASH -> DragonPhases.RIFT_DASH;
			case BLACK_HOLE -> DragonPhases.BLACK_HOLE;
			case SCALE_BARRAGE -> DragonPhases.SCALE_BARRAGE;
			case FINAL_NOVA -> DragonPhases.FINAL_NOVA;
			case VOID_RUPTURE -> DragonPhases.VOID_RUPTURE;
			case WING_BLADES -> DragonPhases.WING_BLADES;
			case ENDER_STORM -> DragonPhases.ENDER_STORM;
			case RING_WAVES -> DragonPhases.RING_WAVES;
			case VOID_LANCES -> DragonPhases.VOID_LANCES;
			case CATACLYSM_DIVE -> DragonPhases.CATACLYSM_DIVE;
		};
	}
}

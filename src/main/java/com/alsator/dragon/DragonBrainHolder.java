package com.alsator.dragon;

/** Exposes the {@link DragonBrain} of a {@link net.minecraft.world.entity.boss.enderdragon.EnderDragon}. */
public interface DragonBrainHolder {
	/**
	 * Returns the brain that runs this dragon's stages, abilities and hazards.
	 */
	DragonBrain edp$getBrain();
}

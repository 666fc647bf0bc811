// Stand-in of Minecraft's DragonSittingAttackingPhase: roars on the podium, then scans again.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class DragonSittingAttackingPhase extends AbstractDragonSittingPhase {
    public DragonSittingAttackingPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override protected int duration() { return 40; }
    /**
     * Minecraft moves on to the flaming phase after roaring; this stub returns to scanning.
     */
    @Override protected EnderDragonPhase<?> next() { return EnderDragonPhase.SITTING_SCANNING; }
    @Override public EnderDragonPhase<DragonSittingAttackingPhase> getPhase() { return EnderDragonPhase.SITTING_ATTACKING; }
}

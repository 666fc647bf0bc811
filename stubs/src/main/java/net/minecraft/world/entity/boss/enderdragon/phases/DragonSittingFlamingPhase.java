// Stand-in of Minecraft's DragonSittingFlamingPhase: breathes on the podium, then scans again.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class DragonSittingFlamingPhase extends AbstractDragonSittingPhase {
    public DragonSittingFlamingPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override protected int duration() { return 200; }
    /**
     * Minecraft takes off after enough flamings in a row; this stub always goes back to scanning.
     */
    @Override protected EnderDragonPhase<?> next() { return EnderDragonPhase.SITTING_SCANNING; }
    @Override public EnderDragonPhase<DragonSittingFlamingPhase> getPhase() { return EnderDragonPhase.SITTING_FLAMING; }
}

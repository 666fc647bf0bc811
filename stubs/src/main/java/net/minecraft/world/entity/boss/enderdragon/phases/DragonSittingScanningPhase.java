// Stand-in of Minecraft's DragonSittingScanningPhase: looks around on the podium, then takes off.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class DragonSittingScanningPhase extends AbstractDragonSittingPhase {
    public DragonSittingScanningPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override protected int duration() { return 100; }
    @Override protected EnderDragonPhase<?> next() { return EnderDragonPhase.TAKEOFF; }
    @Override public EnderDragonPhase<DragonSittingScanningPhase> getPhase() { return EnderDragonPhase.SITTING_SCANNING; }
}

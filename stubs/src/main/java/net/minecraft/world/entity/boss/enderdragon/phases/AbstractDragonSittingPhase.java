// Stand-in of Minecraft's AbstractDragonSittingPhase: a sitting phase that hands over to the next after some ticks.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public abstract class AbstractDragonSittingPhase extends AbstractDragonPhaseInstance {
    protected int time;

    public AbstractDragonSittingPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public boolean isSitting() { return true; }
    @Override public void begin() { time = 0; }

    @Override
    public void doServerTick(ServerLevel level) {
        if (++time >= duration()) dragon.getPhaseManager().setPhase(next());
    }

    protected abstract int duration();

    protected abstract EnderDragonPhase<?> next();
}

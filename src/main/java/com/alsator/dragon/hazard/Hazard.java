package com.alsator.dragon.hazard;

import com.alsator.dragon.DragonBrain;

import net.minecraft.server.level.ServerLevel;

/**
 * A server-side world hazard a skill spawned: an expanding wave, an
 * explosion a few ticks after it was planted, a scorched disc, etc.
 *
 * <p>Subclasses implement {@link #tick}.
 */
public abstract class Hazard {

    /**
     * Each subclass increments this at the start of its own tick, so the first tick sees age 1.
     */
    protected int age;

    /** Advances and applies one tick of the hazard. Returns whether it should keep ticking. */
    public abstract boolean tick(ServerLevel level, DragonBrain brain);
}

// Stand-in of Minecraft's Mob: a living entity with persistence and a NoAI flag (no goals in the stand-in).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
    private boolean persistenceRequired;
    /**
     * Set only by loading NoAI, since this stub has no setNoAi, unlike Minecraft's Mob.
     */
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isNoAi() { return noAi; }

    @Override
    public void aiStep() {
        if (!noAi) super.aiStep();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("PersistenceRequired", persistenceRequired);
        out.putBoolean("NoAI", noAi);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        persistenceRequired = in.getBooleanOr("PersistenceRequired", false);
        noAi = in.getBooleanOr("NoAI", false);
    }
}

// Stand-in of Minecraft's ItemEntity: a dropped item that falls and lands.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        float f = onGround() ? 0.6F * 0.98F : 0.98F;
        setDeltaMovement(getDeltaMovement().multiply(f, 0.98, f));
        if (tickCount >= 6000) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableToBase(source)) return false;
        // Minecraft items have 5 health and vanish only when it runs out; here any hit that is not
        // ignored discards the item.
        discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Age", tickCount);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        tickCount = in.getIntOr("Age", 0);
    }
}

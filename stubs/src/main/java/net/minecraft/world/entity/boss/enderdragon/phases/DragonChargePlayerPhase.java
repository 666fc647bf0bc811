// Stand-in of Minecraft's DragonChargePlayerPhase: rushes to a set point, then circles again.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public class DragonChargePlayerPhase extends AbstractDragonPhaseInstance {
    @Nullable private Vec3 targetLocation;
    private int timeSinceCharge;

    public DragonChargePlayerPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public void begin() { targetLocation = null; timeSinceCharge = 0; }

    @Override
    public void doServerTick(ServerLevel level) {
        // Nothing in this stub ever sets targetLocation, so on its first tick the phase always
        // falls back to circling; Minecraft's phase has setTarget for the charge point.
        if (targetLocation == null) {
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        } else if (timeSinceCharge > 0 && timeSinceCharge++ >= 10) {
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        } else {
            double d = targetLocation.distanceToSqr(dragon.getX(), dragon.getY(), dragon.getZ());
            if (d < 100.0 || d > 22500.0 || dragon.horizontalCollision || dragon.verticalCollision) timeSinceCharge++;
        }
    }

    @Override public float getFlySpeed() { return 3.0F; }
    @Nullable @Override public Vec3 getFlyTargetLocation() { return targetLocation; }
    @Override public EnderDragonPhase<DragonChargePlayerPhase> getPhase() { return EnderDragonPhase.CHARGING_PLAYER; }
}

// Stand-in of Minecraft's DragonTakeoffPhase: climbs away from the podium, then circles again.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public class DragonTakeoffPhase extends AbstractDragonPhaseInstance {
    @Nullable private Vec3 targetLocation;

    public DragonTakeoffPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public void begin() { targetLocation = null; }

    @Override
    public void doServerTick(ServerLevel level) {
        // Minecraft follows a node path and circles again once it is 10 blocks from the podium;
        // this stub flies at one fixed point.
        if (targetLocation == null) {
            float yaw = dragon.getYRot() * Mth.DEG_TO_RAD;
            targetLocation = new Vec3(dragon.getX() - Mth.sin(yaw) * 40.0, 100.0, dragon.getZ() + Mth.cos(yaw) * 40.0);
        }
        double d = targetLocation.distanceToSqr(dragon.getX(), dragon.getY(), dragon.getZ());
        if (d < 100.0 || d > 22500.0) dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
    }

    @Nullable @Override public Vec3 getFlyTargetLocation() { return targetLocation; }
    @Override public EnderDragonPhase<DragonTakeoffPhase> getPhase() { return EnderDragonPhase.TAKEOFF; }
}

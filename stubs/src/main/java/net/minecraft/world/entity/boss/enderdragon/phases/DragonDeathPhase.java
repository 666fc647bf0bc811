// Stand-in of Minecraft's DragonDeathPhase: flies to the podium; near it (or far off) health drops to 0 and the death ticks run.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;
import net.minecraft.world.phys.Vec3;

public class DragonDeathPhase extends AbstractDragonPhaseInstance {
    @Nullable private Vec3 targetLocation;
    private int time;

    public DragonDeathPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public void begin() { targetLocation = null; time = 0; }

    @Override
    public void doServerTick(ServerLevel level) {
        time++;
        if (targetLocation == null) {
            targetLocation = Vec3.atBottomCenterOf(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, EndPodiumFeature.getLocation(dragon.getFightOrigin())));
        }
        double d = targetLocation.distanceToSqr(dragon.getX(), dragon.getY(), dragon.getZ());
        if (d >= 100.0 && d <= 22500.0 && !dragon.horizontalCollision && !dragon.verticalCollision) {
            dragon.setHealth(1.0F);
        } else {
            dragon.setHealth(0.0F);
        }
    }

    @Override public float getFlySpeed() { return 3.0F; }
    @Nullable @Override public Vec3 getFlyTargetLocation() { return targetLocation; }
    @Override public EnderDragonPhase<DragonDeathPhase> getPhase() { return EnderDragonPhase.DYING; }
}

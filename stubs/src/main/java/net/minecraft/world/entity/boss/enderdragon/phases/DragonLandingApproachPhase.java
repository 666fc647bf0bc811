// Stand-in of Minecraft's DragonLandingApproachPhase: flies over the podium, then lands.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;
import net.minecraft.world.phys.Vec3;

public class DragonLandingApproachPhase extends AbstractDragonPhaseInstance {
    @Nullable private Vec3 targetLocation;

    public DragonLandingApproachPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public void begin() { targetLocation = null; }

    @Override
    public void doServerTick(ServerLevel level) {
        if (targetLocation == null) {
            // Minecraft reaches the podium along a node path and lands when that path ends; this
            // stub aims straight at a point 10 blocks above it.
            targetLocation = Vec3.atBottomCenterOf(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, EndPodiumFeature.getLocation(dragon.getFightOrigin()))).add(0.0, 10.0, 0.0);
        }
        if (targetLocation.distanceToSqr(dragon.getX(), dragon.getY(), dragon.getZ()) < 100.0) dragon.getPhaseManager().setPhase(EnderDragonPhase.LANDING);
    }

    @Nullable @Override public Vec3 getFlyTargetLocation() { return targetLocation; }
    @Override public EnderDragonPhase<DragonLandingApproachPhase> getPhase() { return EnderDragonPhase.LANDING_APPROACH; }
}

// Stand-in of Minecraft's DragonLandingPhase: descends onto the podium, then sits scanning.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;
import net.minecraft.world.phys.Vec3;

public class DragonLandingPhase extends AbstractDragonPhaseInstance {
    @Nullable private Vec3 targetLocation;

    public DragonLandingPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override public void begin() { targetLocation = null; }

    @Override
    public void doServerTick(ServerLevel level) {
        if (targetLocation == null) {
            targetLocation = Vec3.atBottomCenterOf(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, EndPodiumFeature.getLocation(dragon.getFightOrigin())));
        }
        if (targetLocation.distanceToSqr(dragon.getX(), dragon.getY(), dragon.getZ()) < 1.0) {
            // Switches straight to scanning; Minecraft first resets the sitting-flaming phase's
            // flame count here.
            dragon.getPhaseManager().setPhase(EnderDragonPhase.SITTING_SCANNING);
        }
    }

    @Override public float getFlySpeed() { return 1.5F; }
    @Override public float getTurnSpeed() {
        float f = (float) dragon.getDeltaMovement().horizontalDistance() + 1.0F;
        return Math.min(f, 40.0F) / f;
    }
    @Nullable @Override public Vec3 getFlyTargetLocation() { return targetLocation; }
    @Override public EnderDragonPhase<DragonLandingPhase> getPhase() { return EnderDragonPhase.LANDING; }
}

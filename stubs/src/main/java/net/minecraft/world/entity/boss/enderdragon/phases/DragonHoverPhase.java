// Stand-in of Minecraft's DragonHoverPhase: stays where it was when the phase began.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public class DragonHoverPhase extends AbstractDragonPhaseInstance {
    @Nullable private Vec3 targetLocation;

    public DragonHoverPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public void doServerTick(ServerLevel level) {
        if (targetLocation == null) targetLocation = dragon.position();
    }

    @Override public boolean isSitting() { return true; }
    @Override public void begin() { targetLocation = null; }
    @Override public float getFlySpeed() { return 1.0F; }
    @Nullable @Override public Vec3 getFlyTargetLocation() { return targetLocation; }
    @Override public EnderDragonPhase<DragonHoverPhase> getPhase() { return EnderDragonPhase.HOVERING; }
}

// Stand-in of Minecraft's DragonStrafePlayerPhase: flies at the target and fires (logged) once it is close, then circles again.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;
import standin.Log;

public class DragonStrafePlayerPhase extends AbstractDragonPhaseInstance {
    @Nullable private LivingEntity attackTarget;
    @Nullable private Vec3 targetLocation;
    private int time;

    public DragonStrafePlayerPhase(EnderDragon dragon) {
        super(dragon);
    }

    public void setTarget(LivingEntity target) {
        attackTarget = target;
        Log.event("[dragon] %s strafes %s", dragon.getName().getString(), target.getName().getString());
    }

    @Override
    public void begin() {
        attackTarget = null;
        targetLocation = null;
        time = 0;
    }

    @Override
    public void doServerTick(ServerLevel level) {
        if (attackTarget == null || !attackTarget.isAlive() || ++time > 200) {
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
            return;
        }
        targetLocation = new Vec3(attackTarget.getX(), attackTarget.getY() + 10.0, attackTarget.getZ());
        // Minecraft shoots only after charging up while it has line of sight, and spawns a dragon
        // fireball; this stub needs just 20 ticks within 64 blocks, and only plays a sound and
        // logs.
        if (dragon.distanceToSqr(attackTarget) < 64.0 * 64.0 && time > 20) {
            level.playSound(null, dragon.getX(), dragon.getY(), dragon.getZ(), SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.HOSTILE, 10.0F, 1.0F);
            Log.event("[dragon] %s shoots a fireball at %s", dragon.getName().getString(), attackTarget.getName().getString());
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        }
    }

    @Nullable @Override public Vec3 getFlyTargetLocation() { return targetLocation; }
    @Override public EnderDragonPhase<DragonStrafePlayerPhase> getPhase() { return EnderDragonPhase.STRAFE_PLAYER; }
}

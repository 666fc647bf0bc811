// Stand-in of Minecraft's DragonPhaseInstance: one behaviour of the dragon.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public interface DragonPhaseInstance {
    boolean isSitting();
    /**
     * Minecraft's interface also declares doClientTick for client-side effects; this stub has only
     * the server tick.
     */
    void doServerTick(ServerLevel level);
    void onCrystalDestroyed(EndCrystal crystal, BlockPos pos, DamageSource source, @Nullable Player player);
    void begin();
    void end();
    float getFlySpeed();
    float getTurnSpeed();
    EnderDragonPhase<? extends DragonPhaseInstance> getPhase();
    @Nullable Vec3 getFlyTargetLocation();
    float onHurt(DamageSource source, float amount);
}

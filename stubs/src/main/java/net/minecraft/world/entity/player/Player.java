// Stand-in of Minecraft's Player: a named living entity whose game mode decides damage and physics.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    @Override
    public Component getName() { return Component.literal(name); }

    @Override
    public float getEyeHeight() { return 1.62F; }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Minecraft also lets game rules switch off drowning, fall, fire and freeze damage for
        // players here; this stub checks only creative and spectator.
        return super.isInvulnerableTo(level, source) || (isCreative() || isSpectator()) && !source.bypassesInvulnerability();
    }

    @Override
    public void tick() {
        noPhysics = isSpectator();
        super.tick();
    }

    @Override
    public void travel(Vec3 input) {
        if (isSpectator()) {
            setDeltaMovement(Vec3.ZERO);
            return;
        }
        super.travel(input);
    }
}

// Stand-in of Minecraft's DamageSource: a damage type name with its causing and direct entities.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 pos) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    @Nullable public Entity getEntity() { return causingEntity; }
    @Nullable public Entity getDirectEntity() { return directEntity; }
    /** Stand-in helper for the is_explosion damage type tag. */
    public boolean isExplosion() { return msgId.equals("explosion") || msgId.equals("explosion.player"); }
    /** Stand-in helper for the bypasses_invulnerability damage type tag. */
    public boolean bypassesInvulnerability() { return msgId.equals("outOfWorld") || msgId.equals("genericKill"); }

    @Override public String toString() {
        return msgId + (causingEntity != null ? " by " + causingEntity.getName().getString() : "");
    }
}

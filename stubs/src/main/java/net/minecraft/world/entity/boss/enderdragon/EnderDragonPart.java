// Stand-in of Minecraft's EnderDragonPart: a hit box of the dragon that passes hits to it.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;
    public final String name;
    private final float width;
    private final float height;

    public EnderDragonPart(EnderDragon parent, String name, float width, float height) {
        super(parent.getType(), parent.level());
        this.parentMob = parent;
        this.name = name;
        this.width = width;
        this.height = height;
        setBoundingBox(makeBoundingBox(Vec3.ZERO));
    }

    @Override public float getBbWidth() { return width; }
    @Override public float getBbHeight() { return height; }
    @Override protected AABB makeBoundingBox(Vec3 p) {
        double w = width / 2.0;
        return new AABB(p.x - w, p.y, p.z - w, p.x + w, p.y + height, p.z + w);
    }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return !parentMob.isInvulnerableToBase(source) && parentMob.hurt(level, this, source, amount);
    }
    @Override public boolean isRemoved() { return parentMob.isRemoved(); }
    @Override public boolean isAlive() { return parentMob.isAlive(); }
    /**
     * Builds the name from the dragon's debug name and the part name, whereas Minecraft's part
     * keeps the default entity name.
     */
    @Override public net.minecraft.network.chat.Component getName() { return net.minecraft.network.chat.Component.literal(parentMob.getName().getString() + "." + name); }
    @Override protected void addAdditionalSaveData(ValueOutput out) { }
    @Override protected void readAdditionalSaveData(ValueInput in) { }
}

// Stand-in of Minecraft's LivingEntity: health, attributes, damage with hurt cooldown, death, knockback and walking physics.
package net.minecraft.world.entity;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import standin.Log;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    protected float lastHurt;
    public int hurtTime;
    public int deathTime;
    public float yHeadRot;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        Map<Holder<Attribute>, Double> defaults = type.defaultAttributes();
        this.attributes = new AttributeMap(defaults != null ? defaults : Map.of(Attributes.MAX_HEALTH, 20.0), this::onAttributeUpdated);
        this.health = getMaxHealth();
    }

    private void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute() == Attributes.MAX_HEALTH && health > getMaxHealth()) setHealth(getMaxHealth());
    }

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }
    public double getAttributeValue(Holder<Attribute> a) { return attributes.getValue(a); }

    public float getHealth() { return health; }
    public void setHealth(float v) { health = Mth.clamp(v, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public void setYHeadRot(float v) { yHeadRot = v; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public boolean canAttack(LivingEntity target) { return !(target instanceof net.minecraft.world.entity.player.Player p) || !p.isCreative() && !p.isSpectator(); }

    // ---- damage ----
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerableToBase(source); }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying() || amount <= 0.0F) return false;
        boolean full = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
            full = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtTime = 10;
        }
        if (source.getEntity() instanceof LivingEntity) {
            lastHurtByMobTimestamp = tickCount;
        }
        Entity direct = source.getDirectEntity();
        if (full && direct != null && !source.isExplosion()) {
            double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
            knockback(0.4, dx, dz);
            hurtMarked = true;
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // Subtracts the full amount; Minecraft first reduces it by armor, enchantments and effects
        // and uses up absorption.
        setHealth(getHealth() - amount);
        Log.event("[damage] %s took %.1f (%s), health %.1f/%.1f", getName().getString(), amount, source, getHealth(), getMaxHealth());
    }

    public void die(DamageSource source) {
        if (isRemoved()) return;
        boolean loot = level() instanceof ServerLevel sl && sl.getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT) && this instanceof Mob;
        // Only logs; Minecraft drops loot and experience, credits the killer and sends a death
        // event.
        Log.event("[death] %s died (%s)%s", getName().getString(), source, loot ? ", dropping loot" : "");
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 v = getDeltaMovement();
        // Minecraft picks a tiny random direction when x and z are both near zero; this stub does
        // not.
        Vec3 d = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - d.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - d.z);
    }

    @Override
    protected void causeFallDamage(double distance) {
        int dmg = Mth.ceil(distance - 3.0);
        if (dmg > 0 && level() instanceof ServerLevel sl) hurtServer(sl, damageSources().fall(), dmg);
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel sl) hurtServer(sl, damageSources().fellOutOfWorld(), 4.0F);
    }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) aiStep();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    public void aiStep() {
        if (!isDeadOrDying()) travel(Vec3.ZERO);
    }

    @Override
    protected double getDefaultGravity() { return 0.08; }

    /** Vanilla-like air/ground movement: move, then gravity, air drag 0.98 and friction 0.91 (0.546 on ground). */
    public void travel(Vec3 input) {
        // Ground speed is fixed at 0.1; Minecraft scales the movement speed attribute by block
        // friction.
        moveRelative(onGround() ? 0.1F : 0.02F, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // Every block counts as friction 0.6 here; Minecraft uses the block below, such as 0.98
        // for ice.
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        setDeltaMovement(v.x * friction, (v.y - getGravity()) * 0.98, v.z * friction);
    }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putFloat("Health", health);
        out.putShort("DeathTime", (short) deathTime);
        ValueOutput.ValueOutputList list = out.childrenList("attributes");
        for (AttributeInstance i : attributes.getAttributesToSync()) {
            ValueOutput a = list.addChild();
            // Saves the description id and base only; Minecraft saves the attribute's registry id
            // and its modifiers.
            a.putString("id", i.getAttribute().value().getDescriptionId());
            a.putDouble("base", i.getBaseValue());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        for (ValueInput a : in.childrenListOrEmpty("attributes")) {
            String id = a.getStringOr("id", "");
            for (AttributeInstance i : attributes.getAttributesToSync()) {
                if (i.getAttribute().value().getDescriptionId().equals(id)) i.setBaseValue(a.getDoubleOr("base", i.getBaseValue()));
            }
        }
        health = in.getFloatOr("Health", getMaxHealth());
        deathTime = in.getIntOr("DeathTime", 0);
    }
}

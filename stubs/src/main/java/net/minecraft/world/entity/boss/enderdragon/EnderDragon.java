// Stand-in of Minecraft's EnderDragon: vanilla phase-driven flight, parts, crystal healing, contact damage, death and saving.
package net.minecraft.world.entity.boss.enderdragon;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import standin.Log;

public class EnderDragon extends Mob {
    public final double[][] positions = new double[64][3];
    public int posPointer = -1;
    private final EnderDragonPart[] subEntities;
    public final EnderDragonPart head;
    public final EnderDragonPart neck;
    public final EnderDragonPart body;
    public final EnderDragonPart tail1;
    public final EnderDragonPart tail2;
    public final EnderDragonPart tail3;
    public final EnderDragonPart wing1;
    public final EnderDragonPart wing2;
    /**
     * Never assigned in this stub, whereas Minecraft's dragon sets it each tick from a wall check
     * that also breaks blocks in its path.
     */
    public boolean inWall;
    public int dragonDeathTime;
    public float yRotA;
    @Nullable public EndCrystal nearestCrystal;
    @Nullable private EnderDragonFight dragonFight;
    private BlockPos fightOrigin = BlockPos.ZERO;
    private final EnderDragonPhaseManager phaseManager;
    private float sittingDamageReceived;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        head = new EnderDragonPart(this, "head", 1.0F, 1.0F);
        neck = new EnderDragonPart(this, "neck", 3.0F, 3.0F);
        body = new EnderDragonPart(this, "body", 5.0F, 3.0F);
        tail1 = new EnderDragonPart(this, "tail", 2.0F, 2.0F);
        tail2 = new EnderDragonPart(this, "tail", 2.0F, 2.0F);
        tail3 = new EnderDragonPart(this, "tail", 2.0F, 2.0F);
        wing1 = new EnderDragonPart(this, "wing", 4.0F, 2.0F);
        wing2 = new EnderDragonPart(this, "wing", 4.0F, 2.0F);
        subEntities = new EnderDragonPart[] {head, neck, body, tail1, tail2, tail3, wing1, wing2};
        setHealth(getMaxHealth());
        noPhysics = true;
        phaseManager = new EnderDragonPhaseManager(this);
    }

    /**
     * Returns a debug name with the entity id rather than the type or custom name that Minecraft's
     * dragon shows.
     */
    @Override
    public net.minecraft.network.chat.Component getName() { return net.minecraft.network.chat.Component.literal("Ender Dragon#" + getId()); }

    public EnderDragonPhaseManager getPhaseManager() { return phaseManager; }
    public EnderDragonPart[] getSubEntities() { return subEntities; }
    @Nullable public EnderDragonFight getDragonFight() { return dragonFight; }
    public void setDragonFight(EnderDragonFight fight) { dragonFight = fight; }
    public void setFightOrigin(BlockPos origin) { fightOrigin = origin; }
    public BlockPos getFightOrigin() { return fightOrigin; }

    @Override
    public void setId(int id) {
        super.setId(id);
        for (int i = 0; i < subEntities.length; i++) subEntities[i].setId(id + i + 1);
    }

    public double[] getLatencyPos(int step, float partial) {
        if (isDeadOrDying()) partial = 0.0F;
        partial = 1.0F - partial;
        int i = posPointer - step & 63;
        int j = posPointer - step - 1 & 63;
        double[] out = new double[3];
        double d = positions[i][0];
        out[0] = d + Mth.wrapDegrees(positions[j][0] - d) * partial;
        d = positions[i][1];
        out[1] = d + (positions[j][1] - d) * partial;
        out[2] = Mth.lerp(partial, positions[i][2], positions[j][2]);
        return out;
    }

    @Override
    public void aiStep() {
        // On the client this stub does nothing, whereas Minecraft's dragon also plays wing sounds
        // and advances its flap animation here.
        if (level().isClientSide()) return;
        ServerLevel level = (ServerLevel) level();
        if (dragonFight == null) {
            EnderDragonFight fight = level.getDragonFight();
            if (fight != null && getUUID().equals(fight.getDragonUUID())) dragonFight = fight;
        }
        if (isDeadOrDying()) return;
        checkCrystals();
        setYRot(Mth.wrapDegrees(getYRot()));
        if (isNoAi()) return;
        if (posPointer < 0) {
            for (double[] p : positions) {
                p[0] = getYRot();
                p[1] = getY();
            }
        }
        if (++posPointer == positions.length) posPointer = 0;
        positions[posPointer][0] = getYRot();
        positions[posPointer][1] = getY();

        DragonPhaseInstance phase = phaseManager.getCurrentPhase();
        phase.doServerTick(level);
        if (phaseManager.getCurrentPhase() != phase) {
            phase = phaseManager.getCurrentPhase();
            phase.doServerTick(level);
        }
        Vec3 target = phase.getFlyTargetLocation();
        if (target != null) {
            double dx = target.x - getX(), dy = target.y - getY(), dz = target.z - getZ();
            double distSqr = dx * dx + dy * dy + dz * dz;
            float speed = phase.getFlySpeed();
            double horiz = Math.sqrt(dx * dx + dz * dz);
            if (horiz > 0.0) dy = Mth.clamp(dy / horiz, -speed, speed);
            setDeltaMovement(getDeltaMovement().add(0.0, dy * 0.01, 0.0));
            setYRot(Mth.wrapDegrees(getYRot()));
            Vec3 toTarget = target.subtract(getX(), getY(), getZ()).normalize();
            Vec3 facing = new Vec3(Mth.sin(getYRot() * Mth.DEG_TO_RAD), getDeltaMovement().y, -Mth.cos(getYRot() * Mth.DEG_TO_RAD)).normalize();
            float align = Math.max(((float) facing.dot(toTarget) + 0.5F) / 1.5F, 0.0F);
            if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) {
                float turn = Mth.clamp(Mth.wrapDegrees(180.0F - (float) Mth.atan2(dx, dz) * Mth.RAD_TO_DEG - getYRot()), -50.0F, 50.0F);
                yRotA *= 0.8F;
                yRotA += turn * phase.getTurnSpeed();
                setYRot(getYRot() + yRotA * 0.1F);
            }
            float near = (float) (2.0 / (distSqr + 1.0));
            moveRelative(0.06F * (align * near + (1.0F - near)), new Vec3(0.0, 0.0, -1.0));
            move(MoverType.SELF, inWall ? getDeltaMovement().scale(0.8F) : getDeltaMovement());
            Vec3 dir = getDeltaMovement().normalize();
            double drag = 0.8 + 0.15 * (dir.dot(facing) + 1.0) / 2.0;
            setDeltaMovement(getDeltaMovement().multiply(drag, 0.91F, drag));
        }

        float tilt = (float) (getLatencyPos(5, 1.0F)[1] - getLatencyPos(10, 1.0F)[1]) * 10.0F * Mth.DEG_TO_RAD;
        float tc = Mth.cos(tilt), ts = Mth.sin(tilt);
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        float ys = Mth.sin(yaw), yc = Mth.cos(yaw);
        tickPart(body, ys * 0.5F, 0.0, -yc * 0.5F);
        tickPart(wing1, yc * 4.5F, 2.0, ys * 4.5F);
        tickPart(wing2, yc * -4.5F, 2.0, ys * -4.5F);
        if (hurtTime == 0) {
            knockBack(level, level.getEntities(this, wing1.getBoundingBox().inflate(4.0, 2.0, 4.0).move(0.0, -2.0, 0.0), EntitySelector.NO_CREATIVE_OR_SPECTATOR));
            knockBack(level, level.getEntities(this, wing2.getBoundingBox().inflate(4.0, 2.0, 4.0).move(0.0, -2.0, 0.0), EntitySelector.NO_CREATIVE_OR_SPECTATOR));
            hurt(level, level.getEntities(this, head.getBoundingBox().inflate(1.0), EntitySelector.NO_CREATIVE_OR_SPECTATOR));
            hurt(level, level.getEntities(this, neck.getBoundingBox().inflate(1.0), EntitySelector.NO_CREATIVE_OR_SPECTATOR));
        }
        float hs = Mth.sin(getYRot() * Mth.DEG_TO_RAD - yRotA * 0.01F), hc = Mth.cos(getYRot() * Mth.DEG_TO_RAD - yRotA * 0.01F);
        float headY = getHeadYOffset();
        tickPart(head, hs * 6.5F * tc, headY + ts * 6.5F, -hc * 6.5F * tc);
        tickPart(neck, hs * 5.5F * tc, headY + ts * 5.5F, -hc * 5.5F * tc);
        double[] base = getLatencyPos(5, 1.0F);
        for (int k = 0; k < 3; k++) {
            EnderDragonPart part = k == 0 ? tail1 : k == 1 ? tail2 : tail3;
            double[] lp = getLatencyPos(12 + k * 2, 1.0F);
            float a = getYRot() * Mth.DEG_TO_RAD + (float) Mth.wrapDegrees(lp[0] - base[0]) * Mth.DEG_TO_RAD;
            float as = Mth.sin(a), ac = Mth.cos(a);
            float dist = (k + 1) * 2.0F;
            tickPart(part, -(ys * 1.5F + as * dist) * tc, lp[1] - base[1] - (dist + 1.5F) * ts + 1.5, (yc * 1.5F + ac * dist) * tc);
        }
        if (dragonFight != null) dragonFight.updateDragon(this);
    }

    private float getHeadYOffset() {
        if (phaseManager.getCurrentPhase().isSitting()) return -1.0F;
        return (float) (getLatencyPos(5, 1.0F)[1] - getLatencyPos(0, 1.0F)[1]);
    }

    private void tickPart(EnderDragonPart part, double dx, double dy, double dz) {
        part.setOldPosAndRot();
        part.setPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    private void checkCrystals() {
        if (this.nearestCrystal != null) {
            if (this.nearestCrystal.isRemoved()) {
                this.nearestCrystal = null;
            } else if (this.tickCount % 10 == 0 && this.getHealth() < this.getMaxHealth()) {
                this.setHealth(this.getHealth() + 1.0F);
            }
        }
        if (this.random.nextInt(10) == 0) {
            List<EndCrystal> crystals = this.level().getEntitiesOfClass(EndCrystal.class, this.getBoundingBox().inflate(32.0));
            EndCrystal nearest = null;
            double best = Double.MAX_VALUE;
            for (EndCrystal c : crystals) {
                double d = c.distanceToSqr(this);
                if (d < best) {
                    best = d;
                    nearest = c;
                }
            }
            this.nearestCrystal = nearest;
        }
    }

    private void knockBack(ServerLevel level, List<Entity> entities) {
        double cx = (this.body.getBoundingBox().minX + this.body.getBoundingBox().maxX) / 2.0;
        double cz = (this.body.getBoundingBox().minZ + this.body.getBoundingBox().maxZ) / 2.0;
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity living) {
                double dx = entity.getX() - cx;
                double dz = entity.getZ() - cz;
                double d = Math.max(dx * dx + dz * dz, 0.1);
                entity.push(dx / d * 4.0, 0.2F, dz / d * 4.0);
                if (!this.phaseManager.getCurrentPhase().isSitting() && living.getLastHurtByMobTimestamp() < entity.tickCount - 2) {
                    DamageSource source = this.damageSources().mobAttack(this);
                    entity.hurtServer(level, source, 5.0F);
                }
            }
        }
    }

    private void hurt(ServerLevel level, List<Entity> entities) {
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity) {
                DamageSource source = this.damageSources().mobAttack(this);
                entity.hurtServer(level, source, 10.0F);
            }
        }
    }

    /** A hit on a part: the phase may change the amount; non-head parts take a quarter (+1). */
    public boolean hurt(ServerLevel level, EnderDragonPart part, DamageSource source, float damage) {
        if (phaseManager.getCurrentPhase().getPhase() == EnderDragonPhase.DYING) return false;
        damage = phaseManager.getCurrentPhase().onHurt(source, damage);
        if (part != head) damage = damage / 4.0F + Math.min(damage, 1.0F);
        if (damage < 0.01F) return false;
        if (source.getEntity() instanceof Player || source.isExplosion() || source.bypassesInvulnerability()) {
            float before = getHealth();
            reallyHurt(level, source, damage);
            if (isDeadOrDying() && !phaseManager.getCurrentPhase().isSitting()) {
                setHealth(1.0F);
                phaseManager.setPhase(EnderDragonPhase.DYING);
            }
            if (phaseManager.getCurrentPhase().isSitting()) {
                sittingDamageReceived += before - getHealth();
                if (sittingDamageReceived > 0.25F * getMaxHealth()) {
                    sittingDamageReceived = 0.0F;
                    phaseManager.setPhase(EnderDragonPhase.TAKEOFF);
                }
            }
        }
        return true;
    }

    private void reallyHurt(ServerLevel level, DamageSource source, float damage) {
        super.hurtServer(level, source, damage);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return hurt(level, body, source, amount);
    }

    @Override
    public void die(DamageSource source) {
    }

    @Override
    protected void tickDeath() {
        if (dragonFight != null) dragonFight.updateDragon(this);
        // This stub drops no experience and spawns no particles while dying, whereas Minecraft's
        // dragon awards experience orbs during and at the end of the death.
        dragonDeathTime++;
        if (dragonDeathTime == 1) {
            Log.event("[death] %s is dying", getName().getString());
            // Plays the sound only at the dragon's position, whereas Minecraft sends a global
            // level event so every player hears it, and logs nothing.
            if (level() instanceof ServerLevel sl) sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_DEATH, SoundSource.HOSTILE, 5.0F, 1.0F);
        }
        move(MoverType.SELF, new Vec3(0.0, 0.1F, 0.0));
        if (dragonDeathTime == 200 && level() instanceof ServerLevel) {
            Log.event("[death] %s died and is removed", getName().getString());
            if (dragonFight != null) dragonFight.setDragonKilled(this);
            remove(RemovalReason.KILLED);
        }
    }

    public void onCrystalDestroyed(ServerLevel level, EndCrystal crystal, BlockPos pos, DamageSource source) {
        // A source without a player gives null here, whereas Minecraft falls back to the nearest
        // player within range of the crystal.
        Player player = source.getEntity() instanceof Player p ? p : null;
        if (crystal == nearestCrystal) hurt(level, head, damageSources().explosion(crystal, player), 10.0F);
        phaseManager.getCurrentPhase().onCrystalDestroyed(crystal, pos, source, player);
    }

    @Override protected double getDefaultGravity() { return 0.0; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("DragonPhase", this.phaseManager.getCurrentPhase().getPhase().getId());
        output.putInt("DragonDeathTime", this.dragonDeathTime);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.getInt("DragonPhase").ifPresent(id -> this.phaseManager.setPhase(EnderDragonPhase.getById(id)));
        this.dragonDeathTime = input.getIntOr("DragonDeathTime", 0);
    }
}

// Stand-in of Minecraft's Entity: id, UUID, position, box, rotation, motion with block collision, tags, removal, saving.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo, yo, zo;
    public boolean noPhysics;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public double fallDistance;
    public int tickCount;
    public int invulnerableTime;
    @Nullable private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private boolean invulnerable;
    private boolean noGravity;
    protected final RandomSource random = RandomSource.create();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Uses raw random bits with no version or variant set, unlike Minecraft, which makes
        // version 4 ids.
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        this.bb = makeBoundingBox(Vec3.ZERO);
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    /**
     * Builds the name from the type path and id; Minecraft uses a custom name or the type's
     * translated description.
     */
    public Component getName() { return Component.literal(type.getId().getPath() + "#" + id); }

    // ---- position and rotation ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    /**
     * Always 0.85 of the height here; Minecraft lets each type set its own eye height.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float v) { if (Float.isFinite(v)) yRot = v; }
    public void setXRot(float v) { if (Float.isFinite(v)) xRot = Mth.clamp(v % 360.0F, -90.0F, 90.0F); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox(position);
    }
    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }
    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        setOldPosAndRot();
    }
    public void snapTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }
    public void setOldPosAndRot() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    // ---- size and box ----
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    protected AABB makeBoundingBox(Vec3 pos) {
        double w = getBbWidth() / 2.0;
        return new AABB(pos.x - w, pos.y, pos.z - w, pos.x + w, pos.y + getBbHeight(), pos.z + w);
    }
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }
    public boolean onGround() { return onGround; }
    protected double getDefaultGravity() { return 0.0; }
    public double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    public void moveRelative(float speed, Vec3 input) {
        double d = input.lengthSqr();
        if (d < 1.0E-7) return;
        Vec3 v = (d > 1.0 ? input.normalize() : input).scale(speed);
        float s = Mth.sin(yRot * Mth.DEG_TO_RAD), c = Mth.cos(yRot * Mth.DEG_TO_RAD);
        deltaMovement = deltaMovement.add(v.x * c - v.z * s, v.y, v.z * c + v.x * s);
    }

    /** Moves by the given amount, stopped by solid blocks unless noPhysics; updates ground, collisions and fall distance. */
    public void move(MoverType type, Vec3 m) {
        if (noPhysics) {
            setPos(position.add(m));
            horizontalCollision = verticalCollision = false;
            onGround = false;
            return;
        }
        Vec3 c = level.collide(bb, m);
        setPos(position.add(c));
        horizontalCollision = !Mth.equal(m.x, c.x) || !Mth.equal(m.z, c.z);
        verticalCollision = m.y != c.y;
        onGround = verticalCollision && m.y < 0.0;
        if (horizontalCollision || verticalCollision) {
            deltaMovement = new Vec3(m.x != c.x ? 0.0 : deltaMovement.x, m.y != c.y ? 0.0 : deltaMovement.y, m.z != c.z ? 0.0 : deltaMovement.z);
        }
        if (onGround) {
            if (fallDistance > 0.0) causeFallDamage(fallDistance);
            fallDistance = 0.0;
        } else if (c.y < 0.0) {
            fallDistance -= c.y;
        }
    }

    protected void causeFallDamage(double distance) {
    }

    // ---- ticking ----
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        if (invulnerableTime > 0) invulnerableTime--;
        if (getY() < level.getMinY() - 64) onBelowWorld();
    }

    protected void onBelowWorld() {
        discard();
    }

    // ---- damage ----
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
    /**
     * Checks only removal and the invulnerable flag; Minecraft also lets creative players through
     * and spares fire-immune entities from fire damage.
     */
    public boolean isInvulnerableToBase(DamageSource source) { return isRemoved() || invulnerable && !source.bypassesInvulnerability(); }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean v) { invulnerable = v; }
    public boolean isAlive() { return !isRemoved(); }

    // ---- removal ----
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.onEntityRemoved(this);
        }
    }
    /** Clears the removed mark so a reloaded copy can be added again. */
    public void unsetRemoved() { removalReason = null; }

    // ---- tags ----
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    // ---- distances ----
    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    // ---- saving ----
    public String getEncodeId() { return type.getId().toString(); }

    public boolean save(ValueOutput out) {
        if (isRemoved() && !removalReason.shouldSave()) return false;
        out.putString("id", getEncodeId());
        saveWithoutId(out);
        return true;
    }

    public void saveWithoutId(ValueOutput out) {
        // Writes separate X, Y and Z keys; Minecraft writes Pos and Motion as lists, rotation as a
        // Rotation list, the UUID as an int array and Tags as a list of strings, so these saves do
        // not match Minecraft's.
        putVec(out, "Pos", position);
        putVec(out, "Motion", deltaMovement);
        out.putFloat("Yaw", yRot);
        out.putFloat("Pitch", xRot);
        out.putDouble("fall_distance", fallDistance);
        out.putBoolean("OnGround", onGround);
        out.putBoolean("Invulnerable", invulnerable);
        out.putBoolean("NoGravity", noGravity);
        out.putLong("UUIDMost", uuid.getMostSignificantBits());
        out.putLong("UUIDLeast", uuid.getLeastSignificantBits());
        ValueOutput.ValueOutputList tagList = out.childrenList("Tags");
        for (String t : tags) tagList.addChild().putString("v", t);
        addAdditionalSaveData(out);
    }

    private static void putVec(ValueOutput out, String key, Vec3 v) {
        out.putDouble(key + "X", v.x);
        out.putDouble(key + "Y", v.y);
        out.putDouble(key + "Z", v.z);
    }

    private static Vec3 getVec(ValueInput in, String key) {
        return new Vec3(in.getDoubleOr(key + "X", 0.0), in.getDoubleOr(key + "Y", 0.0), in.getDoubleOr(key + "Z", 0.0));
    }

    public void load(ValueInput in) {
        Vec3 p = getVec(in, "Pos");
        setDeltaMovement(getVec(in, "Motion"));
        snapTo(p.x, p.y, p.z, in.getFloatOr("Yaw", 0.0F), in.getFloatOr("Pitch", 0.0F));
        fallDistance = in.getDoubleOr("fall_distance", 0.0);
        onGround = in.getBooleanOr("OnGround", false);
        invulnerable = in.getBooleanOr("Invulnerable", false);
        noGravity = in.getBooleanOr("NoGravity", false);
        uuid = new UUID(in.getLongOr("UUIDMost", uuid.getMostSignificantBits()), in.getLongOr("UUIDLeast", uuid.getLeastSignificantBits()));
        tags.clear();
        for (ValueInput t : in.childrenListOrEmpty("Tags")) tags.add(t.getStringOr("v", ""));
        readAdditionalSaveData(in);
    }

    protected abstract void addAdditionalSaveData(ValueOutput out);

    protected abstract void readAdditionalSaveData(ValueInput in);

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), getName().getString(), id, getX(), getY(), getZ());
    }

    public enum RemovalReason {
        /**
         * Keeps only the save flag; Minecraft's reasons also say whether the entity is destroyed.
         */
        KILLED(false), DISCARDED(false), UNLOADED_TO_CHUNK(true), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean save;

        RemovalReason(boolean save) { this.save = save; }

        public boolean shouldSave() { return save; }
    }
}

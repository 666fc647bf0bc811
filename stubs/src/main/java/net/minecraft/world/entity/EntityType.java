// Stand-in of Minecraft's EntityType: id, size, tracking range, default attributes and a factory.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16.0F, 8.0F, 10, attrs(200, -1, 0));
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", EndCrystal::new, 2.0F, 2.0F, 16, null);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 6, null);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, 32, attrs(20, 1, 0));
    public static final EntityType<Monster> ZOMBIE = monster("zombie", 0.6F, 1.95F, 20, 3);
    public static final EntityType<Monster> HUSK = monster("husk", 0.6F, 1.95F, 20, 3);
    public static final EntityType<Monster> SKELETON = monster("skeleton", 0.6F, 1.99F, 20, 2);
    public static final EntityType<Monster> STRAY = monster("stray", 0.6F, 1.99F, 20, 2);
    public static final EntityType<Monster> SPIDER = monster("spider", 1.4F, 0.9F, 16, 2);
    public static final EntityType<Monster> CREEPER = monster("creeper", 0.6F, 1.7F, 20, 2);
    public static final EntityType<Monster> PILLAGER = monster("pillager", 0.6F, 1.95F, 24, 5);
    public static final EntityType<Monster> VINDICATOR = monster("vindicator", 0.6F, 1.95F, 24, 5);
    public static final EntityType<Monster> WITCH = monster("witch", 0.6F, 1.95F, 26, 2);
    public static final EntityType<Monster> ZOMBIE_VILLAGER = monster("zombie_villager", 0.6F, 1.95F, 20, 3);

    private final Identifier id;
    @Nullable private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final int clientTrackingRange;
    @Nullable private final Map<Holder<Attribute>, Double> defaultAttributes;

    private EntityType(Identifier id, @Nullable EntityFactory<T> factory, float width, float height, int range, @Nullable Map<Holder<Attribute>, Double> attributes) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = range;
        this.defaultAttributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, float w, float h, int range, @Nullable Map<Holder<Attribute>, Double> attrs) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(id, factory, w, h, range, attrs));
    }

    private static EntityType<Monster> monster(String name, float w, float h, double health, double attack) {
        return register(name, Monster::new, w, h, 8, attrs(health, attack, 0));
    }

    /**
     * Gives every type movement speed 0.25 and armor 0; Minecraft's values vary, for example a
     * zombie has speed 0.23 and armor 2 and a player speed 0.1.
     */
    private static Map<Holder<Attribute>, Double> attrs(double health, double attack, double kbRes) {
        Map<Holder<Attribute>, Double> m = new LinkedHashMap<>();
        m.put(Attributes.MAX_HEALTH, health);
        m.put(Attributes.KNOCKBACK_RESISTANCE, kbRes);
        m.put(Attributes.MOVEMENT_SPEED, 0.25);
        m.put(Attributes.ARMOR, 0.0);
        if (attack >= 0) m.put(Attributes.ATTACK_DAMAGE, attack);
        return m;
    }

    public static void bootstrap() {
    }

    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        // Yaw lies in 0 to 360 here; Minecraft wraps it into -180 to 180.
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        // Returns null when the level refuses the entity; Minecraft returns it anyway, and also
        // runs a mob's spawn setup and adds passengers.
        return level.addFreshEntity(entity) ? entity : null;
    }

    /** Stand-in of EntityType.create(ValueInput...): a fresh entity of the saved "id", loaded from the tag. */
    @Nullable
    public static Entity loadEntity(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(tag.getStringOr("id", "")));
        Entity e = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
        if (e != null) e.load(net.minecraft.world.level.storage.TagValueInput.create(tag));
        return e;
    }

    public Identifier getId() { return id; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public int clientTrackingRange() { return clientTrackingRange; }
    /** The type's default attributes (null for non-living types); EntityAttributeModificationEvent adds to it. */
    @Nullable public Map<Holder<Attribute>, Double> defaultAttributes() { return defaultAttributes; }
    @Override public String toString() { return id.toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}

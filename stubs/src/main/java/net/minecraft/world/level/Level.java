// Stand-in of Minecraft's Level: blocks (sparse map + heightmap), entities, game time and random; a mirror level shares them.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import standin.Log;

public abstract class Level {
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    /** The world state a server level and its client mirrors share. */
    protected static final class Shared {
        public ResourceKey<Level> dimension = END;
        public int minY = 0;
        public int height = 256;
        public long gameTime;
        public final RandomSource random = RandomSource.create();
        public final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
        public final Long2IntOpenHashMap heights = new Long2IntOpenHashMap();
        public final Map<Integer, Entity> entities = new LinkedHashMap<>();
        public final Map<UUID, Entity> byUuid = new HashMap<>();
        public final DamageSources damageSources = new DamageSources();
    }

    protected final boolean clientSide;
    protected final Shared shared;
    public final RandomSource random;

    protected Level(boolean clientSide, @Nullable Level mirrorOf) {
        this.clientSide = clientSide;
        // A client mirror reads and writes the same block, entity and random state as its server
        // level, so a change on one side shows on the other at once, unlike Minecraft, where each
        // side keeps its own world and the two are synced by packets.
        this.shared = mirrorOf != null ? mirrorOf.shared : new Shared();
        this.random = shared.random;
        shared.heights.defaultReturnValue(Integer.MIN_VALUE);
    }

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return shared.dimension; }
    public long getGameTime() { return shared.gameTime; }
    public RandomSource getRandom() { return shared.random; }
    public DamageSources damageSources() { return shared.damageSources; }
    public int getMinY() { return shared.minY; }
    public int getMaxY() { return shared.minY + shared.height - 1; }
    public boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }

    // ---- blocks ----
    public BlockState getBlockState(BlockPos pos) { return blockAt(pos.getX(), pos.getY(), pos.getZ()); }

    protected BlockState blockAt(int x, int y, int z) {
        BlockState s = shared.blocks.get(BlockPos.asLong(x, y, z));
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /**
     * The flags are ignored here: there are no neighbour updates, no client sync and no
     * block-change side effects, all of which Minecraft's setBlock drives through these flags.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        long key = pos.asLong();
        if (state.isAir()) shared.blocks.remove(key); else shared.blocks.put(key, state);
        long col = column(pos.getX(), pos.getZ());
        int h = columnHeight(pos.getX(), pos.getZ());
        if (state.blocksMotion() && pos.getY() >= h) {
            shared.heights.put(col, pos.getY() + 1);
        } else if (!state.blocksMotion() && pos.getY() == h - 1) {
            int y = pos.getY() - 1;
            while (y >= getMinY() && !blockAt(pos.getX(), y, pos.getZ()).blocksMotion()) y--;
            shared.heights.put(col, y + 1);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    private static long column(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    private int columnHeight(int x, int z) {
        int h = shared.heights.get(column(x, z));
        return h == Integer.MIN_VALUE ? getMinY() : h;
    }

    /** The y above the highest motion-blocking block of the column (min Y when the column is empty). */
    public int getHeight(Heightmap.Types type, int x, int z) { return columnHeight(x, z); }

    /**
     * Every heightmap type reads the same column heights here, which follow only motion-blocking
     * blocks, while Minecraft keeps a separate map for each type.
     */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    /** Steps the ray block by block (voxel traversal) and stops at the first block the context says stops it. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tx = sx > 0 ? (x + 1 - from.x) * tdx : sx < 0 ? (from.x - x) * tdx : Double.MAX_VALUE;
        double ty = sy > 0 ? (y + 1 - from.y) * tdy : sy < 0 ? (from.y - y) * tdy : Double.MAX_VALUE;
        double tz = sz > 0 ? (z + 1 - from.z) * tdz : sz < 0 ? (from.z - z) * tdz : Double.MAX_VALUE;
        double t = 0.0;
        Direction face = Direction.UP;
        // A stopping block counts as filling its whole cell here, and the hit point is where the
        // ray enters that cell, not where it meets the block's shape as in Minecraft; fluids never
        // stop the ray, and a ray that crosses more than 4096 cells reports a miss.
        for (int steps = 0; steps < 4096; steps++) {
            if (ctx.block().stops(blockAt(x, y, z))) {
                return new BlockHitResult(from.add(dx * t, dy * t, dz * t), face, new BlockPos(x, y, z), false);
            }
            if (tx <= ty && tx <= tz) {
                if (tx > 1.0) break;
                t = tx; x += sx; tx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                if (ty > 1.0) break;
                t = ty; y += sy; ty += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tz > 1.0) break;
                t = tz; z += sz; tz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, face, BlockPos.containing(to));
    }

    /** Moves box by m as far as solid blocks allow, axis by axis (Y, X, Z). */
    public Vec3 collide(AABB box, Vec3 m) {
        double[] d = {m.x, m.y, m.z};
        double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        // The axis order is always Y, X, Z, and only blocksMotion full cubes stop the box, while
        // Minecraft's entity collision uses each block's shape and moves along Z before X when the
        // Z move is the larger.
        for (int axis : new int[] {1, 0, 2}) {
            if (d[axis] == 0.0) continue;
            int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
            double from = d[axis] > 0 ? hi[axis] : lo[axis];
            double to = from + d[axis];
            int start = Mth.floor(d[axis] > 0 ? from : to - 1.0E-7), end = Mth.floor(d[axis] > 0 ? to + 1.0E-7 : from);
            for (int i = Mth.floor(lo[a1] + 1.0E-7); i <= Mth.floor(hi[a1] - 1.0E-7); i++) {
                for (int j = Mth.floor(lo[a2] + 1.0E-7); j <= Mth.floor(hi[a2] - 1.0E-7); j++) {
                    for (int k = start; k <= end; k++) {
                        int[] p = new int[3];
                        p[axis] = k; p[a1] = i; p[a2] = j;
                        if (!blockAt(p[0], p[1], p[2]).blocksMotion()) continue;
                        if (d[axis] > 0 && k >= hi[axis] - 1.0E-7) d[axis] = Math.min(d[axis], k - hi[axis]);
                        else if (d[axis] < 0 && k + 1 <= lo[axis] + 1.0E-7) d[axis] = Math.max(d[axis], k + 1 - lo[axis]);
                    }
                }
            }
            lo[axis] += d[axis];
            hi[axis] += d[axis];
        }
        return new Vec3(d[0], d[1], d[2]);
    }

    // ---- entities ----
    @Nullable public Entity getEntity(int id) { return shared.entities.get(id); }
    @Nullable public Entity getEntity(UUID uuid) { return shared.byUuid.get(uuid); }
    public List<Entity> getAllEntities() { return new ArrayList<>(shared.entities.values()); }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : shared.entities.values()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public boolean addFreshEntity(Entity entity) { return false; }

    /** Puts the entity into the shared entity storage (no event). */
    protected void addEntityInternal(Entity entity) {
        entity.unsetRemoved();
        entity.setLevel(this);
        shared.entities.put(entity.getId(), entity);
        shared.byUuid.put(entity.getUUID(), entity);
    }

    /** Called by Entity.setRemoved: drops it from the storage. */
    public void onEntityRemoved(Entity entity) {
        if (shared.entities.get(entity.getId()) == entity) shared.entities.remove(entity.getId());
        if (shared.byUuid.get(entity.getUUID()) == entity) shared.byUuid.remove(entity.getUUID());
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(shared.entities.values())) {
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
            if (e instanceof EnderDragon dragon) {
                for (EnderDragonPart part : dragon.getSubEntities()) {
                    if (dragon != except && part.getBoundingBox().intersects(box) && predicate.test(part)) out.add(part);
                }
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        getEntities(test, box, predicate, out, Integer.MAX_VALUE);
        return out;
    }

    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate, List<? super T> out, int limit) {
        for (Entity e : new ArrayList<>(shared.entities.values())) {
            if (out.size() >= limit) return;
            T t = test.tryCast(e);
            if (t != null && e.getBoundingBox().intersects(box) && predicate.test(t)) out.add(t);
            if (e instanceof EnderDragon dragon) {
                for (EnderDragonPart part : dragon.getSubEntities()) {
                    T tp = test.tryCast(part);
                    if (tp != null && out.size() < limit && part.getBoundingBox().intersects(box) && predicate.test(tp)) out.add(tp);
                }
            }
        }
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> predicate) {
        return getEntities(EntityTypeTest.forClass(cls), box, predicate);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> true); }

    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double maxDist, @Nullable Predicate<Entity> predicate) {
        Player best = null;
        double bestD = maxDist < 0 ? Double.MAX_VALUE : maxDist * maxDist;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d < bestD && (predicate == null || predicate.test(p))) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    // ---- sounds and explosions ----
    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        // Sounds are only logged here, while Minecraft's Level passes them to playSeededSound,
        // which a server level broadcasts to nearby players.
        Log.event("[sound%s] %s (%s) at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f", clientSide ? " client" : "", sound, category.name().toLowerCase(), x, y, z, volume, pitch);
    }

    public void playSound(@Nullable Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
        playSound(source, x, y, z, sound.value(), category, volume, pitch);
    }

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, null, x, y, z, radius, interaction);
    }

    /** Vanilla-like explosion: rays break blocks by blast resistance, nearby entities take falloff damage and are pushed. */
    public void explode(@Nullable Entity source, @Nullable DamageSource damage, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        if (clientSide) return;
        ServerLevel level = (ServerLevel) this;
        Log.event("[explosion] radius %.1f at (%.1f, %.1f, %.1f) by %s (%s)", radius, x, y, z, source == null ? "nothing" : source.getName().getString(), interaction.name().toLowerCase());
        boolean breaks = interaction == ExplosionInteraction.BLOCK || interaction == ExplosionInteraction.TNT
                || interaction == ExplosionInteraction.MOB && level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
        if (breaks) {
            Set<BlockPos> blown = new HashSet<>();
            for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
                if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                double rx = i / 15.0 * 2.0 - 1.0, ry = j / 15.0 * 2.0 - 1.0, rz = k / 15.0 * 2.0 - 1.0;
                double len = Math.sqrt(rx * rx + ry * ry + rz * rz);
                rx /= len; ry /= len; rz /= len;
                float power = radius * (0.7F + random.nextFloat() * 0.6F);
                double px = x, py = y, pz = z;
                for (; power > 0.0F; power -= 0.22500001F) {
                    BlockPos p = BlockPos.containing(px, py, pz);
                    BlockState s = getBlockState(p);
                    if (!s.isAir()) {
                        power -= (s.getBlock().getExplosionResistance() + 0.3F) * 0.3F;
                        if (power > 0.0F) blown.add(p);
                    }
                    px += rx * 0.3; py += ry * 0.3; pz += rz * 0.3;
                }
            }
            // Blown blocks simply become air here, with none of the drops or per-block reactions
            // of a Minecraft explosion.
            for (BlockPos p : blown) setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            if (!blown.isEmpty()) Log.event("[explosion] %d blocks destroyed", blown.size());
        }
        DamageSource ds = damage != null ? damage : damageSources().explosion(source, source instanceof net.minecraft.world.entity.projectile.Projectile pr ? pr.getOwner() : source);
        double r2 = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        for (Entity e : getEntities(source, new AABB(x - r2 - 1, y - r2 - 1, z - r2 - 1, x + r2 + 1, y + r2 + 1, z + r2 + 1))) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / r2;
            if (dist > 1.0) continue;
            double ex = e.getX() - x, ey = e.getEyeY() - y, ez = e.getZ() - z;
            double len = Math.sqrt(ex * ex + ey * ey + ez * ez);
            if (len == 0.0) continue;
            Vec3 mid = e.getBoundingBox().getCenter();
            // Exposure is a single ray from the centre to the box centre, so an entity is either
            // fully hit or not hit at all, while Minecraft samples many points of the box and
            // scales damage and push by the share it can see.
            boolean seen = clip(new ClipContext(center, mid, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).getType() == BlockHitResult.Type.MISS;
            double impact = (1.0 - dist) * (seen ? 1.0 : 0.0);
            if (impact <= 0.0) continue;
            e.hurtServer(level, ds, (float) ((impact * impact + impact) / 2.0 * 7.0 * r2 + 1.0));
            double kb = e instanceof LivingEntity le ? impact * (1.0 - le.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)) : impact;
            if (!(e instanceof EnderDragonPart)) e.push(ex / len * kb, ey / len * kb, ez / len * kb);
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}

// Stand-in of Minecraft's ServerLevel: the End (island, podium, spikes with crystals), entity ticking, tracking, events and the dragon fight.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;
import net.minecraft.world.level.levelgen.feature.EndSpikeFeature;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import standin.Log;

public class ServerLevel extends Level {
    public static final int ISLAND_TOP = 60;
    private static final int ISLAND_RADIUS = 80;
    private final MinecraftServer server;
    private final long seed;
    @Nullable private final EnderDragonFight dragonFight;
    private final Map<ServerPlayer, Set<Entity>> tracked = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(false, null);
        this.server = server;
        this.seed = seed;
        shared.dimension = dimension;
        if (dimension == Level.END) {
            generateEnd();
            dragonFight = new EnderDragonFight(this, BlockPos.ZERO);
        } else {
            dragonFight = null;
        }
    }

    /** End stone island (top at y 60, thicker toward the centre), exit podium at (0, 61, 0), ten spikes with crystals. */
    private void generateEnd() {
        for (int x = -ISLAND_RADIUS; x <= ISLAND_RADIUS; x++) {
            for (int z = -ISLAND_RADIUS; z <= ISLAND_RADIUS; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > ISLAND_RADIUS) continue;
                int depth = 3 + (int) ((ISLAND_RADIUS - d) / 8.0);
                for (int y = ISLAND_TOP - depth; y <= ISLAND_TOP; y++) setBlock(new BlockPos(x, y, z), Blocks.END_STONE.defaultBlockState(), 3);
            }
        }
        EndPodiumFeature.place(this, EndPodiumFeature.getLocation(BlockPos.ZERO).atY(ISLAND_TOP + 1), false);
        for (EndSpikeFeature.EndSpike spike : EndSpikeFeature.getSpikesForLevel(this)) EndSpikeFeature.placeSpike(this, spike, false, null, true);
    }

    public MinecraftServer getServer() { return server; }
    public long getSeed() { return seed; }
    public GameRules getGameRules() { return server.getGameRules(); }
    @Nullable public EnderDragonFight getDragonFight() { return dragonFight; }
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, ISLAND_TOP + 1, 20); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : shared.entities.values()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (predicate.test(p)) out.add(p);
        return out;
    }

    public List<EnderDragon> getDragons() {
        List<EnderDragon> out = new ArrayList<>();
        for (Entity e : shared.entities.values()) if (e instanceof EnderDragon d && d.isAlive()) out.add(d);
        return out;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(shared.entities.values())) {
            T t = test.tryCast(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    // ---- adding entities ----
    @Override
    public boolean addFreshEntity(Entity entity) { return addEntity(entity, false); }

    /** Adds a world-generation or reloaded entity: EntityJoinLevelEvent with loadedFromDisk = true. */
    public boolean addWorldGenEntity(Entity entity) { return addEntity(entity, true); }

    public boolean addLoadedEntity(Entity entity) { return addEntity(entity, true); }

    public void addNewPlayer(ServerPlayer player) {
        if (addEntity(player, false)) {
            server.getPlayerList().addPlayer(player);
            // Join order picks the singleplayer owner here; in Minecraft the integrated server
            // sets the owner from its own profile.
            if (server.getPlayerList().getPlayerCount() == 1) server.setSingleplayerOwner(player);
            Log.event("[join] %s joined at (%.1f, %.1f, %.1f)", player.getName().getString(), player.getX(), player.getY(), player.getZ());
        }
    }

    private boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (shared.entities.containsKey(entity.getId()) || shared.byUuid.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) return false;
        addEntityInternal(entity);
        return true;
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        super.onEntityRemoved(entity);
        for (Set<Entity> s : tracked.values()) s.remove(entity);
        if (entity instanceof ServerPlayer p) {
            tracked.remove(p);
            server.getPlayerList().removePlayer(p);
        }
    }

    /**
     * The console's reload: saves the entity, unloads it, loads the save into a fresh entity and adds that one
     * (EntityJoinLevelEvent with loadedFromDisk = true). Returns the new entity, or null if it could not be rebuilt.
     */
    @Nullable
    public Entity reloadEntity(Entity entity) {
        TagValueOutput out = TagValueOutput.createWithoutContext();
        if (!entity.save(out)) return null;
        CompoundTag tag = out.buildResult();
        entity.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        Entity fresh = EntityType.loadEntity(tag, this);
        if (fresh == null) return null;
        if (fresh instanceof EnderDragon d && dragonFight != null && fresh.getUUID().equals(dragonFight.getDragonUUID())) d.setDragonFight(dragonFight);
        Log.event("[reload] %s saved and loaded back as %s", entity.getName().getString(), fresh.getName().getString());
        return addLoadedEntity(fresh) ? fresh : null;
    }

    // ---- ticking ----
    /** One tick: game time, every entity (old position, tickCount, tick), the dragon fight, then player tracking. */
    public void tick() {
        // No LevelTickEvent is posted here; NeoForge wraps each level tick in Pre and Post events.
        shared.gameTime++;
        for (Entity e : new ArrayList<>(shared.entities.values())) {
            if (e.isRemoved()) continue;
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
        }
        // The fight ticks after the entities here; Minecraft's ServerLevel ticks it before them.
        if (dragonFight != null) dragonFight.tick();
        updateTracking();
    }

    private void updateTracking() {
        for (ServerPlayer player : players()) {
            Set<Entity> set = tracked.computeIfAbsent(player, p -> new HashSet<>());
            for (Entity e : new ArrayList<>(shared.entities.values())) {
                if (e == player) continue;
                // Range is the type's tracking range in chunks times 16, with no view-distance
                // cap; Minecraft also limits it by the view distance.
                double range = e.getType().clientTrackingRange() * 16.0;
                double dx = e.getX() - player.getX(), dz = e.getZ() - player.getZ();
                boolean inRange = !e.isRemoved() && dx * dx + dz * dz <= range * range;
                if (inRange && set.add(e)) {
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
                } else if (!inRange) {
                    // No event fires when an entity leaves range; NeoForge posts
                    // PlayerEvent.StopTracking then.
                    set.remove(e);
                }
            }
        }
    }

    /** The players currently tracking the entity. */
    public List<ServerPlayer> playersTracking(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            Set<Entity> s = tracked.get(p);
            if (p != entity && s != null && s.contains(entity)) out.add(p);
        }
        return out;
    }
}

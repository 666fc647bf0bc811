// Stand-in of Minecraft's EnderDragonFight: spawns the first dragon, counts crystals, handles the dragon's death and the four-crystal respawn.
package net.minecraft.world.level.dimension.end;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;
import net.minecraft.world.level.levelgen.feature.EndSpikeFeature;
import net.minecraft.world.phys.AABB;
import standin.Log;

public class EnderDragonFight {
    private ServerLevel level;
    private final BlockPos origin;
    @Nullable private UUID dragonUUID;
    private boolean dragonKilled;
    private BlockPos portalLocation;
    @Nullable private DragonRespawnStage respawnStage;
    private int respawnTime;
    @Nullable private List<EntityReference<EndCrystal>> respawnCrystals;
    private int crystalsAlive;
    private int ticksSinceDragonSeen;
    private int ticksSinceCrystalsScanned;

    public EnderDragonFight(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
        this.portalLocation = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, EndPodiumFeature.getLocation(origin)).below(4);
        updateCrystalCount();
    }

    public void tick() {
        if (respawnStage != null) {
            List<EndCrystal> crystals = new ArrayList<>();
            if (respawnCrystals != null) {
                for (EntityReference<EndCrystal> ref : respawnCrystals) {
                    EndCrystal c = ref.getEntity(level, EndCrystal.class);
                    if (c != null) crystals.add(c);
                }
            }
            respawnStage.tick(level, this, crystals, respawnTime++, portalLocation);
        }
        // There is no check that the arena is loaded before finding or spawning the dragon, and no
        // boss-bar player update, unlike Minecraft's fight tick.
        if (!dragonKilled) {
            if (dragonUUID == null || ++ticksSinceDragonSeen >= 1200) {
                findOrCreateDragon();
                ticksSinceDragonSeen = 0;
            }
            if (++ticksSinceCrystalsScanned >= 100) {
                updateCrystalCount();
                ticksSinceCrystalsScanned = 0;
            }
        }
    }

    private void findOrCreateDragon() {
        List<EnderDragon> dragons = level.getDragons();
        if (dragons.isEmpty()) {
            createNewDragon();
        } else {
            dragonUUID = dragons.get(0).getUUID();
        }
    }

    @Nullable
    private EnderDragon createNewDragon() {
        EnderDragon dragon = EntityType.ENDER_DRAGON.create(this.level, EntitySpawnReason.EVENT);
        if (dragon != null) {
            dragon.setDragonFight(this);
            dragon.setFightOrigin(this.origin);
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
            dragon.snapTo(this.origin.getX(), 128 + this.origin.getY(), this.origin.getZ(), this.level.getRandom().nextFloat() * 360.0F, 0.0F);
            this.level.addFreshEntity(dragon);
            this.dragonUUID = dragon.getUUID();
            Log.event("[fight] new dragon %s spawned", dragon.getName().getString());
        }
        return dragon;
    }

    public void updateDragon(EnderDragon dragon) {
        if (dragon.getUUID().equals(dragonUUID)) ticksSinceDragonSeen = 0;
    }

    public void setDragonKilled(EnderDragon dragon) {
        if (dragon.getUUID().equals(dragonUUID)) {
            // This only opens the exit portal here, while Minecraft also adds a gateway, places
            // the dragon egg on the first kill and hides the boss bar.
            EndPodiumFeature.place(level, portalLocation, true);
            dragonKilled = true;
            Log.event("[fight] dragon killed, exit portal open");
        }
    }

    private void updateCrystalCount() {
        ticksSinceCrystalsScanned = 0;
        crystalsAlive = 0;
        for (EndSpikeFeature.EndSpike spike : EndSpikeFeature.getSpikesForLevel(level)) {
            crystalsAlive += level.getEntitiesOfClass(EndCrystal.class, spike.getTopBoundingBox()).size();
        }
    }

    public void onCrystalDestroyed(EndCrystal crystal, DamageSource source) {
        if (respawnStage != null && respawnCrystals != null && respawnCrystals.stream().anyMatch(r -> r.matches(crystal))) {
            Log.event("[fight] respawn interrupted: a summoning crystal was destroyed");
            respawnStage = null;
            respawnTime = 0;
            resetSpikeCrystals();
            EndPodiumFeature.place(level, portalLocation, true);
        } else {
            updateCrystalCount();
            Entity e = dragonUUID == null ? null : level.getEntity(dragonUUID);
            if (e instanceof EnderDragon dragon) dragon.onCrystalDestroyed(level, crystal, crystal.blockPosition(), source);
        }
    }

    public int getCrystalsAlive() { return crystalsAlive; }
    @Nullable public UUID getDragonUUID() { return dragonUUID; }
    @Nullable public DragonRespawnStage getRespawnStage() { return respawnStage; }

    private boolean hasLiveDragon() {
        Entity e = dragonUUID == null ? null : level.getEntity(dragonUUID);
        return e instanceof EnderDragon d && d.isAlive();
    }

    /** Starts a respawn when a crystal stands on each of the podium's four sides and no fight dragon lives. */
    public void tryRespawn() {
        // Here a fight whose dragon is missing or dead also qualifies, while Minecraft's fight
        // requires dragonKilled to be set.
        if ((dragonKilled || !hasLiveDragon()) && respawnStage == null) {
            BlockPos above = portalLocation.above(1);
            List<EndCrystal> crystals = new ArrayList<>();
            for (Direction dir : Direction.Plane.HORIZONTAL.directions()) {
                List<EndCrystal> found = level.getEntitiesOfClass(EndCrystal.class, new AABB(above.relative(dir, 2)));
                if (found.isEmpty()) return;
                crystals.addAll(found);
            }
            Log.event("[fight] found all crystals, respawning dragon");
            respawnDragon(crystals);
        }
    }

    private void respawnDragon(List<EndCrystal> crystals) {
        dragonKilled = true;
        respawnStage = DragonRespawnStage.START;
        respawnTime = 0;
        EndPodiumFeature.place(level, portalLocation, false);
        respawnCrystals = crystals.stream().map(EntityReference::of).toList();
    }

    public void setRespawnStage(DragonRespawnStage stage) {
        if (respawnStage == null) throw new IllegalStateException("Dragon respawn isn't in progress, can't skip ahead in the animation.");
        respawnTime = 0;
        Log.event("[fight] respawn stage %s", stage);
        // Nearby players get no summoned-entity advancement trigger here, unlike Minecraft when
        // the new dragon appears.
        if (stage == DragonRespawnStage.END) {
            respawnStage = null;
            dragonKilled = false;
            createNewDragon();
        } else {
            respawnStage = stage;
        }
    }

    public void resetSpikeCrystals() {
        for (EndSpikeFeature.EndSpike spike : EndSpikeFeature.getSpikesForLevel(level)) {
            for (EndCrystal c : level.getEntitiesOfClass(EndCrystal.class, spike.getTopBoundingBox())) {
                c.setInvulnerable(false);
                c.setBeamTarget(null);
            }
        }
    }
}

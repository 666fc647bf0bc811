// Stand-in of Minecraft's DragonHoldingPatternPhase: circles the podium on a ring of nodes, now and then lands or strafes a player.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;
import net.minecraft.world.phys.Vec3;

public class DragonHoldingPatternPhase extends AbstractDragonPhaseInstance {
    private static final int NODES = 12;
    @Nullable private Vec3 targetLocation;
    private boolean clockwise;
    private int nextNode = -1;
    private int pathEnd = -1;

    public DragonHoldingPatternPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<DragonHoldingPatternPhase> getPhase() { return EnderDragonPhase.HOLDING_PATTERN; }

    @Override
    public void doServerTick(ServerLevel level) {
        double d = targetLocation == null ? 0.0 : targetLocation.distanceToSqr(dragon.getX(), dragon.getY(), dragon.getZ());
        if (d < 100.0 || d > 22500.0 || dragon.horizontalCollision || dragon.verticalCollision) findNewTarget(level);
    }

    @Override
    public void begin() {
        targetLocation = null;
        nextNode = -1;
        pathEnd = -1;
    }

    @Nullable
    @Override
    public Vec3 getFlyTargetLocation() { return targetLocation; }

    private boolean pathDone() { return nextNode < 0; }

    private void findNewTarget(ServerLevel level) {
        if (pathEnd >= 0 && pathDone()) {
            BlockPos podium = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, EndPodiumFeature.getLocation(dragon.getFightOrigin()));
            EnderDragonFight fight = dragon.getDragonFight();
            int crystals = fight == null ? 0 : fight.getCrystalsAlive();
            if (dragon.getRandom().nextInt(crystals + 3) == 0) {
                dragon.getPhaseManager().setPhase(EnderDragonPhase.LANDING_APPROACH);
                return;
            }
            Player player = level.getNearestPlayer(podium.getX(), podium.getY(), podium.getZ(), 150.0,
                    e -> e.isAlive() && EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(e));
            double d = player != null ? podium.distToCenterSqr(player.getX(), player.getY(), player.getZ()) / 512.0 : 64.0;
            if (player != null && (dragon.getRandom().nextInt((int) (d + 2.0)) == 0 || dragon.getRandom().nextInt(crystals + 2) == 0)) {
                strafePlayer(player);
                return;
            }
        }
        // Minecraft plans this route with a path search over the dragon's node graph, and uses its
        // inner nodes once no crystals remain; this stub only walks a 12-node outer ring, one
        // neighbour at a time, starting from the node nearest by angle.
        if (pathDone()) {
            int from = closestNode();
            int to = from;
            if (dragon.getRandom().nextInt(8) == 0) {
                clockwise = !clockwise;
                to = from + 6;
            }
            to = Math.floorMod(clockwise ? to + 1 : to - 1, NODES);
            pathEnd = to;
            nextNode = Math.floorMod(from + (clockwise ? 1 : -1), NODES);
        }
        navigateToNextPathNode(level);
    }

    private void strafePlayer(Player player) {
        dragon.getPhaseManager().setPhase(EnderDragonPhase.STRAFE_PLAYER);
        dragon.getPhaseManager().getPhase(EnderDragonPhase.STRAFE_PLAYER).setTarget(player);
    }

    private void navigateToNextPathNode(ServerLevel level) {
        if (pathDone()) return;
        Vec3 node = nodePos(level, nextNode);
        nextNode = nextNode == pathEnd ? -1 : Math.floorMod(nextNode + (clockwise ? 1 : -1), NODES);
        targetLocation = new Vec3(node.x, node.y + dragon.getRandom().nextFloat() * 20.0F, node.z);
    }

    private int closestNode() {
        double a = Math.atan2(dragon.getZ() - dragon.getFightOrigin().getZ(), dragon.getX() - dragon.getFightOrigin().getX());
        return Math.floorMod((int) Math.round(a / (Math.PI * 2.0 / NODES)), NODES);
    }

    private Vec3 nodePos(ServerLevel level, int i) {
        double a = Math.PI * 2.0 / NODES * i;
        int x = Mth.floor(60.0 * Math.cos(a)) + dragon.getFightOrigin().getX();
        int z = Mth.floor(60.0 * Math.sin(a)) + dragon.getFightOrigin().getZ();
        int y = Math.max(73, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 5);
        return new Vec3(x, y, z);
    }

    @Override
    public void onCrystalDestroyed(EndCrystal crystal, BlockPos pos, DamageSource source, @Nullable Player player) {
        if (player != null && dragon.canAttack(player)) strafePlayer(player);
    }
}

// Stand-in of Minecraft's EndCrystal: sets fire under itself in the End, beams, explodes when hurt.
package net.minecraft.world.entity.boss.enderdragon;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class EndCrystal extends Entity {
    public int time;
    /**
     * A plain field in this stub, whereas Minecraft keeps the beam target and show-bottom flag in
     * synced entity data so clients see them.
     */
    @Nullable private BlockPos beamTarget;
    private boolean showBottom = true;

    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
        this.time = random.nextInt(100000);
    }

    public EndCrystal(Level level, double x, double y, double z) {
        this(EntityType.END_CRYSTAL, level);
        setPos(x, y, z);
        setOldPosAndRot();
    }

    @Override
    public void tick() {
        super.tick();
        time++;
        if (level() instanceof ServerLevel sl && sl.dimension() == Level.END && sl.getDragonFight() != null) {
            BlockPos pos = blockPosition();
            if (sl.getBlockState(pos).isAir()) sl.setBlockAndUpdate(pos, BaseFireBlock.getState(sl, pos));
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableToBase(source) || source.getEntity() instanceof EnderDragon) return false;
        if (!isRemoved()) {
            remove(RemovalReason.KILLED);
            // The log line is extra, since Minecraft's crystal logs nothing when destroyed.
            standin.Log.event("[crystal] %s destroyed (%s)", getName().getString(), source);
            if (!source.isExplosion()) {
                level.explode(this, damageSources().explosion(this, source.getEntity()), getX(), getY(), getZ(), 6.0F, Level.ExplosionInteraction.BLOCK);
            }
            EnderDragonFight fight = level.getDragonFight();
            if (fight != null) fight.onCrystalDestroyed(this, source);
        }
        return true;
    }

    public void setBeamTarget(@Nullable BlockPos target) { beamTarget = target; }
    public void setShowBottom(boolean v) { showBottom = v; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        if (beamTarget != null) out.putIntArray("beam_target", new int[] {beamTarget.getX(), beamTarget.getY(), beamTarget.getZ()});
        out.putBoolean("ShowBottom", showBottom);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        beamTarget = in.getIntArray("beam_target").filter(a -> a.length == 3).map(a -> new BlockPos(a[0], a[1], a[2])).orElse(null);
        showBottom = in.getBooleanOr("ShowBottom", true);
    }
}

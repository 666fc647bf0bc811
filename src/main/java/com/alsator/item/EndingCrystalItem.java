package com.alsator.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.phys.AABB;

/**
 * Placed like the vanilla End Crystal, but the crystal carries an entity tag that marks it as an
 * Ending Crystal, so a respawn it takes part in summons the enhanced dragon.
 */
public class EndingCrystalItem extends Item {
    private static final String TAG = "edp_ending_crystal";

    public EndingCrystalItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEndingCrystal(EndCrystal crystal) {
        return crystal.getTags().contains(TAG);
    }

    /** Only on obsidian or bedrock with an empty, entity-free space above. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.OBSIDIAN) && !state.is(Blocks.BEDROCK)) {
            return InteractionResult.FAIL;
        }
        BlockPos above = pos.above();
        double x = above.getX(), y = above.getY(), z = above.getZ();
        if (!level.isEmptyBlock(above)
                || !level.getEntitiesOfClass(Entity.class, new AABB(x, y, z, x + 1.0, y + 2.0, z + 1.0)).isEmpty()) {
            return InteractionResult.FAIL;
        }
        if (level instanceof ServerLevel serverLevel) {
            EndCrystal crystal = new EndCrystal(level, x + 0.5, y, z + 0.5);
            crystal.setShowBottom(false);
            // Tagged before the respawn check, so the fight sees the mark when it collects the crystals.
            crystal.addTag(TAG);
            serverLevel.addFreshEntity(crystal);
            EnderDragonFight fight = serverLevel.getDragonFight();
            if (fight != null) {
                fight.tryRespawn();
            }
        }
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}

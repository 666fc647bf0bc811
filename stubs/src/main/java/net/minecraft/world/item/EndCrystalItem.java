// Stand-in of Minecraft's EndCrystalItem: placed on obsidian or bedrock with room above; in the End it asks the fight to respawn.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.phys.AABB;

public class EndCrystalItem extends Item {
    public EndCrystalItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.OBSIDIAN) && !state.is(Blocks.BEDROCK)) return InteractionResult.FAIL;
        BlockPos above = pos.above();
        if (!level.isEmptyBlock(above)) return InteractionResult.FAIL;
        double x = above.getX(), y = above.getY(), z = above.getZ();
        if (!level.getEntities(null, new AABB(x, y, z, x + 1.0, y + 2.0, z + 1.0)).isEmpty()) return InteractionResult.FAIL;
        if (level instanceof ServerLevel serverLevel) {
            EndCrystal crystal = new EndCrystal(level, x + 0.5, y, z + 0.5);
            crystal.setShowBottom(false);
            // Minecraft also emits an entity-place game event here, which this stub leaves out.
            level.addFreshEntity(crystal);
            EnderDragonFight fight = serverLevel.getDragonFight();
            if (fight != null) fight.tryRespawn();
        }
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}

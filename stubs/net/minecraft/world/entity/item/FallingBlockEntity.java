// Plain stand-in for Minecraft 1.21.1's FallingBlockEntity, which can't be had here.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
    private final BlockState blockState;

    private FallingBlockEntity(BlockState blockState) {
        this.blockState = blockState;
    }

    // The block leaves the world and goes on as an entity holding its state.
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity falling = new FallingBlockEntity(state);
        falling.moveTo(Vec3.atBottomCenterOf(pos));
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        level.addFreshEntity(falling);
        return falling;
    }

    public BlockState getBlockState() {
        return blockState;
    }
}

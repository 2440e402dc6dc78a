// Plain stand-in for Minecraft 1.21.1's BlockState, which can't be had here: each block has the one
// state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final float hardness;
    private final FluidState fluidState;
    private final boolean hasBlockEntity;

    public BlockState(Block block, float hardness, boolean fluid, boolean hasBlockEntity) {
        this.block = block;
        this.hardness = hardness;
        this.fluidState = new FluidState(!fluid);
        this.hasBlockEntity = hasBlockEntity;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /**
     * Only AIR counts here; in Minecraft cave air and void air are air too.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean hasBlockEntity() {
        return hasBlockEntity;
    }

    public FluidState getFluidState() {
        return fluidState;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return hardness;
    }
}

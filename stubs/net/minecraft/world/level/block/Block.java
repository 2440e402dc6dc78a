// Plain stand-in for Minecraft 1.21.1's Block, which can't be had here: a block is its hardness
// (negative when unbreakable), whether it is a fluid and whether it carries a block entity.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    public Block(float hardness, boolean fluid, boolean hasBlockEntity) {
        this.defaultState = new BlockState(this, hardness, fluid, hasBlockEntity);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}

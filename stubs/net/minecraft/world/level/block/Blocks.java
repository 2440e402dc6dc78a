// Plain stand-in for Minecraft 1.21.1's Blocks, which can't be had here: the blocks the mod names
// and those the stand-in's ground is made of, with the game's hardness.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(0.0F, false, false);
    public static final Block BEDROCK = new Block(-1.0F, false, false);
    public static final Block STONE = new Block(1.5F, false, false);
    public static final Block DIRT = new Block(0.5F, false, false);
    public static final Block GRASS_BLOCK = new Block(0.6F, false, false);
    public static final Block SAND = new Block(0.5F, false, false);
    public static final Block RED_SAND = new Block(0.5F, false, false);
    public static final Block WATER = new Block(100.0F, true, false);
    public static final Block LAVA = new Block(100.0F, true, false);
    public static final Block MAGMA_BLOCK = new Block(0.5F, false, false);
    public static final Block NETHERRACK = new Block(0.4F, false, false);
    public static final Block END_STONE = new Block(3.0F, false, false);

    private Blocks() {
    }
}

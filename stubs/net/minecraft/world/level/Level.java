// Plain stand-in for Minecraft 1.21.1's Level, which can't be had here. The ground is generated
// plainly from the dimension and the one biome: bedrock at the bottom, stone, and a surface by
// biome in the overworld; a netherrack floor and ceiling in the Nether; end stone in the End.
// Blocks set since are kept over it, entities in a list. A block lookup outside the loaded area
// loads that chunk, as the host loads or generates it synchronously.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));
    public static final ResourceKey<Level> END = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "the_end"));
    // Chunks this many from the origin each way count as loaded; the rest of the world does not.
    private static final int LOADED_CHUNKS = 16;
    private static final int SURFACE_Y = 63;
    private static final int NETHER_FLOOR_Y = 31;
    private static final int NETHER_CEILING_Y = 96;

    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;
    private final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<List<Integer>> lookedUpChunks = new HashSet<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension, ResourceLocation biome, long seed) {
        this.dimension = dimension;
        ResourceKey<Biome> biomeKey = new ResourceKey<>(biome);
        this.biome = () -> Optional.of(biomeKey);
        this.random = RandomSource.create(seed);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMinBuildHeight() {
        return dimension == OVERWORLD ? -64 : 0;
    }

    public int getMaxBuildHeight() {
        return dimension == OVERWORLD ? 320 : dimension == NETHER ? 128 : 256;
    }

    // One above the highest block that isn't air.
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    public BlockState getBlockState(BlockPos pos) {
        lookedUpChunks.add(List.of(pos.getX() >> 4, pos.getZ() >> 4));
        BlockState changed = changedBlocks.get(pos);
        return changed != null ? changed : ground(pos.getY()).defaultBlockState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        changedBlocks.put(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), state);
        return true;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return Math.abs(chunkX) <= LOADED_CHUNKS && Math.abs(chunkZ) <= LOADED_CHUNKS
                || lookedUpChunks.contains(List.of(chunkX, chunkZ));
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB bounds, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && bounds.contains(entity.position()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    /**
     * Host: the blocks set since the ground was generated.
     */
    public Map<BlockPos, BlockState> changedBlocks() {
        return changedBlocks;
    }

    /**
     * Host: the live list of this level's entities.
     */
    public List<Entity> entities() {
        return entities;
    }

    /**
     * Host: one game tick. Entities only age; their motion is what the mod gave them.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : entities) {
            entity.tickCount++;
        }
    }

    private Block ground(int y) {
        if (y == getMinBuildHeight() || (dimension == NETHER && y == getMaxBuildHeight() - 1)) {
            return Blocks.BEDROCK;
        }
        if (dimension == NETHER) {
            return y <= NETHER_FLOOR_Y || y >= NETHER_CEILING_Y ? Blocks.NETHERRACK : Blocks.AIR;
        }
        if (y > SURFACE_Y) {
            return Blocks.AIR;
        }
        if (dimension == END) {
            return Blocks.END_STONE;
        }
        if (y < SURFACE_Y - 3) {
            return Blocks.STONE;
        }
        String biomeName = biome.unwrapKey().orElseThrow().location().path();
        if (biomeName.contains("ocean")) {
            return Blocks.WATER;
        }
        if (biomeName.equals("desert")) {
            return Blocks.SAND;
        }
        if (biomeName.contains("badlands")) {
            return Blocks.RED_SAND;
        }
        return y == SURFACE_Y ? Blocks.GRASS_BLOCK : Blocks.DIRT;
    }
}

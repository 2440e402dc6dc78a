/*
 * Simulates one moving weather disaster on the server. Each tick advances its age, derives a stage
 * from the fraction of its life elapsed, then runs a routine chosen by type that moves it, eases
 * its width toward a target and, on fixed tick intervals, pushes entities, lifts or places blocks,
 * or strikes lightning. Stage, and through it intensity, scales most forces and block budgets.
 * State round-trips through a CompoundTag via load and save, and a dirty flag read by shouldSync
 * and cleared by markSynced marks when the instance should be sent out. isExpired turns true once
 * age reaches duration or the type is NONE.
 */
package com.dalberia.disaster;

import com.dalberia.config.DisasterConfig;
import com.dalberia.world.DisasterType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Mutable: id and type are fixed, while position, velocity, width, age and stage change as tick
 * runs.
 */
public final class DisasterInstance {
    /**
     * Radii are in blocks. The tornado value is only a minimum, since block ripping uses the
     * larger of it and the rounded-up width.
     */
    private static final int TORNADO_BLOCK_SAMPLE_RADIUS = 14;
    private static final int NETHER_EFFECT_RADIUS = 26;
    private static final int VOID_RIFT_RADIUS = 30;
    private static final int SANDSTORM_RADIUS = 78;
    private static final int HURRICANE_RADIUS = 112;
    private static final int SUPERCELL_RADIUS = 82;

    /**
     * Besides identifying the instance, id offsets the sine phase of the wobble in tickTornado and
     * drift, so instances of equal age swerve differently.
     */
    private final long id;
    private final DisasterType type;
    private Vec3 position;
    private Vec3 velocity;
    private int age;
    private int duration;
    private int intensity;
    private int stage;
    private float width;
    /**
     * Starts true so a newly built instance reports shouldSync on its first check.
     */
    private boolean dirty = true;

    public DisasterInstance(long id, DisasterType type, Vec3 position, Vec3 velocity, int duration, int intensity, float width) {
        this.id = id;
        this.type = type;
        this.position = position;
        this.velocity = velocity;
        this.duration = duration;
        this.intensity = intensity;
        this.width = width;
    }

    /**
     * Reads the keys written by save. A missing numeric key reads as zero through CompoundTag's
     * defaults, so a zero duration makes the instance expire on its next check.
     */
    public static DisasterInstance load(CompoundTag tag) {
        DisasterInstance instance = new DisasterInstance(
                tag.getLong("Id"),
                DisasterType.byId(tag.getString("Type")),
                new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z")),
                new Vec3(tag.getDouble("VX"), tag.getDouble("VY"), tag.getDouble("VZ")),
                tag.getInt("Duration"),
                tag.getInt("Intensity"),
                tag.getFloat("Width")
        );
        instance.age = tag.getInt("Age");
        instance.stage = tag.getInt("Stage");
        // Forces a sync after loading, so a restored instance is sent out even though nothing has
        // changed yet.
        instance.dirty = true;
        return instance;
    }

    /**
     * Key names here must match those read in load, or a reloaded instance silently falls back to
     * zeros.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Id", this.id);
        tag.putString("Type", this.type.id());
        tag.putDouble("X", this.position.x);
        tag.putDouble("Y", this.position.y);
        tag.putDouble("Z", this.position.z);
        tag.putDouble("VX", this.velocity.x);
        tag.putDouble("VY", this.velocity.y);
        tag.putDouble("VZ", this.velocity.z);
        tag.putInt("Age", this.age);
        tag.putInt("Duration", this.duration);
        tag.putInt("Intensity", this.intensity);
        tag.putInt("Stage", this.stage);
        tag.putFloat("Width", this.width);
        return tag;
    }

    public void tick(ServerLevel level) {
        // Age rises before the stage is recomputed, so the first tick already sees age 1.
        this.age++;
        updateStage();

        // Types without a case, such as NONE, only age and mark themselves dirty.
        switch (this.type) {
            case TORNADO -> tickTornado(level);
            case SUPERCELL -> tickSupercell(level);
            case SANDSTORM -> tickSandstorm(level);
            case HURRICANE -> tickHurricane(level);
            case NETHER_SUPERSTORM -> tickNetherSuperstorm(level);
            case VOID_RIFT -> tickVoidRift(level);
            default -> {
            }
        }

        // Set on every tick, so shouldSync stays true after any tick until markSynced runs.
        this.dirty = true;
    }

    // Stage 1 while forming and dissipating, peak stage (scaled by intensity) in between.
    private void updateStage() {
        // A non-positive duration counts as a finished life, which avoids dividing by zero and
        // yields stage 1. Example: duration 1000, intensity 5, age 150 gives life 0.15 and stage
        // min(5, 2 + 2) = 4. Intensity 0 or 1 peaks at stage 2, and intensity 6 or more reaches
        // the cap of 5.
        float life = this.duration <= 0 ? 1.0F : (float) this.age / this.duration;
        int nextStage;
        if (life < 0.15F) {
            nextStage = 1;
        } else if (life < 0.75F) {
            nextStage = Math.min(5, 2 + this.intensity / 2);
        } else {
            nextStage = 1;
        }

        if (nextStage != this.stage) {
            this.stage = nextStage;
            this.dirty = true;
        }
    }

    private void tickTornado(ServerLevel level) {
        RandomSource random = level.random;
        // Slow sine term of amplitude 0.025 is added to x and subtracted from z, so the path bends
        // along a diagonal on top of ±0.006 random jitter.
        double wobble = Math.sin((this.age + this.id) * 0.021D) * 0.025D;
        this.velocity = this.velocity.add((random.nextDouble() - 0.5D) * 0.012D + wobble, 0.0D, (random.nextDouble() - 0.5D) * 0.012D - wobble);
        // Caps horizontal speed at 0.34 blocks per tick. Capping also zeroes any vertical
        // velocity.
        if (this.velocity.horizontalDistance() > 0.34D) {
            this.velocity = new Vec3(this.velocity.x, 0.0D, this.velocity.z).normalize().scale(0.34D);
        }

        this.position = this.position.add(this.velocity);
        // Width eases 1.5% per tick toward stage × 2, clamped to 4..24. Example: width 4, stage 4
        // gives 4 + (8 − 4) × 0.015 = 4.06. At stage 1 the target of 2 is held at the floor of 4.
        this.width = Mth.clamp(this.width + (this.stage * 2.0F - this.width) * 0.015F, 4.0F, 24.0F);
        // ENTITY_PULL_INTERVAL must be positive, because a zero value would make the modulo throw
        // ArithmeticException.
        if (this.age % DisasterConfig.ENTITY_PULL_INTERVAL.get() == 0) {
            pullTornadoEntities(level);
        }

        // Runs on every tick, unlike the entity pull, and is bounded only by the block budget.
        ripTornadoBlocks(level);
    }

    private void tickSupercell(ServerLevel level) {
        drift(level.random, 0.11D, 0.018D);
        // Width eases 1% per tick toward 76 within 45..90. Wind strength at stage 4 is 0.07 +
        // 0.072 = 0.142, with 0.018 of lift.
        this.width = Mth.clamp(this.width + (76.0F - this.width) * 0.01F, 45.0F, 90.0F);

        if (this.age % DisasterConfig.ENTITY_PULL_INTERVAL.get() == 0) {
            pushDirectionalWind(level, SUPERCELL_RADIUS, 0.07D + this.stage * 0.018D, 0.018D);
        }

        // About every 65 ticks, with a 55% chance, which averages roughly one bolt per 118 ticks.
        if (this.age % 65 == 0 && level.random.nextFloat() < 0.55F) {
            strikeLightning(level, SUPERCELL_RADIUS);
        }
    }

    private void tickSandstorm(ServerLevel level) {
        // Sandstorm drifts fastest of the drifting types (0.30 max). Its wind has no lift, and
        // sand is lifted every 10 ticks.
        drift(level.random, 0.30D, 0.020D);
        this.width = Mth.clamp(this.width + (92.0F - this.width) * 0.012F, 55.0F, 110.0F);

        if (this.age % DisasterConfig.ENTITY_PULL_INTERVAL.get() == 0) {
            pushDirectionalWind(level, SANDSTORM_RADIUS, 0.10D + this.stage * 0.018D, 0.0D);
        }

        if (this.age % 10 == 0) {
            liftLooseSand(level);
        }
    }

    private void tickHurricane(ServerLevel level) {
        // Hurricane drifts slowest. Its swirl strength at stage 4 is 0.055 + 0.048 = 0.103, and
        // lightning comes every 90 ticks at 35% odds.
        drift(level.random, 0.075D, 0.010D);
        this.width = Mth.clamp(this.width + (128.0F - this.width) * 0.006F, 82.0F, 150.0F);

        if (this.age % DisasterConfig.ENTITY_PULL_INTERVAL.get() == 0) {
            pullCycloneEntities(level, HURRICANE_RADIUS, 0.055D + this.stage * 0.012D);
        }

        if (this.age % 90 == 0 && level.random.nextFloat() < 0.35F) {
            strikeLightning(level, HURRICANE_RADIUS);
        }
    }

    private void drift(RandomSource random, double maxSpeed, double wobbleScale) {
        // Each axis gets random jitter of ±wobbleScale/2 plus a sine or cosine of the same
        // amplitude. The two different frequencies keep the path from repeating quickly.
        Vec3 wobble = new Vec3(
                (random.nextDouble() - 0.5D) * wobbleScale + Math.sin((this.age + this.id) * 0.015D) * wobbleScale,
                0.0D,
                (random.nextDouble() - 0.5D) * wobbleScale + Math.cos((this.age + this.id) * 0.013D) * wobbleScale
        );
        this.velocity = this.velocity.add(wobble);
        // Only when over the cap is the vertical component dropped. Otherwise any y velocity keeps
        // moving the position vertically.
        if (this.velocity.horizontalDistance() > maxSpeed) {
            this.velocity = new Vec3(this.velocity.x, 0.0D, this.velocity.z).normalize().scale(maxSpeed);
        }
        this.position = this.position.add(this.velocity);
    }

    private void pushDirectionalWind(ServerLevel level, double radius, double strength, double lift) {
        // Wind blows along the direction of travel. Below a horizontal speed of 0.01 the heading
        // is undefined, so it falls back to +X.
        Vec3 windDirection = this.velocity.horizontalDistanceSqr() > 0.0001D
                ? new Vec3(this.velocity.x, 0.0D, this.velocity.z).normalize()
                : new Vec3(1.0D, 0.0D, 0.0D);

        // Box is ±28 blocks tall. The horizontal check below then trims its corners to a circle.
        AABB bounds = new AABB(this.position, this.position).inflate(radius, 28.0D, radius);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, bounds, entity -> !entity.isSpectator())) {
            double distance = entity.position().multiply(1.0D, 0.0D, 1.0D)
                    .distanceTo(this.position.multiply(1.0D, 0.0D, 1.0D));
            if (distance > radius) {
                continue;
            }

            // Linear falloff: at radius 82, an entity 41 blocks away gets half the push and lift,
            // and one at the edge gets none.
            double falloff = 1.0D - distance / radius;
            entity.setDeltaMovement(entity.getDeltaMovement()
                    .add(windDirection.scale(strength * falloff))
                    .add(0.0D, lift * falloff, 0.0D));
            // Flags the motion change so it is sent to the entity's clients.
            entity.hasImpulse = true;
        }
    }

    private void pullCycloneEntities(ServerLevel level, double radius, double strength) {
        AABB bounds = new AABB(this.position, this.position).inflate(radius, 42.0D, radius);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, bounds, entity -> !entity.isSpectator())) {
            Vec3 toCenter = this.position.subtract(entity.position());
            // Distance is floored at 1, so falloff stays below 1 even at the centre.
            double distance = Math.max(1.0D, toCenter.horizontalDistance());
            if (distance > radius) {
                continue;
            }

            // At the exact centre this normalizes a zero vector, so only the vertical lift
            // applies.
            Vec3 inward = new Vec3(toCenter.x, 0.0D, toCenter.z).normalize();
            Vec3 tangent = new Vec3(-inward.z, 0.0D, inward.x);
            // Tangential push is about 5.5 times the inward pull (2.3 vs 0.42), so entities mostly
            // circle rather than fall in. Example: strength 0.103 at half radius gives 0.022
            // inward and 0.118 around.
            double falloff = 1.0D - distance / radius;
            Vec3 motion = inward.scale(strength * 0.42D * falloff)
                    .add(tangent.scale(strength * 2.3D * falloff))
                    .add(0.0D, 0.018D * falloff, 0.0D);
            entity.setDeltaMovement(entity.getDeltaMovement().add(motion));
            entity.hasImpulse = true;
        }
    }

    private void liftLooseSand(ServerLevel level) {
        // At most 5 + stage columns per call, further capped by the scaled tornado block budget.
        int budget = Math.min(5 + this.stage, DisasterConfig.scaledBlockBudget(DisasterConfig.TORNADO_BLOCK_BUDGET.get()));
        RandomSource random = level.random;
        BlockPos center = BlockPos.containing(this.position);

        for (int i = 0; i < budget; i++) {
            // Uniform column within ±78 blocks of the centre. Columns in unloaded chunks are
            // skipped, so they still use up budget.
            int x = center.getX() + random.nextInt(SANDSTORM_RADIUS * 2 + 1) - SANDSTORM_RADIUS;
            int z = center.getZ() + random.nextInt(SANDSTORM_RADIUS * 2 + 1) - SANDSTORM_RADIUS;
            if (!level.hasChunk(x >> 4, z >> 4)) {
                continue;
            }

            // One below the no-leaves motion-blocking height is the topmost solid surface block of
            // the column.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.SAND) || state.is(Blocks.RED_SAND)) {
                // FallingBlockEntity.fall replaces the block in the world and launches it along
                // the wind. At stage 4 it moves 0.61 horizontally and 0.18..0.36 upward.
                FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, state);
                Vec3 windDirection = this.velocity.horizontalDistanceSqr() > 0.0001D
                        ? new Vec3(this.velocity.x, 0.0D, this.velocity.z).normalize()
                        : new Vec3(1.0D, 0.0D, 0.0D);
                falling.setDeltaMovement(windDirection.scale(0.45D + this.stage * 0.04D)
                        .add(0.0D, 0.18D + level.random.nextDouble() * 0.18D, 0.0D));
            }
        }
    }

    private void strikeLightning(ServerLevel level, double radius) {
        // Radius is truncated to an int for the random range. The offset covers −radius..+radius
        // around the storm centre.
        int x = Mth.floor(this.position.x + level.random.nextInt((int) radius * 2 + 1) - radius);
        int z = Mth.floor(this.position.z + level.random.nextInt((int) radius * 2 + 1) - radius);
        // MOTION_BLOCKING height is the first free block above the surface, so the bolt lands on
        // top of it.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);

        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(Vec3.atBottomCenterOf(new BlockPos(x, y, z)));
            // Not visual-only, so the bolt behaves as real lightning rather than a harmless
            // effect.
            bolt.setVisualOnly(false);
            level.addFreshEntity(bolt);
        }
    }

    private void pullTornadoEntities(ServerLevel level) {
        // Reach grows with width. Example: width 10 gives 18 + 17 = 35 blocks, with ±48
        // vertically.
        double radius = 18.0D + this.width * 1.7D;
        AABB bounds = new AABB(this.position, this.position).inflate(radius, 48.0D, radius);
        List<Entity> entities = level.getEntitiesOfClass(Entity.class, bounds, entity -> !entity.isSpectator());

        for (Entity entity : entities) {
            Vec3 toCenter = this.position.subtract(entity.position());
            double distance = Math.max(1.0D, toCenter.horizontalDistance());
            if (distance > radius) {
                continue;
            }

            Vec3 inward = new Vec3(toCenter.x, 0.0D, toCenter.z).normalize();
            Vec3 tangent = new Vec3(-inward.z, 0.0D, inward.x);
            // Example: stage 4, radius 35, entity 17.5 away gives 0.5 × (0.09 + 0.072) = 0.081
            // inward and 0.178 around.
            double strength = (1.0D - distance / radius) * (0.09D + this.stage * 0.018D);
            // Lift is clamped to 0.03..0.24, so even entities near the edge rise a little and none
            // rise too fast.
            Vec3 motion = inward.scale(strength).add(tangent.scale(strength * 2.2D)).add(0.0D, Mth.clamp(strength * 1.25D, 0.03D, 0.24D), 0.0D);
            // Damping after the add (0.96 horizontally, 0.98 vertically) keeps repeated pulls from
            // building speed without limit.
            entity.setDeltaMovement(entity.getDeltaMovement().add(motion).multiply(0.96D, 0.98D, 0.96D));
            entity.hasImpulse = true;
        }
    }

    private void ripTornadoBlocks(ServerLevel level) {
        // A budget of zero or less turns ripping off for this tick.
        int budget = DisasterConfig.scaledBlockBudget(DisasterConfig.TORNADO_BLOCK_BUDGET.get() + this.stage);
        if (budget <= 0) {
            return;
        }

        RandomSource random = level.random;
        BlockPos center = BlockPos.containing(this.position);
        // Attempts are capped at eight per block allowed, so sparse terrain cannot loop for long.
        int attempts = budget * 8;
        int converted = 0;

        for (int i = 0; i < attempts && converted < budget; i++) {
            int radius = Math.max(TORNADO_BLOCK_SAMPLE_RADIUS, Mth.ceil(this.width));
            int x = center.getX() + random.nextInt(radius * 2 + 1) - radius;
            int z = center.getZ() + random.nextInt(radius * 2 + 1) - radius;
            // Height range is 4 below to 17 above the centre block.
            int y = center.getY() + random.nextInt(22) - 4;
            BlockPos pos = new BlockPos(x, y, z);
            // The square sample is trimmed with a 3D distance, so the reachable region is a sphere
            // around the centre.
            if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4) || pos.distSqr(center) > radius * radius) {
                continue;
            }

            BlockState state = level.getBlockState(pos);
            if (!canLiftBlock(level, pos, state)) {
                continue;
            }

            FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, state);
            // Direction is taken in 3D from block centre to storm centre. Blocks get a small
            // inward pull, a larger swirl and lift that grows with stage.
            Vec3 toCenter = this.position.subtract(Vec3.atCenterOf(pos)).normalize();
            Vec3 tangent = new Vec3(-toCenter.z, 0.0D, toCenter.x);
            falling.setDeltaMovement(toCenter.scale(0.10D)
                    .add(tangent.scale(0.28D + this.stage * 0.04D))
                    .add(0.0D, 0.20D + this.stage * 0.035D, 0.0D));
            converted++;
        }
    }

    private static boolean canLiftBlock(ServerLevel level, BlockPos pos, BlockState state) {
        // Air, blocks with block entities and anything holding fluid, waterlogged blocks included,
        // are never lifted.
        if (state.isAir() || state.hasBlockEntity() || !state.getFluidState().isEmpty()) {
            return false;
        }
        float destroySpeed = state.getDestroySpeed(level, pos);
        // Negative hardness marks unbreakable blocks such as bedrock. Hardness 45 and above
        // (obsidian is 50) is also left in place.
        return destroySpeed >= 0.0F && destroySpeed < 45.0F;
    }

    private void tickNetherSuperstorm(ServerLevel level) {
        if (this.age % DisasterConfig.ENTITY_PULL_INTERVAL.get() == 0) {
            pushNetherWinds(level);
        }

        // Ceiling collapse runs every 20 ticks, separately from the wind interval.
        if (this.age % 20 == 0) {
            collapseNetherCeiling(level);
        }
    }

    private void pushNetherWinds(ServerLevel level) {
        BlockPos center = BlockPos.containing(this.position);
        // Box is ±26 blocks on every axis, including vertically, around the centre block.
        AABB bounds = new AABB(center).inflate(NETHER_EFFECT_RADIUS);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, bounds, entity -> !entity.isSpectator())) {
            Vec3 offset = entity.position().subtract(this.position);
            double distance = Math.max(1.0D, offset.horizontalDistance());
            if (distance > NETHER_EFFECT_RADIUS) {
                continue;
            }

            // Wind is perpendicular to the offset, so entities are swept around the centre. At
            // stage 4 it is 0.08 + 0.104 = 0.184, plus constant lift. An entity exactly at the
            // centre normalizes to zero and only gets the lift.
            Vec3 wind = new Vec3(-offset.z, 0.0D, offset.x).normalize().scale(0.08D + this.stage * 0.026D);
            entity.setDeltaMovement(entity.getDeltaMovement().add(wind).add(0.0D, 0.015D, 0.0D));
            entity.hasImpulse = true;
        }
    }

    private void collapseNetherCeiling(ServerLevel level) {
        // One attempt per budget point. Failed searches are skipped, not retried.
        int budget = DisasterConfig.scaledBlockBudget(DisasterConfig.NETHER_COLLAPSE_BUDGET.get() + this.stage);
        RandomSource random = level.random;
        BlockPos center = BlockPos.containing(this.position);
        for (int i = 0; i < budget; i++) {
            // Uniform offset within the winds' reach on each axis.
            int x = center.getX() + random.nextInt(NETHER_EFFECT_RADIUS * 2 + 1) - NETHER_EFFECT_RADIUS;
            int z = center.getZ() + random.nextInt(NETHER_EFFECT_RADIUS * 2 + 1) - NETHER_EFFECT_RADIUS;
            // Searches start 18..43 blocks above the centre but no higher than 8 below the build
            // limit.
            int y = Math.min(level.getMaxBuildHeight() - 8, center.getY() + 18 + random.nextInt(26));
            BlockPos spawnPos = findAirBelowCeiling(level, new BlockPos(x, y, z));
            if (spawnPos == null) {
                continue;
            }

            // One in five hits places a lava block directly. The rest drop magma blocks with a
            // slight sideways scatter and a downward start.
            if (random.nextInt(5) == 0) {
                level.setBlockAndUpdate(spawnPos, Blocks.LAVA.defaultBlockState());
            } else {
                FallingBlockEntity falling = FallingBlockEntity.fall(level, spawnPos, Blocks.MAGMA_BLOCK.defaultBlockState());
                falling.setDeltaMovement((random.nextDouble() - 0.5D) * 0.08D, -0.15D, (random.nextDouble() - 0.5D) * 0.08D);
            }
        }
    }

    // Scans downward for an air block sitting directly under a solid, non-fluid ceiling block.
    private static BlockPos findAirBelowCeiling(ServerLevel level, BlockPos start) {
        if (!level.hasChunk(start.getX() >> 4, start.getZ() >> 4)) {
            return null;
        }

        BlockPos.MutableBlockPos cursor = start.mutable();
        // Checks at most 18 positions from the start downward and returns null if none matches.
        // Only the start column's chunk is checked for loading.
        for (int i = 0; i < 18; i++) {
            BlockState state = level.getBlockState(cursor);
            BlockState above = level.getBlockState(cursor.above());
            if (state.isAir() && !above.isAir() && above.getFluidState().isEmpty()) {
                return cursor.immutable();
            }
            cursor.move(0, -1, 0);
        }
        return null;
    }

    private void tickVoidRift(ServerLevel level) {
        // The rift acts only on pull-interval ticks, and has no movement, width change or block
        // effects.
        if (this.age % DisasterConfig.ENTITY_PULL_INTERVAL.get() != 0) {
            return;
        }

        AABB bounds = new AABB(this.position, this.position).inflate(VOID_RIFT_RADIUS);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, bounds, DisasterInstance::canVoidRiftPull)) {
            Vec3 toCenter = this.position.subtract(entity.position());
            // Uses full 3D distance, so the reach is a sphere of radius 30 inside a cube-shaped
            // box.
            double distance = Math.max(1.0D, toCenter.length());
            if (distance > VOID_RIFT_RADIUS) {
                continue;
            }

            // Example: stage 5, 15 blocks away gives 0.5 × (0.16 + 0.15) = 0.155 toward the
            // centre, plus 0.07 upward.
            double strength = (1.0D - distance / VOID_RIFT_RADIUS) * (0.16D + this.stage * 0.03D);
            Vec3 pull = toCenter.normalize().scale(strength).add(0.0D, 0.04D + this.stage * 0.006D, 0.0D);
            Vec3 velocity = entity.getDeltaMovement().add(pull);
            double max = 1.25D;
            // Caps the combined speed, existing motion included, at 1.25 blocks per tick, so
            // repeated pulls cannot fling entities faster.
            if (velocity.length() > max) {
                velocity = velocity.normalize().scale(max);
            }
            entity.setDeltaMovement(velocity);
            entity.hasImpulse = true;
        }
    }

    private static boolean canVoidRiftPull(Entity entity) {
        if (entity.isSpectator()) {
            return false;
        }
        // Player and EnderMan are both LivingEntity, so this admits every non-spectator living
        // entity. Items and other non-living entities are excluded.
        return entity instanceof Player || entity instanceof EnderMan || entity instanceof LivingEntity;
    }

    public boolean isExpired() {
        return this.age >= this.duration || this.type == DisasterType.NONE;
    }

    public boolean shouldSync(long gameTime) {
        // Besides changes, forces a sync every 10th game tick.
        return this.dirty || gameTime % 10L == 0L;
    }

    public void markSynced() {
        this.dirty = false;
    }

    public long id() {
        return this.id;
    }

    public DisasterType type() {
        return this.type;
    }

    public Vec3 position() {
        return this.position;
    }

    public Vec3 velocity() {
        return this.velocity;
    }

    public int age() {
        return this.age;
    }

    public int duration() {
        return this.duration;
    }

    public int intensity() {
        return this.intensity;
    }

    public int stage() {
        return this.stage;
    }

    public float width() {
        return this.width;
    }
}

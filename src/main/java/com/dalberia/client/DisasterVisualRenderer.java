/*
 * Draws animated geometry made of coloured quads for every client disaster, once per frame, driven
 * by a RenderLevelStageEvent. render keeps only the after-particles stage and walks the disaster
 * list from ClientDisasterManager. For each disaster it moves the pose origin to the disaster's
 * position relative to the camera, then picks a builder by disaster type. Each builder computes
 * rings, spirals, curtains or shells from the disaster's age, width and stage, all in local
 * coordinates around that origin. Every vertex goes through addQuad into one shared debug-quads
 * buffer, which render flushes once after the loop.
 */
package com.dalberia.client;

import com.dalberia.world.DisasterType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

public final class DisasterVisualRenderer {
    /**
     * Vertical slices shared by the funnel shell and the core ribbons, so both line up in height;
     * over a 52-unit funnel each slice is about 2.9 units tall.
     */
    private static final int TORNADO_LAYERS = 18;
    /**
     * Quads around each funnel slice, so the shell alone is 18 × 36 = 648 quads.
     */
    private static final int TORNADO_SEGMENTS = 36;
    /**
     * Segments per void ring; each ring is 72 quads, 5 degrees apart.
     */
    private static final int VOID_SEGMENTS = 72;

    /**
     * Only static methods are used, so no instances are made.
     */
    private DisasterVisualRenderer() {
    }

    /**
     * Expects to be called for every stage of the level render event and does its work at only one
     * of them.
     */
    public static void render(RenderLevelStageEvent event) {
        // The event fires for several stages, so without the stage check each disaster would be
        // drawn more than once per frame; an empty list returns before any buffer is fetched or
        // the pose stack is touched.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ClientDisasterManager.disasters().isEmpty()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // One buffer is shared by every shape and fetched once; addQuad writes only position and
        // colour, which fits the debug-quads format.
        VertexConsumer quads = buffers.getBuffer(RenderType.debugQuads());

        // The outer push brackets the loop so the caller's pose is left as it was when this method
        // returns.
        poseStack.pushPose();
        for (ClientDisasterInstance disaster : ClientDisasterManager.disasters()) {
            // The push for each disaster keeps its translation from adding onto the previous
            // disaster's offset.
            poseStack.pushPose();
            // Positions are drawn relative to the camera, so world position minus camera position
            // becomes the local origin; a disaster at x = 110 with the camera at x = 100 is drawn
            // 10 units along +X.
            Vec3 offset = disaster.position().subtract(camera);
            poseStack.translate(offset.x, offset.y, offset.z);
            // A type with no branch here gets no geometry, though its push and pop still run.
            if (disaster.type() == DisasterType.TORNADO) {
                renderTornado(disaster, poseStack, quads);
            } else if (disaster.type() == DisasterType.SUPERCELL) {
                renderSupercell(disaster, poseStack, quads);
            } else if (disaster.type() == DisasterType.SANDSTORM) {
                renderSandstorm(disaster, poseStack, quads);
            } else if (disaster.type() == DisasterType.HURRICANE) {
                renderHurricane(disaster, poseStack, quads);
            } else if (disaster.type() == DisasterType.NETHER_SUPERSTORM) {
                renderNetherSuperstorm(disaster, poseStack, quads);
            } else if (disaster.type() == DisasterType.VOID_RIFT) {
                renderVoidRift(disaster, poseStack, quads);
            }
            poseStack.popPose();
        }
        // Flushes everything written to the shared buffer in one draw after the loop; addVertex
        // has already applied each pose, so the pops before this do not move any vertex.
        buffers.endBatch(RenderType.debugQuads());
        poseStack.popPose();
    }

    private static void renderTornado(ClientDisasterInstance disaster, PoseStack poseStack, VertexConsumer quads) {
        // Funnel height grows 3 units per stage: stage 2 gives 46 + 6 = 52.
        float height = 46.0F + disaster.stage() * 3.0F;
        // The base radius has a floor of 1.8: width 10 gives 2.8, and width 4 gives 1.12, clamped
        // up to 1.8. The top flares to 1.5 × width.
        float baseRadius = Math.max(1.8F, disaster.width() * 0.28F);
        float topRadius = disaster.width() * 1.5F;
        // Animation phase: age 100 gives 9.5, and every sine below is driven from it.
        float time = disaster.age() * 0.095F;

        for (int layer = 0; layer < TORNADO_LAYERS; layer++) {
            float t0 = layer / (float) TORNADO_LAYERS;
            float t1 = (layer + 1) / (float) TORNADO_LAYERS;
            // Slices start 1 unit above the origin; with height 52, layer 0 spans y 1 to about
            // 3.89.
            float y0 = 1.0F + t0 * height;
            float y1 = 1.0F + t1 * height;
            // The radius goes from base to top and wobbles by ±8%, with a phase that shifts per
            // layer. r1 uses layer + 1, so the next slice's r0 equals this slice's r1 and the
            // rings join without gaps.
            float r0 = Mth.lerp(t0, baseRadius, topRadius) * (1.0F + 0.08F * Mth.sin(time * 1.7F + layer));
            float r1 = Mth.lerp(t1, baseRadius, topRadius) * (1.0F + 0.08F * Mth.sin(time * 1.7F + layer + 1.0F));
            // The twist adds 7 radians from bottom to top, so the funnel winds about 1.1 turns
            // over its height, and the whole funnel rotates as time grows.
            float twist0 = time + t0 * 7.0F;
            float twist1 = time + t1 * 7.0F;
            // Opacity fades from 0.2 at the base to 0.055 at the top.
            float alpha0 = Mth.lerp(t0, 0.2F, 0.055F);
            float alpha1 = Mth.lerp(t1, 0.2F, 0.055F);

            for (int segment = 0; segment < TORNADO_SEGMENTS; segment++) {
                float a0 = segment * Mth.TWO_PI / TORNADO_SEGMENTS;
                float a1 = (segment + 1) * Mth.TWO_PI / TORNADO_SEGMENTS;
                // A three-lobed ±10% ripple runs around the rim; wave0 and wave1 are reused on
                // both rows, so neighbouring quads share their edges.
                float wave0 = 0.9F + 0.1F * Mth.sin(a0 * 3.0F + time * 4.0F);
                float wave1 = 0.9F + 0.1F * Mth.sin(a1 * 3.0F + time * 4.0F);

                // Corners go bottom-start, bottom-end, top-end, top-start. The bottom colours are
                // darker than the top ones, so the funnel lightens upward.
                addQuad(
                    poseStack,
                    quads,
                    Mth.cos(a0 + twist0) * r0 * wave0,
                    y0,
                    Mth.sin(a0 + twist0) * r0 * wave0,
                    0.50F,
                    0.56F,
                    0.62F,
                    alpha0,
                    Mth.cos(a1 + twist0) * r0 * wave1,
                    y0,
                    Mth.sin(a1 + twist0) * r0 * wave1,
                    0.42F,
                    0.48F,
                    0.55F,
                    alpha0,
                    Mth.cos(a1 + twist1) * r1 * wave1,
                    y1,
                    Mth.sin(a1 + twist1) * r1 * wave1,
                    0.62F,
                    0.68F,
                    0.74F,
                    alpha1,
                    Mth.cos(a0 + twist1) * r1 * wave0,
                    y1,
                    Mth.sin(a0 + twist1) * r1 * wave0,
                    0.72F,
                    0.78F,
                    0.84F,
                    alpha1
                );
            }
        }

        // The core and the cloud deck reuse the shell's height, radii and phase so they stay
        // aligned with it.
        renderTornadoCore(disaster, poseStack, quads, height, baseRadius, topRadius, time);
        // The cloud deck sits 2 units above the funnel top and spans 2.6 × width.
        renderShelfCloud(poseStack, quads, disaster.width() * 2.6F, height + 2.0F, time, 0.45F, 0.50F, 0.54F, 0.16F);
    }

    private static void renderTornadoCore(ClientDisasterInstance disaster, PoseStack poseStack, VertexConsumer quads, float height, float baseRadius, float topRadius, float time) {
        // Five ribbons, 2π/5 apart, each follow the funnel's 18 slices, for 90 quads in total.
        int ribbons = 5;
        for (int ribbon = 0; ribbon < ribbons; ribbon++) {
            float ribbonOffset = ribbon * Mth.TWO_PI / ribbons;
            for (int layer = 0; layer < TORNADO_LAYERS; layer++) {
                float t0 = layer / (float) TORNADO_LAYERS;
                float t1 = (layer + 1) / (float) TORNADO_LAYERS;
                // This is an angular half-width in radians, not a distance: stage 2 gives 0.61, so
                // each ribbon spans about 1.22 radians at every layer.
                float width = 0.45F + disaster.stage() * 0.08F;
                // Ribbons run inside the shell, at 65% of the base radius and 72% of the top
                // radius.
                float r0 = Mth.lerp(t0, baseRadius * 0.65F, topRadius * 0.72F);
                float r1 = Mth.lerp(t1, baseRadius * 0.65F, topRadius * 0.72F);
                // Ribbons wind 10 radians over the height and spin at 2.1 × the phase, faster than
                // the shell's 7-radian twist.
                float a0 = time * 2.1F + ribbonOffset + t0 * 10.0F;
                float a1 = time * 2.1F + ribbonOffset + t1 * 10.0F;
                // Ribbons sit 0.5 units higher than the shell's slices.
                float y0 = 1.5F + t0 * height;
                float y1 = 1.5F + t1 * height;

                // Alpha falls from about 0.13 at the bottom of each slice to 0.04–0.07 at its top,
                // so the ribbons show as streaks.
                addQuad(
                    poseStack,
                    quads,
                    Mth.cos(a0 - width) * r0,
                    y0,
                    Mth.sin(a0 - width) * r0,
                    0.9F,
                    0.95F,
                    1.0F,
                    0.13F,
                    Mth.cos(a0 + width) * r0,
                    y0,
                    Mth.sin(a0 + width) * r0,
                    0.7F,
                    0.82F,
                    0.95F,
                    0.1F,
                    Mth.cos(a1 + width) * r1,
                    y1,
                    Mth.sin(a1 + width) * r1,
                    0.7F,
                    0.82F,
                    0.95F,
                    0.04F,
                    Mth.cos(a1 - width) * r1,
                    y1,
                    Mth.sin(a1 - width) * r1,
                    0.9F,
                    0.95F,
                    1.0F,
                    0.07F
                );
            }
        }
    }

    private static void renderSupercell(ClientDisasterInstance disaster, PoseStack poseStack, VertexConsumer quads) {
        // A slower phase than the tornado's: age 100 gives 4.5.
        float time = disaster.age() * 0.045F;
        float radius = disaster.width();
        // Two cloud decks: the lower one darker and wider, the upper one turning the other way at
        // 0.8 of the speed.
        renderShelfCloud(poseStack, quads, radius * 1.65F, 34.0F, time, 0.20F, 0.23F, 0.27F, 0.28F);
        renderShelfCloud(poseStack, quads, radius * 1.18F, 45.0F, -time * 0.8F, 0.35F, 0.38F, 0.43F, 0.20F);
        // Rain spans y 36 down to y 6, across 1.4 × width.
        renderRainCurtains(poseStack, quads, radius * 1.40F, 6.0F, 36.0F, time, 0.34F, 0.38F, 0.43F, 0.16F);

        // Five arms 72 degrees apart, each lifted 1.2 units above the last, from y 22 to 26.8, so
        // overlapping arms do not lie in one plane.
        for (int arm = 0; arm < 5; arm++) {
            float offset = arm * Mth.TWO_PI / 5.0F;
            renderSpiralBand(poseStack, quads, radius * 0.25F, radius * 1.15F, 22.0F + arm * 1.2F, time + offset, 0.46F, 0.50F, 0.56F, 0.18F);
        }
    }

    private static void renderSandstorm(ClientDisasterInstance disaster, PoseStack poseStack, VertexConsumer quads) {
        // Same phase rate as the tornado.
        float time = disaster.age() * 0.095F;
        float radius = disaster.width();
        // Nine nested walls of 32 columns each make 288 quads.
        int walls = 9;
        int columns = 32;

        for (int wall = 0; wall < walls; wall++) {
            // depth runs from 0 to 8/9 and never reaches 1, because the last wall is walls - 1.
            float depth = wall / (float) walls;
            // The inner wall sits at 0.45 × width and the outermost at about 1.117 × width; with
            // depth the base rises slightly and the top climbs from 18 to about 26.9.
            float wallRadius = radius * (0.45F + depth * 0.75F);
            float yBase = -1.0F + depth * 0.35F;
            float yTop = 18.0F + depth * 10.0F;
            // Inner walls are densest: alpha is 0.38 at depth 0 and about 0.122 on the last wall.
            float alpha = Mth.lerp(depth, 0.38F, 0.09F);

            for (int column = 0; column < columns; column++) {
                // Outer walls turn faster, at 0.4 + depth times the phase.
                float a0 = column * Mth.TWO_PI / columns + time * (0.4F + depth);
                float a1 = (column + 1) * Mth.TWO_PI / columns + time * (0.4F + depth);
                // Radial noise of ±15% with six lobes around the ring, shifted per wall so the
                // walls do not ripple in step.
                float noise0 = 0.85F + 0.15F * Mth.sin(a0 * 6.0F + time * 3.0F + wall);
                float noise1 = 0.85F + 0.15F * Mth.sin(a1 * 6.0F + time * 3.0F + wall);

                // The top edge is pulled in by 4% and drawn at 42% opacity, so each wall leans
                // inward and fades upward.
                addQuad(
                    poseStack,
                    quads,
                    Mth.cos(a0) * wallRadius * noise0,
                    yBase,
                    Mth.sin(a0) * wallRadius * noise0,
                    0.86F,
                    0.62F,
                    0.34F,
                    alpha,
                    Mth.cos(a1) * wallRadius * noise1,
                    yBase,
                    Mth.sin(a1) * wallRadius * noise1,
                    0.72F,
                    0.47F,
                    0.22F,
                    alpha,
                    Mth.cos(a1) * wallRadius * noise1 * 0.96F,
                    yTop,
                    Mth.sin(a1) * wallRadius * noise1 * 0.96F,
                    0.92F,
                    0.75F,
                    0.48F,
                    alpha * 0.42F,
                    Mth.cos(a0) * wallRadius * noise0 * 0.96F,
                    yTop,
                    Mth.sin(a0) * wallRadius * noise0 * 0.96F,
                    0.94F,
                    0.76F,
                    0.48F,
                    alpha * 0.42F
                );
            }
        }

        // A haze disc on the ground reaches 1.35 × width, past the outermost wall.
        renderGroundHaze(poseStack, quads, radius * 1.35F, time, 0.93F, 0.68F, 0.36F, 0.20F);
    }

    private static void renderHurricane(ClientDisasterInstance disaster, PoseStack poseStack, VertexConsumer quads) {
        // The slowest phase of all types: age 100 gives 3.2.
        float time = disaster.age() * 0.032F;
        float radius = disaster.width();
        renderShelfCloud(poseStack, quads, radius * 1.55F, 32.0F, time, 0.16F, 0.19F, 0.22F, 0.30F);
        renderShelfCloud(poseStack, quads, radius * 1.10F, 48.0F, -time * 1.2F, 0.38F, 0.42F, 0.48F, 0.18F);
        // Curtains span y 4 to 44 and turn at 1.5 × the phase.
        renderRainCurtains(poseStack, quads, radius * 1.25F, 4.0F, 44.0F, time * 1.5F, 0.22F, 0.28F, 0.34F, 0.22F);

        // Seven arms about 0.9 radians apart, rising from y 25 to about 28.3.
        for (int arm = 0; arm < 7; arm++) {
            float offset = arm * Mth.TWO_PI / 7.0F;
            renderSpiralBand(poseStack, quads, radius * 0.28F, radius * 1.32F, 25.0F + arm * 0.55F, time + offset, 0.66F, 0.71F, 0.78F, 0.15F);
        }

        // The eye wall goes from 0.18 × width at its bottom to 0.36 × width at y 42.
        renderEyeWall(poseStack, quads, radius * 0.18F, radius * 0.36F, 42.0F, time);
    }

    /**
     * Six rings step out from 28% to 100% of the radius. Each ring sits 3.2/6 units lower than the
     * one inside it, so the deck droops at its edge, and each bobs ±1 with its own phase. Callers
     * pass a base colour, and inner vertices are darkened to 75–82% of it.
     */
    private static void renderShelfCloud(PoseStack poseStack, VertexConsumer quads, float radius, float y, float time, float red, float green, float blue, float alpha) {
        int rings = 6;
        int segments = 48;
        for (int ring = 0; ring < rings; ring++) {
            float t0 = ring / (float) rings;
            float t1 = (ring + 1) / (float) rings;
            float r0 = radius * (0.28F + t0 * 0.72F);
            float r1 = radius * (0.28F + t1 * 0.72F);
            // y1 uses ring + 1, so it equals the next ring's y0 and the rings stay joined in
            // height.
            float y0 = y + Mth.sin(time * 1.5F + ring) * 1.0F - t0 * 3.2F;
            float y1 = y + Mth.sin(time * 1.5F + ring + 1.0F) * 1.0F - t1 * 3.2F;
            for (int segment = 0; segment < segments; segment++) {
                // Both angles use t0's speed, so each ring turns as one piece at 0.3 + t0 times
                // the phase, and outer rings turn faster.
                float a0 = segment * Mth.TWO_PI / segments + time * (0.3F + t0);
                float a1 = (segment + 1) * Mth.TWO_PI / segments + time * (0.3F + t0);
                float n0 = 0.9F + 0.1F * Mth.sin(a0 * 5.0F + time * 3.0F);
                float n1 = 0.9F + 0.1F * Mth.sin(a1 * 5.0F + time * 3.0F);

                // The inner edge keeps 1 - 0.55 × t0 of the alpha and the outer edge 1 - 0.75 ×
                // t1, so the rim of the last ring (t1 = 1) ends at 25%.
                addQuad(
                    poseStack,
                    quads,
                    Mth.cos(a0) * r0 * n0,
                    y0,
                    Mth.sin(a0) * r0 * n0,
                    red * 0.75F,
                    green * 0.75F,
                    blue * 0.75F,
                    alpha * (1.0F - t0 * 0.55F),
                    Mth.cos(a1) * r0 * n1,
                    y0,
                    Mth.sin(a1) * r0 * n1,
                    red * 0.82F,
                    green * 0.82F,
                    blue * 0.82F,
                    alpha * (1.0F - t0 * 0.55F),
                    Mth.cos(a1) * r1 * n1,
                    y1,
                    Mth.sin(a1) * r1 * n1,
                    red,
                    green,
                    blue,
                    alpha * (1.0F - t1 * 0.75F),
                    Mth.cos(a0) * r1 * n0,
                    y1,
                    Mth.sin(a0) * r1 * n0,
                    red,
                    green,
                    blue,
                    alpha * (1.0F - t1 * 0.75F)
                );
            }
        }
    }

    private static void renderSpiralBand(PoseStack poseStack, VertexConsumer quads, float innerRadius, float outerRadius, float y, float time, float red, float green, float blue, float alpha) {
        // 38 steps sweep 1.45 turns while the radius goes from inner to outer and the height rises
        // 5 units.
        int steps = 38;
        // Half-width of the band in world units, added on each side along the radius.
        float band = 2.8F;
        for (int step = 0; step < steps; step++) {
            float t0 = step / (float) steps;
            float t1 = (step + 1) / (float) steps;
            float a0 = time + t0 * Mth.TWO_PI * 1.45F;
            float a1 = time + t1 * Mth.TWO_PI * 1.45F;
            float r0 = Mth.lerp(t0, innerRadius, outerRadius);
            float r1 = Mth.lerp(t1, innerRadius, outerRadius);
            // Alpha is full at each step's inner start corner, 0.78 at its outer start, and
            // 0.35–0.48 at its end, so each step fades as it trails.
            addQuad(
                poseStack,
                quads,
                Mth.cos(a0) * (r0 - band),
                y + t0 * 5.0F,
                Mth.sin(a0) * (r0 - band),
                red,
                green,
                blue,
                alpha,
                Mth.cos(a0) * (r0 + band),
                y + t0 * 5.0F,
                Mth.sin(a0) * (r0 + band),
                red * 1.08F,
                green * 1.08F,
                blue * 1.08F,
                alpha * 0.78F,
                Mth.cos(a1) * (r1 + band),
                y + t1 * 5.0F,
                Mth.sin(a1) * (r1 + band),
                red,
                green,
                blue,
                alpha * 0.35F,
                Mth.cos(a1) * (r1 - band),
                y + t1 * 5.0F,
                Mth.sin(a1) * (r1 - band),
                red * 0.70F,
                green * 0.70F,
                blue * 0.70F,
                alpha * 0.48F
            );
        }
    }

    private static void renderRainCurtains(PoseStack poseStack, VertexConsumer quads, float radius, float yMin, float yMax, float time, float red, float green, float blue, float alpha) {
        // 72 curtains spaced evenly around the circle, one quad each.
        int curtains = 72;
        for (int i = 0; i < curtains; i++) {
            // The whole ring of curtains turns at 0.65 × the phase.
            float a = i * Mth.TWO_PI / curtains + time * 0.65F;
            // A spread without a random generator: 37 and 100 share no factor, so i × 37 % 100
            // differs for every i here; i = 3 gives 11, a radius of about 0.359 × radius.
            float r = radius * (0.28F + ((i * 37) % 100) / 100.0F * 0.72F);
            // 19 % 9 is 1, so this equals i % 9 and the width cycles from 0.25 to 0.89 every nine
            // curtains; i = 3 gives 0.49.
            float w = 0.25F + ((i * 19) % 9) * 0.08F;
            float x = Mth.cos(a) * r;
            float z = Mth.sin(a) * r;
            // Turned a quarter-turn from the radial direction, so each curtain faces outward from
            // the centre.
            float sx = Mth.cos(a + Mth.HALF_PI) * w;
            float sz = Mth.sin(a + Mth.HALF_PI) * w;
            // The bottom edge is shifted by a 2.8-unit vector that turns with time and differs per
            // curtain, which slants the rain.
            float slantX = Mth.cos(time + i) * 2.8F;
            float slantZ = Mth.sin(time + i) * 2.8F;

            // The top edge is nearly clear at 15% alpha, and the bottom edge is at full alpha.
            addQuad(
                poseStack,
                quads,
                x - sx,
                yMax,
                z - sz,
                red,
                green,
                blue,
                alpha * 0.15F,
                x + sx,
                yMax,
                z + sz,
                red,
                green,
                blue,
                alpha * 0.15F,
                x + sx + slantX,
                yMin,
                z + sz + slantZ,
                red,
                green,
                blue,
                alpha,
                x - sx + slantX,
                yMin,
                z - sz + slantZ,
                red,
                green,
                blue,
                alpha
            );
        }
    }

    private static void renderGroundHaze(PoseStack poseStack, VertexConsumer quads, float radius, float time, float red, float green, float blue, float alpha) {
        // Five flat rings from the centre outward, 240 quads.
        int rings = 5;
        int segments = 48;
        for (int ring = 0; ring < rings; ring++) {
            float t0 = ring / (float) rings;
            float t1 = (ring + 1) / (float) rings;
            // Ring 0 has r0 = 0, so its inner corners meet at the centre and its quads become
            // triangles.
            float r0 = radius * t0;
            float r1 = radius * t1;
            for (int segment = 0; segment < segments; segment++) {
                // The whole disc turns at the phase rate.
                float a0 = segment * Mth.TWO_PI / segments + time;
                float a1 = (segment + 1) * Mth.TWO_PI / segments + time;
                // The disc rises from y 0.08 at the centre to 2.28 at the rim, and its alpha falls
                // linearly to zero at the rim, where t1 = 1.
                addQuad(
                    poseStack,
                    quads,
                    Mth.cos(a0) * r0,
                    0.08F + t0 * 2.2F,
                    Mth.sin(a0) * r0,
                    red,
                    green,
                    blue,
                    alpha * (1.0F - t0),
                    Mth.cos(a1) * r0,
                    0.08F + t0 * 2.2F,
                    Mth.sin(a1) * r0,
                    red,
                    green,
                    blue,
                    alpha * (1.0F - t0),
                    Mth.cos(a1) * r1,
                    0.08F + t1 * 2.2F,
                    Mth.sin(a1) * r1,
                    red,
                    green,
                    blue,
                    alpha * (1.0F - t1),
                    Mth.cos(a0) * r1,
                    0.08F + t1 * 2.2F,
                    Mth.sin(a0) * r1,
                    red,
                    green,
                    blue,
                    alpha * (1.0F - t1)
                );
            }
        }
    }

    private static void renderEyeWall(PoseStack poseStack, VertexConsumer quads, float innerRadius, float outerRadius, float height, float time) {
        // 64 quads make a sloping band from the inner radius at the bottom to the outer radius at
        // the top, a funnel that opens upward.
        int segments = 64;
        for (int segment = 0; segment < segments; segment++) {
            // Turns at twice the phase rate.
            float a0 = segment * Mth.TWO_PI / segments + time * 2.0F;
            float a1 = (segment + 1) * Mth.TWO_PI / segments + time * 2.0F;
            // The bottom edge wavers ±1.2 around y 3 with three lobes, and the top edge ±2 around
            // height with four lobes, so the two rims are out of step.
            float y0 = 3.0F + Mth.sin(a0 * 3.0F) * 1.2F;
            float y1 = height + Mth.sin(a1 * 4.0F) * 2.0F;
            // The bottom is pale and faint at alpha 0.08, and the top is dark at 0.26.
            addQuad(
                poseStack,
                quads,
                Mth.cos(a0) * innerRadius,
                y0,
                Mth.sin(a0) * innerRadius,
                0.70F,
                0.78F,
                0.86F,
                0.08F,
                Mth.cos(a1) * innerRadius,
                y0,
                Mth.sin(a1) * innerRadius,
                0.70F,
                0.78F,
                0.86F,
                0.08F,
                Mth.cos(a1) * outerRadius,
                y1,
                Mth.sin(a1) * outerRadius,
                0.22F,
                0.27F,
                0.33F,
                0.26F,
                Mth.cos(a0) * outerRadius,
                y1,
                Mth.sin(a0) * outerRadius,
                0.22F,
                0.27F,
                0.33F,
                0.26F
            );
        }
    }

    private static void renderNetherSuperstorm(ClientDisasterInstance disaster, PoseStack poseStack, VertexConsumer quads) {
        // The fastest phase: age 100 gives 14.
        float time = disaster.age() * 0.14F;
        float radius = disaster.width();
        // Nine ribbons of 20 steps each make 180 quads.
        int ribbons = 9;
        int steps = 20;

        for (int ribbon = 0; ribbon < ribbons; ribbon++) {
            float offset = ribbon * Mth.TWO_PI / ribbons;
            // The radial half-width grows 0.16 per stage; stage 0 gives 1.2.
            float bandWidth = 1.2F + disaster.stage() * 0.16F;
            for (int step = 0; step < steps; step++) {
                float t0 = step / (float) steps;
                float t1 = (step + 1) / (float) steps;
                // Each ribbon sweeps 5.8 radians, just under one turn, while spiralling outward
                // from 28% to 100% of the width.
                float a0 = offset + time + t0 * 5.8F;
                float a1 = offset + time + t1 * 5.8F;
                float r0 = radius * (0.28F + t0 * 0.72F);
                float r1 = radius * (0.28F + t1 * 0.72F);
                // Ribbons start 5 units below the origin and climb 15, with a ±2.5 wave whose
                // phase differs per ribbon.
                float y0 = -5.0F + Mth.sin(a0 * 1.7F + ribbon) * 2.5F + t0 * 15.0F;
                float y1 = -5.0F + Mth.sin(a1 * 1.7F + ribbon) * 2.5F + t1 * 15.0F;

                // The outer edge sits 0.6 units above the inner one, which tilts the band. Colours
                // run from deep red inside to orange outside, and alpha fades along each step.
                addQuad(
                    poseStack,
                    quads,
                    Mth.cos(a0) * (r0 - bandWidth),
                    y0,
                    Mth.sin(a0) * (r0 - bandWidth),
                    1.0F,
                    0.16F,
                    0.02F,
                    0.23F,
                    Mth.cos(a0) * (r0 + bandWidth),
                    y0 + 0.6F,
                    Mth.sin(a0) * (r0 + bandWidth),
                    1.0F,
                    0.74F,
                    0.10F,
                    0.18F,
                    Mth.cos(a1) * (r1 + bandWidth),
                    y1 + 0.6F,
                    Mth.sin(a1) * (r1 + bandWidth),
                    1.0F,
                    0.45F,
                    0.04F,
                    0.08F,
                    Mth.cos(a1) * (r1 - bandWidth),
                    y1,
                    Mth.sin(a1) * (r1 - bandWidth),
                    0.55F,
                    0.02F,
                    0.0F,
                    0.13F
                );
            }
        }
    }

    private static void renderVoidRift(ClientDisasterInstance disaster, PoseStack poseStack, VertexConsumer quads) {
        // Age 100 gives a phase of 8.
        float time = disaster.age() * 0.08F;
        float radius = disaster.width();
        // The shell is drawn at full width, with three rings inside at 92%, 66% and 42%, tilted 0,
        // 90 and 45 degrees; they spin at different speeds, the middle one in reverse.
        renderVoidShell(poseStack, quads, radius, time);
        // The last argument is a radial half-thickness, so this ring spans 0.92 × width ± 0.45.
        renderVoidRing(poseStack, quads, radius * 0.92F, 0.0F, time * 2.2F, 0.45F);
        renderVoidRing(poseStack, quads, radius * 0.66F, Mth.HALF_PI, -time * 1.8F, 0.35F);
        renderVoidRing(poseStack, quads, radius * 0.42F, Mth.PI * 0.25F, time * 2.8F, 0.30F);
    }

    private static void renderVoidShell(PoseStack poseStack, VertexConsumer quads, float radius, float time) {
        // Eight latitude bands from pole to pole and 32 longitudes make 256 quads.
        int latitudes = 8;
        int longitudes = 32;
        for (int lat = 0; lat < latitudes; lat++) {
            // v runs from -π/2 at the bottom pole to π/2 at the top; the first and last bands
            // touch the poles, where spherePoint collapses their outer corners to one point.
            float v0 = -Mth.HALF_PI + lat * Mth.PI / latitudes;
            float v1 = -Mth.HALF_PI + (lat + 1) * Mth.PI / latitudes;
            for (int lon = 0; lon < longitudes; lon++) {
                // The longitude shifts with time, so the shell spins about the vertical axis.
                float u0 = lon * Mth.TWO_PI / longitudes + time;
                float u1 = (lon + 1) * Mth.TWO_PI / longitudes + time;

                Vec3 p00 = spherePoint(radius, u0, v0);
                Vec3 p10 = spherePoint(radius, u1, v0);
                Vec3 p11 = spherePoint(radius, u1, v1);
                Vec3 p01 = spherePoint(radius, u0, v1);
                // Alpha swings between 0.01 and 0.06 and never reaches zero; there is one value
                // per quad, varied per corner by the 0.75 and 0.80 factors.
                float alpha = 0.035F + 0.025F * Mth.sin(u0 * 3.0F + time * 4.0F);

                addQuad(
                    poseStack,
                    quads,
                    (float) p00.x,
                    (float) p00.y,
                    (float) p00.z,
                    0.30F,
                    0.05F,
                    0.70F,
                    alpha,
                    (float) p10.x,
                    (float) p10.y,
                    (float) p10.z,
                    0.08F,
                    0.85F,
                    0.95F,
                    alpha * 0.75F,
                    (float) p11.x,
                    (float) p11.y,
                    (float) p11.z,
                    0.72F,
                    0.18F,
                    1.0F,
                    alpha,
                    (float) p01.x,
                    (float) p01.y,
                    (float) p01.z,
                    0.12F,
                    0.05F,
                    0.32F,
                    alpha * 0.80F
                );
            }
        }
    }

    private static void renderVoidRing(PoseStack poseStack, VertexConsumer quads, float radius, float tilt, float spin, float thickness) {
        // Each segment is a flat strip between radius - thickness and radius + thickness, across
        // the same two angles.
        for (int segment = 0; segment < VOID_SEGMENTS; segment++) {
            // spin offsets every angle, which turns the ring within its own plane.
            float a0 = segment * Mth.TWO_PI / VOID_SEGMENTS + spin;
            float a1 = (segment + 1) * Mth.TWO_PI / VOID_SEGMENTS + spin;
            Vec3 p0a = tiltedRingPoint(radius - thickness, a0, tilt);
            Vec3 p0b = tiltedRingPoint(radius + thickness, a0, tilt);
            Vec3 p1b = tiltedRingPoint(radius + thickness, a1, tilt);
            Vec3 p1a = tiltedRingPoint(radius - thickness, a1, tilt);

            addQuad(
                poseStack,
                quads,
                (float) p0a.x,
                (float) p0a.y,
                (float) p0a.z,
                0.10F,
                0.95F,
                1.0F,
                0.20F,
                (float) p0b.x,
                (float) p0b.y,
                (float) p0b.z,
                0.70F,
                0.20F,
                1.0F,
                0.26F,
                (float) p1b.x,
                (float) p1b.y,
                (float) p1b.z,
                0.25F,
                0.02F,
                0.70F,
                0.14F,
                (float) p1a.x,
                (float) p1a.y,
                (float) p1a.z,
                0.08F,
                0.80F,
                1.0F,
                0.16F
            );
        }
    }

    /**
     * horizontal is the longitude around Y and vertical the latitude from -π/2 to π/2; vertical
     * -π/2 gives (0, -radius, 0).
     */
    private static Vec3 spherePoint(float radius, float horizontal, float vertical) {
        double cosV = Math.cos(vertical);
        return new Vec3(
            radius * cosV * Math.cos(horizontal),
            radius * Math.sin(vertical),
            radius * cosV * Math.sin(horizontal)
        );
    }

    // Point on a horizontal ring, rotated about the X axis by the tilt angle.
    private static Vec3 tiltedRingPoint(float radius, float angle, float tilt) {
        double x = Math.cos(angle) * radius;
        double z = Math.sin(angle) * radius;
        // Tilt 0 gives y = 0, a flat ring; tilt π/2 gives y = z and a tilted z of 0, an upright
        // ring in the XY plane; tilt π/4 splits z equally, about 0.707 each.
        double y = z * Math.sin(tilt);
        double tiltedZ = z * Math.cos(tilt);
        return new Vec3(x, y, tiltedZ);
    }

    private static void addQuad(
        PoseStack poseStack,
        VertexConsumer consumer,
        float x0,
        float y0,
        float z0,
        float r0,
        float g0,
        float b0,
        float a0,
        float x1,
        float y1,
        float z1,
        float r1,
        float g1,
        float b1,
        float a1,
        float x2,
        float y2,
        float z2,
        float r2,
        float g2,
        float b2,
        float a2,
        float x3,
        float y3,
        float z3,
        float r3,
        float g3,
        float b3,
        float a3
    ) {
        // The top pose is read once; addVertex transforms each position by it, so the translation
        // set in render is built into every vertex.
        PoseStack.Pose pose = poseStack.last();
        // The four vertices, in call order, form one quad; callers pass corners in order around
        // its edge, and each call adds exactly four, so the buffer's grouping stays aligned.
        consumer.addVertex(pose, x0, y0, z0).setColor(r0, g0, b0, a0);
        consumer.addVertex(pose, x1, y1, z1).setColor(r1, g1, b1, a1);
        consumer.addVertex(pose, x2, y2, z2).setColor(r2, g2, b2, a2);
        consumer.addVertex(pose, x3, y3, z3).setColor(r3, g3, b3, a3);
    }
}

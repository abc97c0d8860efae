// Stand-in for Minecraft's Level: holds blocks, block entities and entities per position, ticks them,
// answers heights/clips/loaded chunks, and records the sounds played and particles sent.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    /**
     * The build range is fixed at -64 to 320 for every dimension, unlike Minecraft, where the
     * dimension type sets it.
     */
    private final int minBuildHeight = -64;
    private final int maxBuildHeight = 320;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private BiPredicate<Integer, Integer> loadedChunks = (x, z) -> true;
    private final DamageSources damageSources = new DamageSources();
    private long dayTime;

    /** Every sound played in this level, in order (tests read it). */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Every particle added or sent in this level, in order (tests read it). */
    public final List<SentParticle> particles = new ArrayList<>();

    public record PlayedSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    public record SentParticle(ParticleOptions options, double x, double y, double z, int count, double xDist, double yDist,
                               double zDist, double speed, @Nullable Player receiver) {
    }

    public enum ExplosionInteraction {
        NONE,
        TNT
    }

    protected Level(boolean isClientSide, ResourceKey<Level> dimension, long seed) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    public DamageSources damageSources() { return damageSources; }

    public <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) {
        return registryAccess().lookupOrThrow(key);
    }

    @Nullable
    public MinecraftServer getServer() { return null; }

    public abstract List<? extends Player> players();

    // ---- blocks ----

    public int getMinBuildHeight() { return minBuildHeight; }
    public int getMaxBuildHeight() { return maxBuildHeight; }
    public boolean isOutsideBuildHeight(int y) { return y < minBuildHeight || y >= maxBuildHeight; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

    /** Sets which chunks count as loaded (chunk x, chunk z); by default every chunk is loaded. */
    public void setLoadedChunks(BiPredicate<Integer, Integer> loaded) { this.loadedChunks = loaded; }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) { return loadedChunks.test(chunkX, chunkZ); }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    /** Positions holding a non-air block (used by explosions to skip empty space). */
    Set<BlockPos> nonAirPositions() { return blocks.keySet(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /**
     * The flags argument is ignored. No neighbour or shape updates run and nothing is sent to
     * clients, whereas Minecraft acts on each flag bit.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        long column = columnKey(pos.getX(), pos.getZ());
        if (!state.isAir()) columnTops.merge(column, pos.getY(), Math::max);
        if (!isClientSide) old.onRemove(this, pos, state, false);
        else if (old.hasBlockEntity() && !state.is(old.getBlock())) removeBlockEntity(pos);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || be.isRemoved() || !state.is(old.getBlock())) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                be.setBlockState(state);
            }
        }
        if (!isClientSide) state.onPlace(this, pos, old, false);
        return true;
    }

    /**
     * This always leaves air and ignores isMoving, unlike Minecraft, which leaves the block form
     * of the position's fluid state, so a waterlogged block turns to water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks a block; with drop, what its loot table gives is spawned at the position (nothing without a table). */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !isClientSide) {
            for (ItemStack stack : LootTable.blockDrops(state, getBlockEntity(pos), random)) {
                if (stack.isEmpty()) continue;
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        // This always leaves air. Minecraft leaves the fluid state's block and also fires the
        // break level event with its particles and sound, which this stub skips.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /** One above the highest block in the column that counts for the type, or the build floor when none does. */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        Integer top = columnTops.get(columnKey(x, z));
        if (top != null) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int y = top; y >= minBuildHeight; y--) {
                BlockState s = blocks.get(pos.set(x, y, z));
                if (s != null && type.isOpaque().test(s)) return y + 1;
            }
        }
        return minBuildHeight;
    }

    /** Marches the ray block by block (in the order it crosses them) and returns the first block it hits. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        if (dx != 0 || dy != 0 || dz != 0) {
            while (true) {
                BlockPos pos = new BlockPos(x, y, z);
                if (!isOutsideBuildHeight(pos) && ctx.hits(getBlockState(pos))) {
                    // Each hit block is treated as a full unit cube, unlike Minecraft, which clips
                    // against the block shape chosen by the context.
                    BlockHitResult hit = clipCube(from, dx, dy, dz, pos);
                    if (hit != null) return hit;
                }
                if (x == endX && y == endY && z == endZ) break;
                if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                    if (tMaxX > 1) break;
                    x += stepX;
                    tMaxX += tDeltaX;
                } else if (tMaxY <= tMaxZ) {
                    if (tMaxY > 1) break;
                    y += stepY;
                    tMaxY += tDeltaY;
                } else {
                    if (tMaxZ > 1) break;
                    z += stepZ;
                    tMaxZ += tDeltaZ;
                }
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(-dx, -dy, -dz), BlockPos.containing(to));
    }

    @Nullable
    private static BlockHitResult clipCube(Vec3 from, double dx, double dy, double dz, BlockPos pos) {
        double[] o = {from.x, from.y, from.z};
        double[] d = {dx, dy, dz};
        double[] min = {pos.getX(), pos.getY(), pos.getZ()};
        double tEnter = 0, tExit = 1;
        int enterAxis = -1;
        for (int a = 0; a < 3; a++) {
            if (d[a] == 0) {
                if (o[a] < min[a] || o[a] > min[a] + 1) return null;
                continue;
            }
            double t1 = (min[a] - o[a]) / d[a], t2 = (min[a] + 1 - o[a]) / d[a];
            double tNear = Math.min(t1, t2), tFar = Math.max(t1, t2);
            if (tNear > tEnter) {
                tEnter = tNear;
                enterAxis = a;
            }
            tExit = Math.min(tExit, tFar);
        }
        if (tEnter > tExit) return null;
        if (enterAxis < 0) {
            Direction face = Direction.getNearest(dx, dy, dz).getOpposite();
            return new BlockHitResult(from, face, pos, true);
        }
        Direction face = switch (enterAxis) {
            case 0 -> dx > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> dy > 0 ? Direction.DOWN : Direction.UP;
            default -> dz > 0 ? Direction.NORTH : Direction.SOUTH;
        };
        return new BlockHitResult(new Vec3(o[0] + dx * tEnter, o[1] + dy * tEnter, o[2] + dz * tEnter), face, pos, false);
    }

    // ---- entities ----

    /** Adds an entity, after posting EntityJoinLevelEvent (a cancelled event keeps it out). */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        EntityJoinLevelEvent event = new EntityJoinLevelEvent(entity, this);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        // An entity whose id or UUID is already present replaces the earlier one in these maps,
        // whereas Minecraft refuses an entity whose UUID is already in the level.
        entities.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e == null || e.isRemoved() ? null : e;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities.values().stream().filter(e -> !e.isRemoved()).toList();
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area) {
        return getEntities(except, area, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (clazz.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area)) {
                T t = clazz.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area) {
        return getEntitiesOfClass(clazz, area, e -> true);
    }

    /** Every entity in the level that is not removed (players included). */
    protected List<Entity> allEntities() {
        return entities.values().stream().filter(e -> !e.isRemoved()).toList();
    }

    // ---- ticking ----

    /** One game tick: time advances, block entity tickers run, then entities tick and removed ones leave (only in loaded chunks). */
    public void tick() {
        // Minecraft's server tick also runs weather, scheduled block and fluid ticks, random ticks
        // and chunk work; only the steps below run in this stub.
        dayTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || !hasChunkAt(be.getBlockPos())) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb && be.getType().isValid(state)) {
                tickBlockEntity(eb, state, be);
            }
        }
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved() || !hasChunkAt(e.blockPosition())) continue;
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
        entitiesByUuid.values().removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    // ---- explosions ----

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = interaction == ExplosionInteraction.NONE
                ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY;
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        explosion.explode();
        explosion.finalizeExplosion(true);
        return explosion;
    }

    // ---- sounds and particles (recorded) ----

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // The sound is only recorded; unlike Minecraft's server level, nothing is sent to any
        // player.
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
        // Minecraft's base level does nothing here, and only the client level plays the sound.
        // This stub records it with no excluded entity and ignores distanceDelay.
        sounds.add(new PlayedSound(null, x, y, z, sound, source, volume, pitch));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Minecraft's base level does nothing here. This stub records the particle with count 0,
        // speed 1 and the velocity stored in the distance fields.
        particles.add(new SentParticle(options, x, y, z, 0, xd, yd, zd, 1.0, null));
    }

    // ---- sky ----

    /** Fraction of the day cycle: 0 at noon (day time 6000), wrapping every 24000 ticks. */
    public float getTimeOfDay(float partialTick) {
        // This is linear in time, unlike Minecraft's overworld, whose dimension type bends the
        // curve with a cosine term, so the two agree only at noon and midnight.
        float t = ((dayTime % 24000L) + partialTick) / 24000f - 0.25f;
        return t < 0 ? t + 1 : t;
    }

    public float getSunAngle(float partialTick) {
        return getTimeOfDay(partialTick) * Mth.TWO_PI;
    }

    /** Sky brightness factor: 1 at noon, 0.2 at night. */
    public float getSkyDarken(float partialTick) {
        // Rain and thunder do not lower it here, unlike the client level in Minecraft.
        float light = Mth.clamp(Mth.cos(getSunAngle(partialTick)) * 2.0f + 0.5f, 0.0f, 1.0f);
        return 0.2f + 0.8f * light;
    }
}

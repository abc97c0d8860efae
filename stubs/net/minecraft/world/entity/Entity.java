// Stand-in for Minecraft's Entity: position, motion, bounding box, rotation, fire, synched data, removal and NBT save/load.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public int tickCount;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public float fallDistance;
    private boolean onGround;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    @Nullable
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        // Minecraft's Entity defines its own slots here first, such as shared flags and air
        // supply; in this stub only the subclass defines any.
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }

    // ---- position and motion ----

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return blockPosition; }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    /** Moves by the given offset, stopping on each axis where a colliding block is in the way. */
    public void move(Vec3 delta) {
        // Minecraft collides with block shapes and steps up; this walks the offset in steps of at
        // most 0.5, Y then X then Z, with every motion-blocking block a full cube.
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.5));
        Vec3 step = delta.scale(1.0 / steps);
        boolean blockedX = false, blockedY = false, blockedZ = false;
        for (int i = 0; i < steps; i++) {
            if (!blockedY && step.y != 0) {
                if (collides(bb.move(0, step.y, 0))) {
                    blockedY = true;
                    double top = Math.floor(getY() + step.y) + 1.0;
                    if (step.y < 0 && top < getY() && !collides(bb.move(0, top - getY(), 0))) setPos(getX(), top, getZ());
                } else {
                    setPos(getX(), getY() + step.y, getZ());
                }
            }
            if (!blockedX && step.x != 0) {
                if (collides(bb.move(step.x, 0, 0))) blockedX = true;
                else setPos(getX() + step.x, getY(), getZ());
            }
            if (!blockedZ && step.z != 0) {
                if (collides(bb.move(0, 0, step.z))) blockedZ = true;
                else setPos(getX(), getY(), getZ() + step.z);
            }
        }
        onGround = blockedY && delta.y < 0;
        if (blockedX || blockedY || blockedZ) {
            setDeltaMovement(blockedX ? 0 : deltaMovement.x, blockedY ? 0 : deltaMovement.y, blockedZ ? 0 : deltaMovement.z);
        }
    }

    /** One tick of free motion: move, then gravity, air drag and ground friction. */
    protected void applyMotion(double gravity, double drag) {
        if (deltaMovement.lengthSqr() > 1.0e-12) move(deltaMovement);
        double friction = onGround ? 0.6 : 1.0;
        setDeltaMovement(deltaMovement.x * drag * friction, (deltaMovement.y - gravity) * drag, deltaMovement.z * drag * friction);
    }

    private boolean collides(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0e-7, box.maxY - 1.0e-7, box.maxZ - 1.0e-7))) {
            if (level.getBlockState(pos).blocksMotion()) return true;
        }
        return false;
    }

    public AABB getBoundingBox() { return bb; }
    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }

    protected AABB makeBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + type.getHeight(), getZ() + w);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    // ---- rotation and view ----

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getEyeHeight() { return type.getHeight() * 0.85f; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getY() + getEyeHeight(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        Vec3 p = getPosition(partialTick);
        return new Vec3(p.x, p.y + getEyeHeight(), p.z);
    }

    /** Unit look vector: yaw 0 faces +Z (south), yaw 90 faces -X; positive pitch looks down. */
    public Vec3 getViewVector(float partialTick) {
        float pitch = Mth.lerp(partialTick, xRotO, xRot) * DEG_TO_RAD;
        float yaw = -Mth.lerp(partialTick, yRotO, yRot) * DEG_TO_RAD;
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 getLookAngle() { return getViewVector(1.0f); }

    /** The block (or fluid, when asked) the entity looks at within the distance, or a miss. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- state ----

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    /**
     * Always false here; Minecraft lets an entity collide with any entity that can be collided
     * with and is not riding the same vehicle.
     */
    public boolean canCollideWith(Entity entity) { return false; }
    /**
     * Minecraft reads a flag updated each tick from water touching the bounding box; this checks
     * only the fluid at the block position.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public void clearFire() { setRemainingFireTicks(0); }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0f)); }

    /** Base entities take no damage; the hit only marks them as hurt. */
    public boolean hurt(DamageSource source, float amount) {
        hurtMarked = true;
        return false;
    }

    public boolean isAlive() { return !isRemoved(); }

    // ---- ticking ----

    public void tick() {
        baseTick();
    }

    /** Burns (one damage a second unless fire immune) and puts the fire out in water. */
    public void baseTick() {
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                setRemainingFireTicks(Math.max(0, remainingFireTicks - 4));
            } else {
                if (remainingFireTicks % 20 == 0) hurt(level.damageSources().onFire(), 1.0f);
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
        if (isInWater()) clearFire();
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    protected void onBelowWorld() {
        discard();
    }

    // ---- removal ----

    public void remove(RemovalReason reason) { this.removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isRemoved() { return removalReason != null; }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }

    // ---- NBT ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        putUUID(tag, "UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Saves with the entity type id; false (nothing written) for removed entities. */
    public boolean save(CompoundTag tag) {
        if (isRemoved()) return false;
        ResourceLocation id = EntityType.getKey(type);
        // Minecraft writes nothing and returns false when the type has no id; here the rest is
        // saved without one.
        if (id != null) tag.putString("id", id.toString());
        saveWithoutId(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        // Minecraft clamps the loaded position to the world limits and rejects non-finite values;
        // both are taken as they are here.
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        // Minecraft zeroes each motion component above 10 in size; here it is kept.
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
        }
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        if (tag.contains("UUIDMost")) uuid = getUUID(tag, "UUID");
        readAdditionalSaveData(tag);
    }

    /** Saves a UUID as two longs, key + "Most" and key + "Least". */
    protected static void putUUID(CompoundTag tag, String key, UUID id) {
        tag.putLong(key + "Most", id.getMostSignificantBits());
        tag.putLong(key + "Least", id.getLeastSignificantBits());
    }

    protected static UUID getUUID(CompoundTag tag, String key) {
        return new UUID(tag.getLong(key + "Most"), tag.getLong(key + "Least"));
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }
}

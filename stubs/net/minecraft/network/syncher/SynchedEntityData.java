// Stand-in for Minecraft's SynchedEntityData: an entity's typed data slots (ids allocated per class hierarchy).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Object entity;
    private final Object[] values;
    private final EntityDataSerializer<?>[] serializers;

    private SynchedEntityData(Object entity, Object[] values, EntityDataSerializer<?>[] serializers) {
        this.entity = entity;
        this.values = values;
        this.serializers = serializers;
    }

    /** Allocates the next slot id for the class, after the ids its superclasses took. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    last = LAST_ID.get(c);
                    break;
                }
            }
            id = last + 1;
        }
        // Minecraft throws once an id passes 254; ids here have no upper bound.
        LAST_ID.put(clazz, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (accessor.id() >= values.length || values[accessor.id()] == null) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity.getClass().getName());
        }
        return (T) values[accessor.id()];
    }

    /**
     * Minecraft also marks a changed slot dirty and tells the entity, and accepts null; here a
     * null value throws and no one is told.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor);
        if (!value.equals(values[accessor.id()])) {
            values[accessor.id()] = accessor.serializer().copy(value);
        }
    }

    /** Takes every value of the same entity's data on the other side, copied (what the host's entity tracking sends). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignValues(SynchedEntityData from) {
        for (int id = 0; id < values.length; id++) {
            if (values[id] != null) values[id] = ((EntityDataSerializer) serializers[id]).copy(from.values[id]);
        }
    }

    public static class Builder {
        private final Object entity;
        private final Map<Integer, Object> defined = new HashMap<>();
        private final Map<Integer, EntityDataSerializer<?>> serializers = new HashMap<>();

        public Builder(Object entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (defined.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            defined.put(accessor.id(), accessor.serializer().copy(value));
            serializers.put(accessor.id(), accessor.serializer());
            return this;
        }

        /**
         * Minecraft throws when an id below the highest is left undefined; such gaps stay null
         * here.
         */
        public SynchedEntityData build() {
            int size = defined.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            Object[] values = new Object[size];
            EntityDataSerializer<?>[] kinds = new EntityDataSerializer<?>[size];
            defined.forEach((id, v) -> values[id] = v);
            serializers.forEach((id, k) -> kinds[id] = k);
            return new SynchedEntityData(entity, values, kinds);
        }
    }
}

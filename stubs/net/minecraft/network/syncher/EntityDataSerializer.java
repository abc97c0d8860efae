// Stand-in for Minecraft's EntityDataSerializer: the value kind of a synched entity data slot.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Copies a value when it is stored (mutable values such as item stacks are copied). */
    default T copy(T value) {
        return value;
    }

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}

package com.example.cbcenhancedshells;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.TickTask;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Holds each task until the server reaches the tick it names. MinecraftServer.tell runs a task in
 * the server's next spare time whatever its tick, which would set off staggered rings and waves
 * all at once.
 */
@EventBusSubscriber(modid = "cbc_enhanced_shells")
public final class CBCESServerTasks {
    /** Only touched from the server thread, so a plain list is used with no locking. */
    private static final List<TickTask> pending = new ArrayList<>();

    /**
     * The task runs on the first server tick whose count is at least its getTick(); one whose tick
     * has already passed runs on the next tick.
     */
    public static void schedule(TickTask task) {
        pending.add(task);
    }

    /** Runs the tasks that are due, in the order queued; one queued for now by a running task waits a tick. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        int now = event.getServer().getTickCount();
        List<TickTask> due = new ArrayList<>();
        // due.add always returns true, so only the tick test filters. Tasks run after the removal,
        // so a task that schedules another adds to pending without disturbing this pass.
        pending.removeIf(t -> t.getTick() <= now && due.add(t));
        due.forEach(TickTask::run);
    }

    /** The tasks belong to the world being closed, as the server's own queue does. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        pending.clear();
    }
}

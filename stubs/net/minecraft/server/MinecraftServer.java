// Stand-in for Minecraft's MinecraftServer: tick count, told TickTasks run in its spare time, and the server levels it ticks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final List<TickTask> pendingTasks = new ArrayList<>();
    private int tickCount;
    private boolean running = true;
    private boolean stopped;

    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }
    public boolean isStopped() { return stopped; }

    /** Called by a new ServerLevel. */
    public void addLevel(ServerLevel level) { levels.add(level); }

    /** Queues a task; it runs in the server's next spare time, whatever tick it names. */
    public void tell(TickTask task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /** One server tick: the count goes up, then each level ticks. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : List.copyOf(levels)) level.tick();
    }

    /**
     * The spare time after a tick, in which queued tasks run (including ones they queue). A task's tick would only
     * force it once a busy server is more than 3 ticks past it; this server always has time left, so every task runs.
     */
    public void waitUntilNextTick() {
        while (true) {
            List<TickTask> due = new ArrayList<>();
            synchronized (pendingTasks) {
                due.addAll(pendingTasks);
                pendingTasks.clear();
            }
            if (due.isEmpty()) break;
            for (TickTask t : due) t.run();
        }
    }

}

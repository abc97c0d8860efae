// Stand-in for Minecraft's MinecraftServer: tick count, scheduled TickTasks and the server levels it ticks.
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

    /** Queues a task; it runs on the server tick it names (or the next one if that tick has passed). */
    public void tell(TickTask task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /** One server tick: the count goes up, due tasks run (in the order queued, including ones they queue for now), then each level ticks. */
    public void tickServer() {
        tickCount++;
        while (true) {
            List<TickTask> due = new ArrayList<>();
            synchronized (pendingTasks) {
                pendingTasks.removeIf(t -> t.getTick() <= tickCount && due.add(t));
            }
            if (due.isEmpty()) break;
            for (TickTask t : due) t.run();
        }
        for (ServerLevel level : List.copyOf(levels)) level.tick();
    }

}

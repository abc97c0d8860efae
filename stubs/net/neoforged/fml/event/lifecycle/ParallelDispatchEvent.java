// Stand-in for FML's ParallelDispatchEvent: a setup event whose enqueueWork() work runs right after the event
// has been dispatched to every listener (the host runs it, as FML runs it on the main thread).
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Returns nothing here; NeoForge returns a CompletableFuture.
     */
    public void enqueueWork(Runnable runnable) {
        work.add(runnable);
    }

    /** Runs the queued work in the order it was queued. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}

// Stand-in for FML's ModList: answers isLoaded(id) from a mutable set of loaded mod ids (the host fills it; a run may add more).
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public final Set<String> loadedIds = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loadedIds.contains(modId);
    }
}

// Stand-in for Minecraft's CommandSourceStack: who runs a command (nothing the mod reads from it).
package net.minecraft.commands;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class CommandSourceStack {

    public CommandSourceStack(@Nullable Entity entity) {
    }

}

// Stand-in for Minecraft's CommandSourceStack: who runs a command; feedback goes to standard output.
package net.minecraft.commands;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    @Nullable
    private final Entity entity;

    public CommandSourceStack(@Nullable Entity entity, MinecraftServer server) {
        this.entity = entity;
    }

    @Nullable
    public Entity getEntity() { return entity; }

    /**
     * allowLogging is ignored; in Minecraft it lets feedback reach operators and the log.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        System.out.println(Component.stripFormatting(message.get().getString()));
    }

    public void sendFailure(Component message) {
        System.out.println(Component.stripFormatting(message.getString()));
    }
}

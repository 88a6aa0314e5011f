// Stand-in for NeoForge's RegisterKeyMappingsEvent: collects the mod's key mappings for the client's input.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Every registered mapping; key presses go to these. */
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public void register(KeyMapping key) {
        MAPPINGS.add(key);
    }
}

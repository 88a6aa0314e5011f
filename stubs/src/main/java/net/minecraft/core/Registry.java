// Stand-in for Minecraft's Registry: id <-> object map kept in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public T get(ResourceLocation key) { return byKey.get(key); }

    public ResourceLocation getKey(T value) { return keys.get(value); }

    /**
     * Duplicate keys or values overwrite silently here; Minecraft's registries reject duplicates.
     */
    public void register(ResourceLocation key, T value) {
        byKey.put(key, value);
        keys.put(value, key);
    }

    public Stream<T> stream() { return byKey.values().stream(); }
}

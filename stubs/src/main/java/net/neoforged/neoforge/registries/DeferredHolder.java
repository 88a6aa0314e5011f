// Stand-in for NeoForge's DeferredHolder: a registry entry that resolves at its registration event.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private R value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    /**
     * DeferredRegister sets this here; NeoForge resolves holders from the registry.
     */
    void bind(R value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return (T) value;
    }

    public ResourceLocation getId() {
        return id;
    }
}

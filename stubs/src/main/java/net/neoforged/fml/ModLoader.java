// Stand-in for NeoForge's FML loader: finds the mod on the classpath, constructs it and runs the registration events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private static IEventBus modBus;
    private static ModContainer container;

    private ModLoader() {}

    /** Loads the mod once per JVM. */
    public static void loadMods() {
        if (modBus != null) return;
        modBus = BusBuilder.builder().build();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            URL toml = loader.getResource(MODS_TOML);
            String modId;
            try (InputStream in = toml.openStream()) {
                Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!m.find()) throw new IllegalStateException("No modId in " + toml);
                modId = m.group(1);
            }
            Class<?> modClass = null;
            List<Class<?>> subscribers = new ArrayList<>();
            for (String name : classNames(toml)) {
                Class<?> c = Class.forName(name, false, loader);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = c;
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                // A subscriber is kept when its sides include CLIENT, and its modid is ignored;
                // NeoForge skips a subscriber whose modid names another mod.
                if (sub != null && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                    subscribers.add(c);
                }
            }
            if (modClass == null) throw new IllegalStateException("No @Mod class for " + modId);
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container = new ModContainer());
            for (Class<?> c : subscribers) {
                (c.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS)
                        .register(c);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterColorHandlersEvent.Block());
    }

    /** The classes in the classpath entry (directory or jar) that holds the mods file. */
    /** The loaded mod's container. */
    public static ModContainer container() {
        return container;
    }

    private static List<String> classNames(URL toml) throws IOException, URISyntaxException {
        String url = toml.toString();
        String root = url.substring(0, url.length() - MODS_TOML.length());
        if (root.startsWith("jar:")) {
            try (JarFile jar = new JarFile(Path.of(new URI(root.substring(4, root.length() - 2))).toFile())) {
                return jar.stream().map(ZipEntry::getName).filter(n -> n.endsWith(".class"))
                        .map(ModLoader::className).toList();
            }
        }
        Path dir = Path.of(new URI(root));
        try (Stream<Path> files = Files.walk(dir)) {
            return files.map(p -> dir.relativize(p).toString()).filter(n -> n.endsWith(".class"))
                    .map(ModLoader::className).toList();
        }
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }
}

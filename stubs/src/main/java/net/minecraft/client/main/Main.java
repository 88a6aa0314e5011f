// Stand-in for Minecraft's client launcher: loads TinyRTS, starts server and client, runs typed lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;

import org.lwjgl.glfw.GLFW;

/**
 * Unlike the game's launcher, which reads launch options and opens a window, this class runs a
 * server and a client in one process and drives them from lines typed on standard input.
 */
public class Main {
    private static final String PLAYER = "Player";
    private static final String MOD = "tinyrts";
    private static final String USAGE = "usage: tick N | key|hold|let KEY | mouse X Y | click|down|up left|right [shift]"
            + " | look X Y Z YAW PITCH | /command | use|break X Y Z | place ITEM X Y Z | join NAME | screen | shot FILE"
            + " | world | restart | quit";

    private static MinecraftServer server;
    private static ServerPlayer local;
    /** Client work of payloads sent while the local player logs in; it runs once the new client starts. */
    @Nullable
    private static List<Runnable> connecting;

    private Main() {}

    public static MinecraftServer server() {
        return server;
    }

    public static ServerPlayer localPlayer() {
        return local;
    }

    /** Where client-bound work for a player runs: the local client (also while it connects), else nowhere. */
    @Nullable
    public static Executor clientOf(ServerPlayer player) {
        // While connect runs, work is queued into the list and replayed on the new client;
        // otherwise only the local player gets the client's executor, and any other player gets
        // null.
        if (connecting != null) return connecting::add;
        Minecraft mc = Minecraft.getInstance();
        return player == local && mc != null ? mc::execute : null;
    }

    /** Loads the mod (once per JVM), starts a server, logs the local player in and starts the client. */
    public static Main start() {
        ModLoader.loadMods();
        server = new MinecraftServer();
        server.start();
        connect();
        return new Main();
    }

    public static void main(String[] args) throws IOException {
        Main main = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            main.run(line);
        }
    }

    /** Runs n game ticks: the server, then the client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }

    /** Saves the world, loads it into a new server and starts a new client on it. */
    public void restart() {
        CompoundTag saved = server.saveWorld();
        server = MinecraftServer.loadWorld(saved);
        connect();
    }

    /** Logs the local player in and starts its client. */
    private static void connect() {
        // The list has to exist before login so payloads sent during login are caught; nulling it
        // after the replay sends later work straight to the client.
        connecting = new ArrayList<>();
        local = server.login(PLAYER);
        Minecraft mc = new Minecraft(server, local);
        connecting.forEach(mc::execute);
        connecting = null;
    }

    /** Runs one typed line, then renders a frame unless the line only reads. */
    public void run(String line) {
        if (line.isBlank()) return;
        String[] a = line.trim().split("\\s+");
        Runnable action;
        // A bad number, unknown word or wrong word count prints the usage and runs nothing, since
        // the whole line is parsed before any action starts.
        try {
            action = parse(a, line.trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println(USAGE);
            return;
        }
        action.run();
        // Lines that only print state skip rendering, so the text that "screen" prints stays the
        // frame drawn after the last acting line.
        if (!List.of("screen", "shot", "world", "quit").contains(a[0])) Minecraft.getInstance().renderFrame();
    }

    private Runnable parse(String[] a, String line) {
        if (line.startsWith("/")) {
            return () -> server.getCommands().performPrefixedCommand(local.createCommandSourceStack(), line);
        }
        Minecraft mc = Minecraft.getInstance();
        return switch (a[0]) {
            case "tick" -> {
                size(a, 2);
                int n = Integer.parseInt(a[1]);
                yield () -> tick(n);
            }
            case "key" -> {
                size(a, 2);
                int k = key(a[1]);
                yield () -> {
                    mc.keyPress(k);
                    mc.keyRelease(k);
                };
            }
            case "hold" -> {
                size(a, 2);
                int k = key(a[1]);
                yield () -> mc.keyPress(k);
            }
            case "let" -> {
                size(a, 2);
                int k = key(a[1]);
                yield () -> mc.keyRelease(k);
            }
            case "mouse" -> {
                size(a, 3);
                double x = Double.parseDouble(a[1]);
                double y = Double.parseDouble(a[2]);
                yield () -> mc.mouseMove(x, y);
            }
            case "click" -> {
                int b = button(a);
                int m = mods(a);
                yield () -> {
                    mc.mouseButton(b, GLFW.GLFW_PRESS, m);
                    mc.mouseButton(b, GLFW.GLFW_RELEASE, m);
                };
            }
            case "down" -> {
                int b = button(a);
                int m = mods(a);
                yield () -> mc.mouseButton(b, GLFW.GLFW_PRESS, m);
            }
            case "up" -> {
                int b = button(a);
                int m = mods(a);
                yield () -> mc.mouseButton(b, GLFW.GLFW_RELEASE, m);
            }
            case "look" -> {
                size(a, 6);
                double x = Double.parseDouble(a[1]);
                double y = Double.parseDouble(a[2]);
                double z = Double.parseDouble(a[3]);
                float yaw = Float.parseFloat(a[4]);
                float pitch = Float.parseFloat(a[5]);
                yield () -> {
                    local.moveTo(x, y, z, yaw, pitch);
                    mc.player.moveTo(x, y, z, yaw, pitch);
                };
            }
            case "use" -> {
                BlockPos pos = pos(a, 4, 1);
                yield () -> local.useBlock(pos);
            }
            case "place" -> {
                BlockPos pos = pos(a, 5, 2);
                yield () -> place(a[1], pos);
            }
            case "break" -> {
                BlockPos pos = pos(a, 4, 1);
                yield () -> local.breakBlock(pos);
            }
            case "join" -> {
                size(a, 2);
                yield () -> server.login(a[1]);
            }
            case "screen" -> {
                size(a, 1);
                yield () -> mc.frameText().forEach(System.out::println);
            }
            case "shot" -> {
                size(a, 2);
                Path file = Path.of(a[1]);
                yield () -> mc.saveFrame(file);
            }
            case "world" -> {
                size(a, 1);
                yield this::printWorld;
            }
            case "restart" -> {
                size(a, 1);
                yield this::restart;
            }
            case "quit" -> {
                size(a, 1);
                yield () -> {};
            }
            default -> throw new IllegalArgumentException(a[0]);
        };
    }

    private static void size(String[] a, int n) {
        if (a.length != n) throw new IllegalArgumentException();
    }

    private static BlockPos pos(String[] a, int size, int from) {
        size(a, size);
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static int key(String name) {
        return switch (name) {
            case "B" -> GLFW.GLFW_KEY_B;
            case "V" -> GLFW.GLFW_KEY_V;
            case "N" -> GLFW.GLFW_KEY_N;
            case "R" -> GLFW.GLFW_KEY_R;
            case "C" -> GLFW.GLFW_KEY_C;
            case "Z" -> GLFW.GLFW_KEY_Z;
            case "X" -> GLFW.GLFW_KEY_X;
            case "1" -> GLFW.GLFW_KEY_1;
            case "2" -> GLFW.GLFW_KEY_2;
            case "3" -> GLFW.GLFW_KEY_3;
            case "4" -> GLFW.GLFW_KEY_4;
            case "LCONTROL" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            default -> throw new IllegalArgumentException(name);
        };
    }

    private static int button(String[] a) {
        return switch (a[1]) {
            case "left" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
            case "right" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            default -> throw new IllegalArgumentException(a[1]);
        };
    }

    private static int mods(String[] a) {
        if (a.length == 2) return 0;
        if (a.length == 3 && a[2].equals("shift")) return GLFW.GLFW_MOD_SHIFT;
        throw new IllegalArgumentException();
    }

    /** Uses an item of the TinyRTS creative tab ("barracks" or "tinyrts:barracks") on a spot as the player. */
    private void place(String name, BlockPos pos) {
        // "barracks" becomes tinyrts:barracks, while "minecraft:stone" keeps its namespace; the
        // split limit of 2 keeps any later colons in the path.
        String[] id = name.contains(":") ? name.split(":", 2) : new String[]{MOD, name};
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(id[0], id[1]));
        boolean inTab = BuiltInRegistries.CREATIVE_MODE_TAB.stream()
                .filter(tab -> BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).getNamespace().equals(MOD))
                .anyMatch(tab -> tab.getDisplayItems().stream().anyMatch(stack -> stack.getItem() == item));
        if (inTab) local.placeItem(item, pos);
        else System.out.println("Not in the TinyRTS tab: " + name);
    }

    /** Lists the TinyRTS units and blocks of the overworld. */
    private void printWorld() {
        ServerLevel level = server.overworld();
        for (Entity e : level.entityList()) {
            ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
            if (!type.getNamespace().equals(MOD)) continue;
            String health = e instanceof LivingEntity living ? format("%.1f", living.getHealth()) : "-";
            Entity target = e instanceof Mob mob ? mob.getTarget() : null;
            System.out.println(format("unit %s id=%d team=%s pos=%.1f,%.1f,%.1f health=%s target=%s",
                    type, e.getId(), call(e, "getTeamColorRgb", "%06x"), e.getX(), e.getY(), e.getZ(), health,
                    target == null ? "-" : target.getId()));
        }
        Minecraft mc = Minecraft.getInstance();
        for (BlockPos pos : level.blockPositions()) {
            BlockState state = level.getBlockState(pos);
            ResourceLocation block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (!block.getNamespace().equals(MOD)) continue;
            Object be = level.getBlockEntity(pos);
            int tint = mc.getBlockColors().getColor(state, mc.level, pos, 0);
            System.out.println(format("building %s pos=%d,%d,%d team=%s hp=%s tint=%s",
                    block, pos.getX(), pos.getY(), pos.getZ(), call(be, "getTeamColorRgb", "%06x"),
                    call(be, "getHp", "%d"), tint == -1 ? "-" : format("%06x", tint & 0xFFFFFF)));
        }
    }

    /** Formats the result of a public no-argument method of the mod's object, or "-" when it has none. */
    private static String call(@Nullable Object o, String method, String pattern) {
        if (o == null) return "-";
        try {
            // getMethod finds only public methods, so a missing method, or one that throws, gives
            // "-".
            return format(pattern, o.getClass().getMethod(method).invoke(o));
        } catch (ReflectiveOperationException e) {
            return "-";
        }
    }

    private static String format(String pattern, Object... args) {
        return String.format(Locale.ROOT, pattern, args);
    }
}

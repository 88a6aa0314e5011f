// Stand-in for Minecraft's Minecraft: the client over the integrated server's world: ticks, input, GUI frames.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;

    public final ClientLevel level;
    public final LocalPlayer player;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final GameRenderer gameRenderer;
    public final Font font = new Font();
    private final Window window = new Window();
    private final ServerPlayer serverPlayer;
    private final Queue<Runnable> work = new ArrayDeque<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;
    private BufferedImage frame;
    private List<String> frameText = List.of();
    private boolean shiftDown;

    /** Starts the client for the local player of the integrated server; it becomes the instance. */
    public Minecraft(MinecraftServer server, ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.level = new ClientLevel(server.overworld());
        this.player = new LocalPlayer(level, serverPlayer);
        this.gameRenderer = new GameRenderer(new Camera(player));
        this.renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        mouseHandler.grabMouse();
        instance = this;
    }

    @Nullable
    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public BlockColors getBlockColors() {
        return RegisterColorHandlersEvent.Block.BLOCK_COLORS;
    }

    /**
     * Never paused here; Minecraft pauses while a pause screen is open in singleplayer.
     */
    public boolean isPaused() {
        return false;
    }

    /** Runs the task on the next client tick. */
    public void execute(Runnable task) {
        work.add(task);
    }

    /** Closes the open screen (grabbing the mouse again) or opens one at the GUI size (releasing it). */
    public void setScreen(@Nullable Screen screen) {
        // The old screen's removed() is not called here, unlike Minecraft.
        this.screen = screen;
        if (screen == null) {
            mouseHandler.grabMouse();
            return;
        }
        mouseHandler.releaseMouse();
        screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** One client tick: queued work, the player follows its server player, the look target, ClientTickEvent.Post. */
    public void tick() {
        for (int n = work.size(); n > 0; n--) {
            work.poll().run();
        }
        player.tick();
        hitResult = pick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Along the look from the eyes: a living entity within 3 blocks, else a block within 4.5, else a miss. */
    private HitResult pick() {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 reach = eye.add(look.scale(3.0));
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level.getEntities(player, player.getBoundingBox().inflate(4.0),
                e -> e instanceof LivingEntity && e != serverPlayer)) {
            Vec3 hit = e.getBoundingBox().clip(eye, reach).orElse(null);
            if (hit != null && eye.distanceToSqr(hit) < best) {
                best = eye.distanceToSqr(hit);
                nearest = e;
            }
        }
        if (nearest != null) return new EntityHitResult(nearest);
        return level.clip(new ClipContext(eye, eye.add(look.scale(4.5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** Renders the entities (drawing nothing), the HUD layers with their events, then the open screen. */
    @SuppressWarnings("unchecked")
    public void renderFrame() {
        frame = new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(frame);
        MultiBufferSource buffers = new MultiBufferSource() {};
        for (Entity entity : level.entityList()) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.get(entity.getType());
            // Every entity gets full-bright light 0xF000F0 and partial tick 0 here; Minecraft
            // passes the light at its position.
            if (renderer != null) renderer.render(entity, entity.getYRot(), 0.0F, new PoseStack(), buffers, 0xF000F0);
        }
        for (ResourceLocation layer : VanillaGuiLayers.ALL) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, layer)).isCanceled()) {
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, layer));
            }
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (screen != null) screen.render(graphics, (int) (mouseHandler.xpos() / 2), (int) (mouseHandler.ypos() / 2), 0.0F);
        frameText = graphics.lines();
    }

    /** The text of the last frame, § codes stripped, in draw order. */
    public List<String> frameText() {
        return frameText;
    }

    public void saveFrame(Path file) {
        try {
            ImageIO.write(frame, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ── Input (GUI scale 2: window pixels = GUI coordinates * 2) ───────────

    /** Counts a click on every registered mapping of the key; Escape closes the open screen. */
    public void keyPress(int key) {
        for (KeyMapping mapping : RegisterKeyMappingsEvent.MAPPINGS) {
            if (mapping.key == key) mapping.clickCount++;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE && screen != null) screen.onClose();
    }

    /** Nothing reads whether a key is held, so a release has nothing to clear. */
    public void keyRelease(int key) {}

    public void mouseMove(double guiX, double guiY) {
        mouseHandler.xpos = guiX * 2;
        mouseHandler.ypos = guiY * 2;
    }

    /** MouseButton.Pre (a cancel stops the click), the open screen on a press, then MouseButton.Post. */
    public void mouseButton(int button, int action, int mods) {
        shiftDown = (mods & GLFW.GLFW_MOD_SHIFT) != 0;
        try {
            if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, mods)).isCanceled()) return;
            if (screen != null && action == GLFW.GLFW_PRESS) {
                screen.mouseClicked(mouseHandler.xpos() / 2, mouseHandler.ypos() / 2, button);
            }
            NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, mods));
        } finally {
            shiftDown = false;
        }
    }

    /** Whether shift is held with the mouse button being handled. */
    public boolean hasShiftDown() {
        return shiftDown;
    }
}

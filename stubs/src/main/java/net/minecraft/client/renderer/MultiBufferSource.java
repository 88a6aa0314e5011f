// Stand-in for Minecraft's MultiBufferSource: where renderers would send vertices; takes none here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}

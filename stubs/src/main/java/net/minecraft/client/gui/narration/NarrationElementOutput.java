// Stand-in for Minecraft's NarrationElementOutput: narration is not spoken here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}

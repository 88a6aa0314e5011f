// Stand-in for Minecraft's ModelPart: an empty model part (nothing is drawn).
package net.minecraft.client.model.geom;

public class ModelPart {
}

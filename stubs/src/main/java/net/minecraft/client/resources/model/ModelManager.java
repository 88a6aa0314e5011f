// Stand-in for Minecraft's ModelManager: an empty shell.
package net.minecraft.client.resources.model;

public class ModelManager {
}

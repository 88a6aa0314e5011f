// Stand-in for Minecraft's Options: the default field of view.
package net.minecraft.client;

public class Options {
    /**
     * Always 70 here; Minecraft uses the player's setting.
     */
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<Integer> fov() {
        return fov;
    }
}

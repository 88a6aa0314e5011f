// Stand-in for Minecraft's Tag: an NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();
}

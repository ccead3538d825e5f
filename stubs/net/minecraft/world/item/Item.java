package net.minecraft.world.item;

/** Stand-in for the game's item; here items serve only as icons. */
public class Item {
}

package net.minecraft.world.item;

/** Stand-in for the game's item stack; the host passes {@link #EMPTY} when it submits a task. */
public class ItemStack {
	public static final ItemStack EMPTY = new ItemStack();
}

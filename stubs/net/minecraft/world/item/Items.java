package net.minecraft.world.item;

/** Stand-in for the game's item list: the three items the code shows as task icons. */
public final class Items {
	public static final Item f_42469_ = new Item();
	public static final Item f_42155_ = new Item();
	public static final Item f_42656_ = new Item();

	private Items() {
	}
}

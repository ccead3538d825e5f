package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.world.item.Item;

/** Stand-in for FTB Library's item icon. */
public class ItemIcon extends Icon {
	private final Item item;

	private ItemIcon(Item item) {
		super("item");
		this.item = item;
	}

	public static ItemIcon getItemIcon(Item item) {
		return new ItemIcon(item);
	}
}

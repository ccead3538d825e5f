package net.minecraft.nbt;

/** Stand-in for the game's NBT tag: a value of one type id in a quest book or a player's data. */
public abstract class Tag {
	final int typeId;

	Tag(int typeId) {
		this.typeId = typeId;
	}
}

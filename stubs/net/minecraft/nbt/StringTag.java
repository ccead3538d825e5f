package net.minecraft.nbt;

/** Stand-in for the game's string tag (type 8). */
public class StringTag extends Tag {
	final String value;

	StringTag(String value) {
		super(8);
		this.value = value;
	}
}

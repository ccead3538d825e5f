package net.minecraft.nbt;

/** Stand-in for the game's long array tag (type 12). */
public class LongArrayTag extends Tag {
	final long[] value;

	LongArrayTag(long[] value) {
		super(12);
		this.value = value.clone();
	}
}

package net.minecraft.nbt;

/** Stand-in for the game's numeric tag; here one class holds an int (type 3) or a double (type 6). */
public class NumericTag extends Tag {
	private final double value;

	NumericTag(int typeId, double value) {
		super(typeId);
		this.value = value;
	}

	public double m_7061_() {
		return value;
	}
}

package net.minecraft.world.entity.ai.attributes;

/** Stand-in for an entity's attribute instance: its current value. */
public class AttributeInstance {
	private final double value;

	public AttributeInstance(double value) {
		this.value = value;
	}

	public double m_22135_() {
		return value;
	}
}

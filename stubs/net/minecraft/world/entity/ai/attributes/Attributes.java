package net.minecraft.world.entity.ai.attributes;

/** Stand-in for the game's attribute list: max health, the one the code names. */
public final class Attributes {
	public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health");

	private Attributes() {
	}
}

package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Stand-in for Forge's registries: the attribute registry, with max health and a few more of the game's attributes. */
public final class ForgeRegistries {
	public static final ForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>();

	static {
		ATTRIBUTES.register(new ResourceLocation("minecraft", "generic.max_health"), Attributes.f_22276_);
		for (String name : List.of("generic.movement_speed", "generic.armor", "generic.luck", "generic.attack_damage")) {
			ATTRIBUTES.register(new ResourceLocation("minecraft", name), new Attribute("attribute.name." + name));
		}
	}

	private ForgeRegistries() {
	}
}

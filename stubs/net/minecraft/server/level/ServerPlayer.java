package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Stand-in for the game's server-side player: its server and its attribute values. */
public class ServerPlayer extends Entity {
	private final MinecraftServer server;
	private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

	public ServerPlayer(MinecraftServer server) {
		this.server = server;
		setAttributeValue(Attributes.f_22276_, 20.0D);
	}

	public MinecraftServer m_20194_() {
		return server;
	}

	public AttributeInstance m_21051_(Attribute attribute) {
		return attributes.get(attribute);
	}

	/** Scene: gives the player the attribute at this value. */
	public void setAttributeValue(Attribute attribute, double value) {
		attributes.put(attribute, new AttributeInstance(value));
	}
}

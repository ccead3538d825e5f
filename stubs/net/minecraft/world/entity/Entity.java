package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;

/** Stand-in for the game's entity: Forge's persistent data and, apart from it, the one KubeJS adds. */
public class Entity {
	private final CompoundTag persistentData = new CompoundTag();
	private final CompoundTag kubeJsPersistentData = new CompoundTag();

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	public CompoundTag kjs$getPersistentData() {
		return kubeJsPersistentData;
	}
}

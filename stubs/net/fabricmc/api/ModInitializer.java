package net.fabricmc.api;

/** Stand-in for the Fabric loader's common entry point. */
public interface ModInitializer {
	void onInitialize();
}

package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for Forge's paths: the game directory is the {@code gameDir} setting (default: the working directory). */
public enum FMLPaths {
	CONFIGDIR;

	public Path get() {
		return Path.of(System.getProperty("gameDir", "."), "config");
	}
}

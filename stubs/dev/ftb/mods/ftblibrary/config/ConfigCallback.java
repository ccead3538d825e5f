package dev.ftb.mods.ftblibrary.config;

/** Stand-in for FTB Library's editor callback: told whether an edit was accepted. */
@FunctionalInterface
public interface ConfigCallback {
	void save(boolean accepted);
}

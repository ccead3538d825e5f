package net.minecraftforge.api.distmarker;

/** Stand-in for Forge's side marker: the client or a dedicated server. */
public enum Dist {
	CLIENT,
	DEDICATED_SERVER
}

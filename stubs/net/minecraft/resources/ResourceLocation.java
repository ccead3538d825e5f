package net.minecraft.resources;

/** Stand-in for the game's namespaced id, {@code namespace:path}. */
public record ResourceLocation(String namespace, String path) {
	/** Parses {@code ns:path}, or {@code path} in the minecraft namespace; null when malformed. */
	public static ResourceLocation m_135820_(String id) {
		int colon = id.indexOf(':');
		String namespace = colon < 1 ? "minecraft" : id.substring(0, colon);
		String path = id.substring(colon + 1);
		return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new ResourceLocation(namespace, path) : null;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}

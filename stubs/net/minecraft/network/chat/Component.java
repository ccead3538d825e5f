package net.minecraft.network.chat;

/** Stand-in for the game's text: literal or translatable, resolved by {@link #getString()}. */
public interface Component {
	String getString();

	MutableComponent m_6881_();

	static MutableComponent m_237113_(String text) {
		return new MutableComponent(text, null);
	}

	static MutableComponent m_237115_(String key) {
		return new MutableComponent(null, key);
	}

	static MutableComponent m_237110_(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}
}

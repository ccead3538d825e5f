package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's language: the en_us lang files of the namespaces the host loads. */
public final class Language {
	private static final Map<String, String> TRANSLATIONS = new HashMap<>();

	private Language() {
	}

	/** Loads {@code assets/<namespace>/lang/en_us.json} from the class path, as the game does for each mod. */
	public static void load(String namespace) throws IOException {
		String path = "assets/" + namespace + "/lang/en_us.json";
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				throw new IOException("No lang file " + path);
			}
			JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
					.entrySet().forEach(entry -> TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
		}
	}

	/** The key's text with the arguments filled in; an unknown key stays the key. */
	public static String translate(String key, Object... args) {
		Object[] values = Arrays.stream(args).map(arg -> arg instanceof Component text ? text.getString() : arg).toArray();
		return String.format(TRANSLATIONS.getOrDefault(key, key), values);
	}
}

/*
 * Keeps the debugLogging flag in a pretty-printed JSON file in the Forge config directory. If the
 * file is absent, it is created with defaults; if the key is missing, the key is added. load reads
 * the file, caches the flag in a volatile field that debugLogging() returns, and then passes the
 * same flag to SyvaFenLog to set the external task logger's level. Read and write failures are
 * logged as warnings and replaced by defaults instead of being thrown.
 */
package dev.syvafen.ftbquestskubejs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Small JSON config file for SyvaFen settings. */
public final class SyvaFenConfig {
	private static final Logger LOGGER = LogManager.getLogger(FTBQuestsKubeJSMod.ID);
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = FTBQuestsKubeJSMod.ID + ".json";
	private static final String DEBUG_LOGGING = "debugLogging";
	/**
	 * It is volatile so that a value set by load is visible to threads that call debugLogging()
	 * later. It stays false until load runs.
	 */
	private static volatile boolean debugLogging;

	private SyvaFenConfig() {
	}

	public static void load() {
		Path file = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
		JsonObject json = read(file);
		debugLogging = readBoolean(json, DEBUG_LOGGING, false);
		// An unreadable or non-object file comes back from read as an empty object. In that case,
		// or when the key is absent, the default is added and the file is overwritten with it. A
		// key holding a non-boolean value is left in the file and reads as false.
		if (!json.has(DEBUG_LOGGING)) {
			json.addProperty(DEBUG_LOGGING, false);
			write(file, json);
		}
		SyvaFenLog.applyExternalTaskLogLevel(debugLogging);
	}

	public static boolean debugLogging() {
		return debugLogging;
	}

	private static boolean readBoolean(JsonObject json, String key, boolean fallback) {
		JsonElement value = json.get(key);
		return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()
				? value.getAsBoolean()
				: fallback;
	}

	private static JsonObject read(Path file) {
		// A missing file is written with defaults and those defaults are returned. load then finds
		// the key and does not write a second time.
		if (!Files.isRegularFile(file)) {
			JsonObject defaults = new JsonObject();
			defaults.addProperty(DEBUG_LOGGING, false);
			write(file, defaults);
			return defaults;
		}
		try (Reader reader = Files.newBufferedReader(file)) {
			JsonElement parsed = JsonParser.parseReader(reader);
			if (parsed != null && parsed.isJsonObject()) {
				return parsed.getAsJsonObject();
			}
			LOGGER.warn("Config file {} is not a JSON object; using defaults", file);
		} catch (Exception exception) {
			LOGGER.warn("Failed to read config file {}; using defaults", file, exception);
		}
		return new JsonObject();
	}

	private static void write(Path file, JsonObject json) {
		try {
			Path dir = file.getParent();
			if (dir != null) {
				Files.createDirectories(dir);
			}
			try (Writer writer = Files.newBufferedWriter(file)) {
				GSON.toJson(json, writer);
			}
		} catch (Exception exception) {
			LOGGER.warn("Failed to write config file {}", file, exception);
		}
	}
}

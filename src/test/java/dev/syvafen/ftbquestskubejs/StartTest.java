/*
 * Checks how the mod starts on each path. The Forge-style start and the Fabric entry points both
 * write the default config and leave three task types. The config's debugLogging flag switches the
 * external_task logger and the debug lines. KubeJS must find the plug-in and its event group. Each
 * test runs against its own temporary game folder.
 */
package dev.syvafen.ftbquestskubejs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.event.EventGroup;
import dev.syvafen.ftbquestskubejs.example.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
	/**
	 * This is what the config holds whenever no valid file exists.
	 */
	private static final String DEFAULT = "{\"debugLogging\": false}";

	@TempDir
	Path gameDir;

	@BeforeEach
	void pointTheGameAtATempFolder() {
		// Set before each test, so the config path points into that test's own folder.
		System.setProperty("gameDir", gameDir.toString());
	}

	private Path config() {
		return gameDir.resolve("config").resolve("ftbquestskubejs.json");
	}

	private void assertConfig(String expected) throws Exception {
		// The two texts are compared as parsed JSON, so spacing and layout in the file don't
		// matter.
		assertEquals(JsonParser.parseString(expected), JsonParser.parseString(Files.readString(config())));
	}

	private void loadConfig(String text) throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), text);
		// load reads the file just written, so each call replaces the whole setting.
		SyvaFenConfig.load();
	}

	@Test
	void forgeStartCreatesTheConfigAndRegistersTheThreeTaskTypes() throws Exception {
		ExampleHost.startForge();
		assertConfig(DEFAULT);
		assertEquals(Set.of("ftbq_attribute_tasks:attribute_check", "ftbquestskubejs:custom_data_number", "ftbquestskubejs:external_task"),
				Set.copyOf(TaskTypes.TYPES.keySet().stream().map(Object::toString).toList()));
	}

	@Test
	void fabricStartLoadsTheConfigAndRegistersNothingTwice() throws Exception {
		FTBQuestsKubeJSFabric fabric = new FTBQuestsKubeJSFabric();
		fabric.onInitialize();
		assertConfig(DEFAULT);
		fabric.onInitializeClient();
		// The task types may already be registered by an earlier start in the same run; the count
		// stays at 3, so the Fabric start adds no duplicates.
		assertEquals(3, TaskTypes.TYPES.size());
	}

	@Test
	void debugLoggingOpensTheExternalTaskLoggerAndDebugLines() throws Exception {
		Logger externalTask = LogManager.getLogger("ftbquestskubejs.external_task");
		List<String> logs = Scene.captureLogs();
		loadConfig("{\"debugLogging\": true}");
		assertTrue(externalTask.isInfoEnabled());
		SyvaFenLog.debug("on");

		// A non-boolean value counts as false and stays on disk.
		loadConfig("{\"debugLogging\": \"true\"}");
		assertFalse(externalTask.isInfoEnabled());
		assertTrue(externalTask.isWarnEnabled());
		assertConfig("{\"debugLogging\": \"true\"}");
		SyvaFenLog.debug("off");
		// Only the line logged while the flag was true comes through, at INFO with a [debug]
		// prefix.
		assertEquals(List.of("INFO [debug] on"), logs.stream().filter(line -> line.contains("[debug]")).toList());

		// An unreadable or non-object file gives the default and is rewritten with it.
		loadConfig("{broken");
		assertConfig(DEFAULT);
		loadConfig("[true]");
		assertConfig(DEFAULT);
		// A later start reads the default written above, so debug logging stays off.
		ExampleHost.startForge();
		assertFalse(SyvaFenConfig.debugLogging());
	}

	@Test
	void kubeJsCreatesThePluginFromItsListAndTheEventGroupIsRegistered() throws Exception {
		assertTrue(KubeJSPlugin.loadPlugins().stream().anyMatch(FTBQuestsKubeJSPlugin.class::isInstance));
		assertSame(FTBQuestsEvents.GROUP, EventGroup.REGISTERED.get("FTBQuestsEvents"));
	}
}

/*
 * Tests the custom data number task. It reads a number at a dotted path from the player's KubeJS
 * data, else from the Forge data, compares it with the same operators as the attribute conditions,
 * and stays complete once done. The path reader, the path rules and the way editor settings reach
 * the saved form are also tested on their own.
 */
package dev.syvafen.ftbquestskubejs.data;

import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.EQUAL;
import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.GREATER_THAN_OR_EQUAL;
import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.RANGE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.config.ui.EditConfigScreen;
import dev.syvafen.ftbquestskubejs.Scene;
import dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator;

import java.util.OptionalDouble;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class CustomDataNumberTaskTest {
	private final Scene scene = new Scene();

	/**
	 * The path doubles as the quest title, so each task gets its own quest.
	 */
	private CustomDataNumberTask task(String path, ComparisonOperator comparison, double value, double upperValue) {
		return scene.task(scene.quest(path), "ftbquestskubejs:custom_data_number", nbt -> {
			nbt.m_128359_("path", path);
			nbt.m_128359_("comparison", comparison.name());
			nbt.m_128347_("value", value);
			nbt.m_128347_("upper_value", upperValue);
		});
	}

	/**
	 * Puts a new stats compound under root and returns it for filling.
	 */
	private static CompoundTag stats(CompoundTag root) {
		CompoundTag stats = new CompoundTag();
		root.m_128365_("stats", stats);
		return stats;
	}

	@Test
	void readsThePathFromKubeJsDataElseForgeDataAndCompletesOnce() {
		CompoundTag kubeJs = stats(scene.player.kjs$getPersistentData());
		CompoundTag forge = stats(scene.player.getPersistentData());
		kubeJs.m_128405_("kills", 1);
		forge.m_128405_("kills", 5);
		forge.m_128347_("deaths", 2.0D);
		CustomDataNumberTask kills = task("stats.kills", GREATER_THAN_OR_EQUAL, 3.0D, 0.0D);
		CustomDataNumberTask deaths = task("stats.deaths", EQUAL, 2.0D, 0.0D);
		// The empty segment between the dots makes the path invalid, so this task never completes.
		CustomDataNumberTask invalid = task("stats..kills", GREATER_THAN_OR_EQUAL, 0.0D, 0.0D);
		// KubeJS data says 1 and Forge data says 5, yet kills stays incomplete, so a path found in
		// KubeJS data is used and Forge data is not read. deaths exists only in Forge data and
		// matches 2.
		scene.tick(20);
		assertFalse(scene.team.isCompleted(kills));
		assertTrue(scene.team.isCompleted(deaths));
		// 4.0 passes at the next check, and a later 0 doesn't undo the completion.
		kubeJs.m_128347_("kills", 4.0D);
		scene.tick(20);
		assertTrue(scene.team.isCompleted(kills));
		kubeJs.m_128347_("kills", 0.0D);
		scene.tick(20);
		assertTrue(scene.team.isCompleted(kills));
		assertFalse(scene.team.isCompleted(invalid));
	}

	@Test
	void pathReadingAndValidity() {
		CompoundTag root = new CompoundTag();
		CompoundTag stats = stats(root);
		stats.m_128405_("kills", 7);
		stats.m_128347_("broken", Double.NaN);
		stats.m_128359_("name", "seven");
		root.m_128405_("flat", 1);
		// The first root lacks the path, so the second root's 7 is used.
		assertEquals(OptionalDouble.of(7.0D), CustomDataNumberTask.readNumericRoots(new CompoundTag(), root, "stats.kills"));
		assertEquals(OptionalDouble.of(1.0D), CustomDataNumberTask.readNumericPath(root, "flat"));
		// A NaN value, a string, or a path that runs through a number gives no value.
		assertEquals(OptionalDouble.empty(), CustomDataNumberTask.readNumericPath(root, "stats.broken"));
		assertEquals(OptionalDouble.empty(), CustomDataNumberTask.readNumericPath(root, "stats.name"));
		assertEquals(OptionalDouble.empty(), CustomDataNumberTask.readNumericPath(root, "flat.kills"));

		assertTrue(new CustomDataNumberCondition("stats.kills", RANGE, 5.0D, 5.0D).isValid());
		// An empty path, a leading space, a trailing dot and a leading dot are each invalid.
		for (String path : new String[] {"", " stats", "stats.", ".stats"}) {
			assertFalse(new CustomDataNumberCondition(path, EQUAL, 5.0D, 0.0D).isValid(), path);
		}
		// The invalid range 5 to 4 never matches, even at 5.
		assertFalse(new CustomDataNumberCondition("stats", RANGE, 5.0D, 4.0D).matches(5.0D));
	}

	@Test
	void editorSettingsReachTheTaskAndItSavesAndSyncsThem() {
		// The task starts with an empty path, then each field is set in the editor, and accept
		// writes them into the task.
		CustomDataNumberTask task = task("", GREATER_THAN_OR_EQUAL, 0.0D, 0.0D);
		ConfigGroup config = new ConfigGroup("task");
		task.getConfig(config);
		config.<ConfigValue<String>>get("path").setCurrentValue("stats.kills");
		config.<ConfigValue<ComparisonOperator>>get("comparison").setCurrentValue(RANGE);
		config.<ConfigValue<Double>>get("value").setCurrentValue(2.0D);
		config.<ConfigValue<Double>>get("upper_value").setCurrentValue(4.0D);
		config.savedCallback = accepted -> { };
		new EditConfigScreen(config).accept();
		CompoundTag saved = new CompoundTag();
		task.writeData(saved);
		// The saved form keeps the comparison under its enum name.
		assertEquals("stats.kills RANGE 2.0 4.0", saved.m_128461_("path") + " " + saved.m_128461_("comparison") + " "
				+ saved.m_128459_("value") + " " + saved.m_128459_("upper_value"));
		scene.assertSavedAndSynced(task);
	}
}

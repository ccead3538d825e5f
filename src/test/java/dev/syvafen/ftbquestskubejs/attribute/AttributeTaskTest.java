/*
 * Tests the attribute task end to end. Conditions are written to NBT with the keys the task reads,
 * then the task is ticked in a Scene and its completion checked. The comparison and validity
 * rules, the saved and network forms and the in-game condition editor are each tested as well.
 * Because JUnit makes a new instance per test, each test gets a new Scene, with its own book,
 * player and team.
 */
package dev.syvafen.ftbquestskubejs.attribute;

import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.EQUAL;
import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.GREATER_THAN;
import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.GREATER_THAN_OR_EQUAL;
import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.LESS_THAN;
import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.LESS_THAN_OR_EQUAL;
import static dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator.RANGE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.config.ListConfig;
import dev.ftb.mods.ftblibrary.config.ui.EditConfigScreen;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.ui.misc.ButtonListBaseScreen;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.syvafen.ftbquestskubejs.Scene;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.Collections;
import java.util.List;
import java.util.OptionalDouble;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class AttributeTaskTest {
	/**
	 * In the first test only armor is changed, so this condition already holds for the player as
	 * built.
	 */
	private static final AttributeCondition MAX_HEALTH_20 = new AttributeCondition("minecraft:generic.max_health", GREATER_THAN_OR_EQUAL, 20.0D, 20.0D);
	/**
	 * RANGE is inclusive at both ends: 5 and 10 both match.
	 */
	private static final AttributeCondition ARMOR_5_TO_10 = new AttributeCondition("minecraft:generic.armor", RANGE, 5.0D, 10.0D);

	private final Scene scene = new Scene();

	/**
	 * The NBT is built by hand with the keys the codec reads, so invalid conditions, which
	 * writeData would drop, still reach the task.
	 */
	private AttributeTask task(Quest quest, AttributeCondition... conditions) {
		ListTag list = new ListTag();
		for (AttributeCondition condition : conditions) {
			CompoundTag tag = new CompoundTag();
			tag.m_128359_("attribute", condition.attributeId());
			tag.m_128359_("comparison", condition.comparison().name());
			tag.m_128347_("value", condition.value());
			tag.m_128347_("upper_value", condition.upperValue());
			list.add(tag);
		}
		return scene.task(quest, "ftbq_attribute_tasks:attribute_check", nbt -> nbt.m_128365_("conditions", list));
	}

	private void setArmor(double value) {
		scene.player.setAttributeValue(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("minecraft", "generic.armor")), value);
	}

	@Test
	void completesOnceEveryConditionHoldsAtACheckAndStaysComplete() {
		AttributeTask task = task(scene.quest("Tough"), MAX_HEALTH_20, ARMOR_5_TO_10);
		scene.tick(20);
		assertFalse(scene.team.isCompleted(task));
		setArmor(7.0D);
		// Checks come every 20 ticks. Armor 7 is set after tick 20, so ticks 21 to 39 pass without
		// completion and tick 40 completes the task. Setting armor back to 0 afterwards doesn't
		// undo it.
		scene.tick(19);
		assertFalse(scene.team.isCompleted(task));
		scene.tick(1);
		assertTrue(scene.team.isCompleted(task));
		setArmor(0.0D);
		scene.tick(20);
		assertTrue(scene.team.isCompleted(task));
	}

	@Test
	void neverCompletesWithAnUnknownAttributeAnInvalidConditionNoConditionsOrALockedQuest() {
		// Each quest has one way of failing: an attribute id not in the registry, an id that is
		// not a valid resource location, a RANGE with its lower bound above the upper, no
		// conditions at all, and a dependency that never completes. Armor 7 is set first, so the
		// locked quest's own condition would hold.
		setArmor(7.0D);
		Quest unknown = scene.quest("Unknown");
		task(unknown, new AttributeCondition("minecraft:generic.flying", GREATER_THAN_OR_EQUAL, 0.0D, 0.0D));
		Quest unparseable = scene.quest("Unparseable");
		task(unparseable, new AttributeCondition("Max Health", GREATER_THAN_OR_EQUAL, 0.0D, 0.0D));
		Quest invalid = scene.quest("Invalid");
		task(invalid, new AttributeCondition("minecraft:generic.armor", RANGE, 10.0D, 5.0D));
		Quest empty = scene.quest("Empty");
		task(empty);
		Quest locked = scene.quest("Locked");
		locked.dependencies.add(unknown);
		task(locked, ARMOR_5_TO_10);
		scene.tick(40);
		assertTrue(Stream.of(unknown, unparseable, invalid, empty, locked).noneMatch(scene.team::isCompleted));
	}

	@Test
	void comparisonsAndConditionValidity() {
		// matches takes the measured value, then value, then upper_value; only RANGE uses the
		// third argument.
		assertTrue(GREATER_THAN.matches(20.5D, 20.0D, 0.0D) && !GREATER_THAN.matches(20.0D, 20.0D, 0.0D));
		assertTrue(GREATER_THAN_OR_EQUAL.matches(20.0D, 20.0D, 0.0D) && !GREATER_THAN_OR_EQUAL.matches(19.9D, 20.0D, 0.0D));
		assertTrue(LESS_THAN.matches(19.9D, 20.0D, 0.0D) && !LESS_THAN.matches(20.0D, 20.0D, 0.0D));
		assertTrue(LESS_THAN_OR_EQUAL.matches(20.0D, 20.0D, 0.0D) && !LESS_THAN_OR_EQUAL.matches(20.1D, 20.0D, 0.0D));
		// EQUAL is exact, with no tolerance: 19.999 doesn't match 20.
		assertTrue(EQUAL.matches(20.0D, 20.0D, 0.0D) && !EQUAL.matches(19.999D, 20.0D, 0.0D));
		assertTrue(RANGE.matches(5.0D, 5.0D, 10.0D) && RANGE.matches(10.0D, 5.0D, 10.0D) && !RANGE.matches(10.1D, 5.0D, 10.0D));
		// NaN matches nothing, and RANGE fails when the upper bound is infinite.
		assertFalse(GREATER_THAN.matches(Double.NaN, 0.0D, 0.0D) || RANGE.matches(5.0D, 0.0D, Double.POSITIVE_INFINITY));

		assertTrue(new AttributeCondition("minecraft:generic.armor", RANGE, 5.0D, 5.0D).isValid());
		// An id with a leading space is invalid, as are a NaN value and a missing comparison.
		assertFalse(new AttributeCondition(" minecraft:generic.armor", EQUAL, 5.0D, 0.0D).isValid());
		assertFalse(new AttributeCondition("minecraft:generic.armor", EQUAL, Double.NaN, 0.0D).isValid());
		assertFalse(new AttributeCondition("minecraft:generic.armor", null, 5.0D, 0.0D).isValid());
		AttributeCondition invalid = new AttributeCondition("minecraft:generic.armor", RANGE, 5.0D, 4.0D);
		// An invalid condition fails matches even when the value would fit.
		assertFalse(invalid.isValid() || invalid.matches(5.0D));
		// allMatch fails if any condition is invalid, and also for an empty list, so a task needs
		// at least one valid condition.
		assertFalse(AttributeConditionEvaluator.allMatch(List.of(MAX_HEALTH_20, invalid), id -> OptionalDouble.of(5.0D)));
		assertFalse(AttributeConditionEvaluator.allMatch(List.of(), id -> OptionalDouble.of(5.0D)));
	}

	@Test
	void savesAndSyncsTheValidConditionsWithAtMost256OnTheWire() {
		// The middle condition is invalid, because its lower bound 10 is above its upper bound 5.
		AttributeTask task = task(scene.quest("Saved"), MAX_HEALTH_20, new AttributeCondition("minecraft:generic.armor", RANGE, 10.0D, 5.0D), ARMOR_5_TO_10);
		CompoundTag nbt = new CompoundTag();
		task.writeData(nbt);
		// writeData keeps the valid conditions in their order and drops the invalid one.
		assertEquals(List.of(MAX_HEALTH_20, ARMOR_5_TO_10), AttributeConditionCodec.readNbt(nbt.m_128437_("conditions", 10)));
		scene.assertSavedAndSynced(task);

		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		// 256 conditions is the most the network form takes; writing 257 is refused.
		AttributeConditionCodec.writeNetwork(buffer, Collections.nCopies(256, MAX_HEALTH_20));
		assertEquals(256, AttributeConditionCodec.readNetwork(buffer).size());
		assertThrows(IllegalStateException.class, () -> AttributeConditionCodec.writeNetwork(buffer, Collections.nCopies(257, MAX_HEALTH_20)));
		// Reading keeps the same limit: after m_130130_(257), readNetwork throws DecoderException.
		buffer.m_130130_(257);
		assertThrows(DecoderException.class, () -> AttributeConditionCodec.readNetwork(buffer));
	}

	@Test
	void conditionEditorReplacesTheEntryOnlyWithAValidCondition() {
		AttributeTask task = task(scene.quest("Edited"));
		LocalPlayer player = new LocalPlayer();
		// The test reads this LocalPlayer's chat list to see the editor's error message.
		Minecraft.m_91087_().f_91074_ = player;
		ConfigGroup config = new ConfigGroup("task");
		task.getConfig(config);
		ListConfig<AttributeCondition> conditions = config.get("conditions");
		// The task starts with no conditions, and add() inserts MAX_HEALTH_20 as the default
		// entry.
		conditions.add();
		assertEquals(List.of(MAX_HEALTH_20), conditions.value);

		conditions.edit(0);
		EditConfigScreen editor = Scene.openScreen();
		ConfigValue<ResourceLocation> attribute = editor.group.get("attribute");
		// Clicking the attribute value opens a dropdown with one row per registered attribute,
		// sorted.
		attribute.onClicked(MouseButton.LEFT, accepted -> { });
		ButtonListBaseScreen dropdown = Scene.openScreen();
		List<String> names = Scene.titles(dropdown.getShownRows());
		assertEquals(ForgeRegistries.ATTRIBUTES.getValues().size(), names.size());
		assertEquals(names.stream().sorted().toList(), names);
		// After the search, the armor row comes first among the shown rows, and clicking it sets
		// the attribute.
		dropdown.setSearchText("ARMOR");
		Scene.click(dropdown.getShownRows().get(0));
		editor.group.<ConfigValue<ComparisonOperator>>get("comparison").setCurrentValue(RANGE);
		editor.group.<ConfigValue<Double>>get("value").setCurrentValue(5.0D);
		editor.group.<ConfigValue<Double>>get("upper_value").setCurrentValue(10.0D);
		// Accepting a valid condition replaces entry 0, and the change reaches the saved NBT.
		editor.accept();
		assertEquals(List.of(ARMOR_5_TO_10), conditions.value);
		CompoundTag saved = new CompoundTag();
		task.writeData(saved);
		assertEquals(List.of(ARMOR_5_TO_10), AttributeConditionCodec.readNbt(saved.m_128437_("conditions", 10)));
		assertEquals("attribute.name.generic.armor [minecraft:generic.armor] in range 5.0 – 10.0",
				conditions.type.getStringForGUI(ARMOR_5_TO_10).getString());

		conditions.edit(0);
		editor = Scene.openScreen();
		// A RANGE from 5 to 1 is invalid, so accept posts the message to chat and leaves
		// ARMOR_5_TO_10 in place, as the last check shows.
		editor.group.<ConfigValue<Double>>get("upper_value").setCurrentValue(1.0D);
		editor.accept();
		assertEquals("Invalid condition: the value must be finite, and for Range not above the upper value", player.chat.get(0).getString());
		conditions.edit(0);
		editor = Scene.openScreen();
		editor.group.<ConfigValue<Double>>get("value").setCurrentValue(0.0D);
		// Cancel discards the edited value 0.
		editor.cancel();
		assertEquals(List.of(ARMOR_5_TO_10), conditions.value);
	}
}

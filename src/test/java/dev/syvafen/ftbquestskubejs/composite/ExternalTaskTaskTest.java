/*
 * Tests the external task, which completes once every referenced quest is complete within a time
 * limit. The tests cover the clock and its reset in a timed run, the decide rules on their own,
 * the loading of old limit keys and the limits on ids. They also cover the reference editor
 * screens and the tooltip and title. Referenced quests are completed directly through goal tasks,
 * so setProgress alone moves them.
 */
package dev.syvafen.ftbquestskubejs.composite;

import static dev.syvafen.ftbquestskubejs.composite.ExternalTaskTask.Action.COMPLETE;
import static dev.syvafen.ftbquestskubejs.composite.ExternalTaskTask.Action.NONE;
import static dev.syvafen.ftbquestskubejs.composite.ExternalTaskTask.Action.RESET;
import static dev.syvafen.ftbquestskubejs.composite.ExternalTaskTask.Action.START;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.config.ui.EditConfigScreen;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.ui.misc.ButtonListBaseScreen;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.syvafen.ftbquestskubejs.Scene;
import dev.syvafen.ftbquestskubejs.SyvaFenLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.LongStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ExternalTaskTaskTest {
	private final Scene scene = new Scene();

	private ExternalTaskTask external(Quest owner, int limit, Quest... references) {
		return scene.task(owner, "ftbquestskubejs:external_task", nbt -> {
			// References are stored as quest ids, and the limit is in ticks.
			nbt.m_128388_("referenced_quests", Arrays.stream(references).mapToLong(quest -> quest.id).toArray());
			nbt.m_128405_("time_limit_ticks", limit);
		});
	}

	/** A quest whose task only the test completes. */
	private Task goal(Quest quest) {
		// No player data holds never.set, so only setProgress completes this task.
		return scene.task(quest, "ftbquestskubejs:custom_data_number", nbt -> nbt.m_128359_("path", "never.set"));
	}

	@Test
	void clockStartsAtTheFirstCompletedReferenceAndTheLimitResetsEveryReference() {
		// Turns on the external_task log lines that the end of the test reads.
		SyvaFenLog.applyExternalTaskLogLevel(true);
		List<String> logs = Scene.captureLogs();
		Quest a = scene.quest("A");
		Quest b = scene.quest("B");
		Quest c = scene.quest("C");
		Task goalA = goal(a);
		Task goalB = goal(b);
		Task goalC = goal(c);
		ExternalTaskTask task = external(scene.quest("Both"), 20, a, b);
		// The task polls every 10 ticks. A completes at tick 10, so the poll at 20 starts the
		// clock. addReference at tick 25 stops it, and the poll at 30 starts it again while A is
		// still complete. At tick 50, 50 - 30 = 20 reaches the limit, and every reference is
		// reset. With all three complete, the poll at 70 completes the task.
		scene.tick(10);
		scene.team.setProgress(goalA, 1L);
		scene.tick(15);
		// A change of the references stops the clock started at tick 20: the next poll starts it again.
		assertTrue(task.addReference(c));
		scene.tick(15);
		assertTrue(scene.team.isCompleted(a));
		scene.tick(20);
		// The reset undid A, and B was never complete.
		assertFalse(scene.team.isCompleted(a) || scene.team.isCompleted(b));
		scene.team.setProgress(goalA, 1L);
		scene.team.setProgress(goalB, 1L);
		scene.team.setProgress(goalC, 1L);
		// All references complete at one poll is enough to complete the task, whatever the clock
		// says.
		scene.tick(10);
		assertTrue(scene.team.isCompleted(task));
		// Each log line is reduced to its action and its now value.
		assertEquals(List.of("START now=20", "START now=30", "RESET now=50", "COMPLETE now=70"), logs.stream()
				.filter(line -> line.startsWith("INFO external_task"))
				.map(line -> line.replaceAll(".*action=(\\w+) .*(now=\\d+).*", "$1 $2")).toList());
	}

	@Test
	void doesNothingWithoutReferencesOrWhileTheQuestIsLocked() {
		// This reference is already complete, so only the lock holds the second task back.
		Quest done = scene.quest("Done");
		scene.team.setProgress(goal(done), 1L);
		// With no references, decide gives NONE.
		ExternalTaskTask empty = external(scene.quest("Empty"), 20);
		Quest locked = scene.quest("Locked");
		locked.dependencies.add(scene.quest("Never"));
		// The dependency gets a task that is never completed here, so Locked stays locked.
		goal(locked.dependencies.get(0));
		ExternalTaskTask waiting = external(locked, 20, done);
		scene.tick(20);
		assertFalse(scene.team.isCompleted(empty) || scene.team.isCompleted(waiting));
	}

	@Test
	void deadlineDecisions() {
		// The arguments are: completed references, total references, clock start or null, current
		// tick, and limit. With no references, or none complete, decide gives NONE, and one
		// complete with no clock gives START. 1019 - 1000 = 19 is under 20, so NONE; 1020 - 1000 =
		// 20 gives RESET. All complete gives COMPLETE, even long past the limit.
		assertEquals(NONE, ExternalTaskTask.decide(0, 0, null, 0L, 20L));
		assertEquals(NONE, ExternalTaskTask.decide(0, 2, null, 0L, 20L));
		assertEquals(START, ExternalTaskTask.decide(1, 2, null, 0L, 20L));
		assertEquals(NONE, ExternalTaskTask.decide(1, 2, 1000L, 1019L, 20L));
		assertEquals(RESET, ExternalTaskTask.decide(1, 2, 1000L, 1020L, 20L));
		assertEquals(COMPLETE, ExternalTaskTask.decide(2, 2, 1000L, 5000L, 20L));
	}

	@Test
	void savesAndSyncsReadsLegacyLimitsAndKeepsIdsAndLimitsInRange() {
		Quest a = scene.quest("A");
		scene.assertSavedAndSynced(external(scene.quest("Saved"), 600, a));
		// Old time_limit_seconds values are multiplied by 20: 90 seconds gives 1800 ticks.
		assertEquals(1800, limit(nbt -> nbt.m_128405_("time_limit_seconds", 90)));
		// An old window_ticks of 5 is raised to the minimum of 20.
		assertEquals(20, limit(nbt -> nbt.m_128405_("window_ticks", 5)));
		// The largest seconds value is capped at 1_728_000 ticks.
		assertEquals(1_728_000, limit(nbt -> nbt.m_128405_("time_limit_seconds", Integer.MAX_VALUE)));
		// time_limit_ticks wins over window_ticks.
		assertEquals(400, limit(nbt -> {
			nbt.m_128405_("time_limit_ticks", 400);
			nbt.m_128405_("window_ticks", 5);
		}));
		// With no limit key at all, the default is 1200.
		assertEquals(1200, limit(nbt -> { }));
		ExternalTaskTask task = scene.task(scene.quest("Ids"), "ftbquestskubejs:external_task",
				nbt -> nbt.m_128388_("referenced_quests", LongStream.rangeClosed(0, 20).toArray()));
		// Id 0 is dropped, and only the first 16 of the rest are kept, 1 to 16.
		assertEquals(LongStream.rangeClosed(1, 16).boxed().toList(), task.getReferencedQuestIds());
	}

	private static int limit(Consumer<CompoundTag> settings) {
		CompoundTag nbt = new CompoundTag();
		settings.accept(nbt);
		return ExternalTaskTask.resolveTimeLimitTicks(nbt);
	}

	@Test
	void referenceEditorAddsThroughThePickScreenRemovesAndSearches() {
		Chapter mining = scene.book.addChapter("Mining");
		Chapter alpha = scene.book.addChapter("Alpha");
		ExternalTaskTask task = external(scene.book.addQuest(mining, "Owner"), 1200);
		Quest iron = scene.book.addQuest(mining, "Iron");
		goal(iron);
		goal(scene.book.addQuest(mining, "Coal"));
		goal(scene.book.addQuest(alpha, "Gold"));
		external(scene.book.addQuest(alpha, "Other"), 1200);
		ConfigGroup config = new ConfigGroup("task");
		task.getConfig(config);
		ConfigValue<Integer> limit = config.get("time_limit_ticks");
		// The config value refuses 2_000_000 but takes 5, which accept later raises to 20.
		assertFalse(limit.setCurrentValue(2_000_000));
		assertTrue(limit.setCurrentValue(5));
		ConfigValue<List<Quest>> references = config.get("referenced_quests");
		// The GUI shows None for no references and "N quests" otherwise.
		assertEquals("None", references.getStringForGUI(references.value).getString());

		List<Boolean> saves = new ArrayList<>();
		references.onClicked(MouseButton.LEFT, saves::add);
		ButtonListBaseScreen editor = Scene.openScreen();
		// Row 0 of the editor is the add row, and it opens the pick screen.
		Scene.click(editor.getShownRows().get(0));
		ButtonListBaseScreen pick = Scene.openScreen();
		// Candidates sort by chapter title, then quest title, each shown as Title（Chapter）. Owner
		// and Other, which hold only external tasks, are not offered.
		assertEquals(List.of("Gold（Alpha）", "Coal（Mining）", "Iron（Mining）"), Scene.titles(pick.getShownRows()));
		pick.setSearchText("iron");
		// Picking a quest adds it and returns to the same editor instance.
		Scene.click(pick.getShownRows().get(0));
		assertSame(editor, Scene.openScreen());
		assertEquals(List.of(iron.id), task.getReferencedQuestIds());
		assertEquals(List.of("Add a reference", "Iron（Mining）"), Scene.titles(editor.getShownRows()));
		assertEquals("1 quests", references.getStringForGUI(references.value).getString());

		// Search also matches the quest id, even with a leading space, and the add row is hidden
		// while a search is shown.
		editor.setSearchText(" " + iron.id);
		assertEquals(List.of("Iron（Mining）"), Scene.titles(editor.getShownRows()));
		// Clicking a reference row removes that reference.
		Scene.click(editor.getShownRows().get(0));
		assertEquals(List.of(), task.getReferencedQuestIds());
		// The save callback ran once per change, with true each time.
		assertEquals(List.of(true, true), saves);

		config.savedCallback = accepted -> { };
		new EditConfigScreen(config).accept();
		// Accepting the whole config applies the limit of 5, raised to the minimum of 20.
		assertEquals(20, task.getTimeLimitTicks());
	}

	@Test
	void addingShowsAnActionBarMessageWhenFullOrWithoutCandidates() {
		LocalPlayer player = new LocalPlayer();
		// The test reads the action bar messages from this LocalPlayer.
		Minecraft.m_91087_().f_91074_ = player;
		// Ids 100 to 115 fill all 16 slots.
		ExternalTaskTask full = scene.task(scene.quest("Full"), "ftbquestskubejs:external_task",
				nbt -> nbt.m_128388_("referenced_quests", LongStream.rangeClosed(100, 115).toArray()));
		// Every other quest in this scene holds only an external task, so Alone has no candidate
		// to reference.
		ExternalTaskTask alone = external(scene.quest("Alone"), 1200);
		for (ExternalTaskTask task : List.of(full, alone)) {
			ConfigGroup config = new ConfigGroup("task");
			task.getConfig(config);
			config.<ConfigValue<List<Quest>>>get("referenced_quests").onClicked(MouseButton.LEFT, accepted -> { });
			ButtonListBaseScreen editor = Scene.openScreen();
			// Clicking add with no room or no candidate leaves the editor open and shows a message
			// instead.
			Scene.click(editor.getShownRows().get(0));
			assertSame(editor, Scene.openScreen());
		}
		assertEquals(List.of("At most 16 quests can be referenced", "No quest can be referenced"),
				player.actionBar.stream().map(Component::getString).toList());
	}

	@Test
	void tooltipListsTheReferencesAndTheTitleCountsThem() {
		ExternalTaskTask task = external(scene.quest("Owner"), 1200);
		// With no references, the title carries no count.
		assertEquals("External Task", task.getAltTitle().getString());
		Quest iron = scene.book.addQuest(scene.book.addChapter("Mining"), "Iron");
		goal(iron);
		// A blank title and a blank chapter make the tooltip fall back to the quest's task title
		// and leave out the chapter.
		Quest untitled = scene.book.addQuest(scene.book.addChapter(" "), " ");
		goal(untitled);
		task.addReference(iron);
		task.addReference(untitled);
		TooltipList tooltip = new TooltipList();
		task.addMouseOverText(tooltip, scene.team);
		assertEquals(List.of("Referenced quest 1: Iron（Mining）", "Referenced quest 2: Custom Data Number"),
				tooltip.lines.stream().map(Component::getString).toList());
		assertEquals("External Task (2 quests)", task.getAltTitle().getString());
	}
}

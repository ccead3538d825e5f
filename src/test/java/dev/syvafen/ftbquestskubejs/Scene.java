/*
 * Builds a fresh test world for each instance, the same way ExampleHost does, while the mod itself
 * is started only on the first Scene. Tests add quests and tasks to the book and drive it with
 * tick. The static helpers compare a task's network bytes, work the screen that is open and
 * collect log lines.
 */
package dev.syvafen.ftbquestskubejs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.syvafen.ftbquestskubejs.example.ExampleHost;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/** A test's world, as the example host builds it: the mod started once, a quest book, a player and a team. */
public final class Scene {
	/**
	 * This flag is set only after a start succeeds, so later Scenes skip the start. A start that
	 * throws leaves it false, and the next Scene tries again.
	 */
	private static boolean started;

	/**
	 * book must come first, since the chapter initializer adds to it.
	 */
	public final QuestFile book = new QuestFile();
	public final Chapter chapter = book.addChapter("Chapter");
	public final ServerPlayer player = new ServerPlayer(new MinecraftServer());
	public final TeamData team = new TeamData(UUID.randomUUID());

	public Scene() {
		start();
	}

	/**
	 * Synchronized so that parallel tests can't start the mod twice. gameDir points at a fresh
	 * temp folder before startForge runs, so the config it writes lands there. Checked exceptions
	 * are wrapped in IllegalStateException.
	 */
	private static synchronized void start() {
		if (!started) {
			try {
				System.setProperty("gameDir", Files.createTempDirectory("game").toString());
				Language.load(ExampleHost.startForge());
			} catch (Exception exception) {
				throw new IllegalStateException(exception);
			}
			started = true;
		}
	}

	public Quest quest(String title) {
		return book.addQuest(chapter, title);
	}

	/** A task loaded into the quest book from NBT of this type and these settings. */
	@SuppressWarnings("unchecked")
	public <T extends Task> T task(Quest quest, String type, Consumer<CompoundTag> settings) {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128359_("type", type);
		// The settings run after the type is written, so a settings callback that writes "type"
		// would replace it. The cast is unchecked: a wrong T fails with ClassCastException where
		// the result is used.
		settings.accept(nbt);
		return (T) book.addTask(quest, nbt);
	}

	/**
	 * Each step runs book.tick once with this scene's team and player; the tests count their
	 * periodic checks in these ticks.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			book.tick(team, player);
		}
	}

	/** Saved and loaded again, or sent and received, the task gives the same network data. */
	public void assertSavedAndSynced(Task task) {
		CompoundTag nbt = new CompoundTag();
		task.writeData(nbt);
		// First round trip: the task's NBT loads a second task into the same quest, and both must
		// write the same network bytes.
		assertEquals(net(task), net(book.addTask(task.quest, nbt)));
		// Second round trip: a task of the same type, built with no settings, reads the network
		// data and must write it back unchanged.
		Task synced = task(task.quest, task.getType().getTypeForNBT(), empty -> { });
		synced.readNetData(new FriendlyByteBuf(net(task)));
		assertEquals(net(task), net(synced));
	}

	public static ByteBuf net(Task task) {
		// Each call gets a fresh buffer, so assertEquals on two of them compares their readable
		// bytes.
		ByteBuf buffer = Unpooled.buffer();
		task.writeNetData(new FriendlyByteBuf(buffer));
		return buffer;
	}

	/**
	 * The cast is unchecked, so T must match the screen that is open.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseScreen> T openScreen() {
		return (T) BaseScreen.getOpenScreen();
	}

	public static void click(Widget row) {
		((SimpleTextButton) row).onClicked(MouseButton.LEFT);
	}

	public static List<String> titles(List<Widget> rows) {
		return rows.stream().map(row -> row.getTitle().getString()).toList();
	}

	/** The messages logged from now on, as "LEVEL message". */
	public static List<String> captureLogs() {
		// A copy-on-write list lets the test read the lines while log events are still being
		// appended.
		List<String> lines = new CopyOnWriteArrayList<>();
		// nanoTime keeps each appender's name distinct. This method never removes the appender, so
		// it keeps collecting after the caller is done.
		AbstractAppender appender = new AbstractAppender("capture" + System.nanoTime(), null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				lines.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
			}
		};
		appender.start();
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		context.getConfiguration().getRootLogger().addAppender(appender, null, null);
		// updateLoggers makes loggers that already exist pick up the root logger's new appender.
		context.updateLoggers();
		return lines;
	}
}

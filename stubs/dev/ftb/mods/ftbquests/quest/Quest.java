package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.util.ProgressChange;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Quests' quest: its tasks, title, chapter and the quests it depends on. */
public class Quest {
	public final long id;
	public final List<Task> tasks = new ArrayList<>();
	/** Scene: quests that must be completed before this one's tasks can start. */
	public final List<Quest> dependencies = new ArrayList<>();
	private final QuestFile file;
	private final Chapter chapter;
	private final String title;

	Quest(QuestFile file, long id, Chapter chapter, String title) {
		this.file = file;
		this.id = id;
		this.chapter = chapter;
		this.title = title;
	}

	public QuestFile getQuestFile() {
		return file;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public Component getTitle() {
		return Component.m_237113_(title);
	}

	/** The first task's title, as a quest without a title of its own shows. */
	public Component getAltTitle() {
		return tasks.isEmpty() ? Component.m_237113_("") : tasks.get(0).getAltTitle();
	}

	public Icon getIcon() {
		return tasks.isEmpty() ? Icon.getIcon("") : tasks.get(0).getType().getIcon();
	}

	/** Resets the quest for the team when the change says so (every task's progress goes back to 0), else completes it. */
	public void forceProgress(TeamData teamData, ProgressChange change) {
		tasks.forEach(task -> teamData.setProgress(task, change.reset ? 0L : 1L));
	}
}

package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for FTB Quests' team data: the team's progress per task; progress 1 completes a task. */
public class TeamData {
	public final UUID uuid;
	private final Map<Long, Long> progress = new HashMap<>();

	public TeamData(UUID uuid) {
		this.uuid = uuid;
	}

	public boolean isCompleted(Task task) {
		return progress.getOrDefault(task.id, 0L) >= 1L;
	}

	/** A quest is completed when all its tasks are. */
	public boolean isCompleted(Quest quest) {
		return quest.tasks.stream().allMatch(this::isCompleted);
	}

	/** The team may start a quest's tasks once every quest it depends on is completed. */
	public boolean canStartTasks(Quest quest) {
		return quest.dependencies.stream().allMatch(this::isCompleted);
	}

	public void setProgress(Task task, long progress) {
		this.progress.put(task.id, progress);
	}
}

package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Stand-in for FTB Quests' quest book: chapters, quests and tasks by id, and the server's tick as FTB Quests runs it. */
public class QuestFile {
	private final List<Chapter> chapters = new ArrayList<>();
	private final Map<Long, Quest> quests = new LinkedHashMap<>();
	private long lastId;

	public Quest getQuest(long id) {
		return quests.get(id);
	}

	public List<Chapter> getAllChapters() {
		return chapters;
	}

	public Chapter addChapter(String title) {
		Chapter chapter = new Chapter(title);
		chapters.add(chapter);
		return chapter;
	}

	/** A new quest in the chapter, or in none when the chapter is null. */
	public Quest addQuest(Chapter chapter, String title) {
		Quest quest = new Quest(this, ++lastId, chapter, title);
		quests.put(quest.id, quest);
		if (chapter != null) {
			chapter.quests.add(quest);
		}
		return quest;
	}

	/** Loads a task as the quest book does: created from the registry by its saved type id, then its settings read. */
	public Task addTask(Quest quest, CompoundTag nbt) {
		Task task = TaskTypes.TYPES.get(ResourceLocation.m_135820_(nbt.m_128461_("type"))).createTask(quest);
		task.id = ++lastId;
		task.readData(nbt);
		quest.tasks.add(task);
		return task;
	}

	/**
	 * One server tick: the overworld's game time advances by one, then every task whose
	 * autoSubmitOnPlayerTick() is n > 0 is submitted for the player's team when the time is a multiple of n.
	 */
	public void tick(TeamData team, ServerPlayer player) {
		ServerLevel overworld = player.m_20194_().m_129783_();
		overworld.setGameTime(overworld.m_46467_() + 1);
		for (Quest quest : quests.values()) {
			for (Task task : quest.tasks) {
				int period = task.autoSubmitOnPlayerTick();
				if (period > 0 && overworld.m_46467_() % period == 0) {
					task.submitTask(team, player, ItemStack.EMPTY);
				}
			}
		}
	}
}

package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Stand-in for FTB Quests' task: one goal of a quest; saved with its type, synced, edited and submitted. */
public abstract class Task {
	private static final String TYPE_TAG = "type";

	public final Quest quest;
	public long id;

	public Task(Quest quest) {
		this.quest = quest;
	}

	public abstract TaskType getType();

	public abstract void submitTask(TeamData teamData, ServerPlayer player, ItemStack craftedItem);

	/** The type is saved with the task, so the quest book can create it again. */
	public void writeData(CompoundTag nbt) {
		nbt.m_128359_(TYPE_TAG, getType().getTypeForNBT());
	}

	public void readData(CompoundTag nbt) {
		checkType(nbt.m_128461_(TYPE_TAG));
	}

	public void writeNetData(FriendlyByteBuf buffer) {
		buffer.m_130070_(getType().getTypeForNBT());
	}

	public void readNetData(FriendlyByteBuf buffer) {
		checkType(buffer.m_130136_(256));
	}

	private void checkType(String type) {
		if (!type.equals(getType().getTypeForNBT())) {
			throw new IllegalArgumentException("Data of a " + type + " task read into a " + getType().getTypeForNBT() + " task");
		}
	}

	public void getConfig(ConfigGroup config) {
		config.setNameKey(typeKey());
	}

	/** 0: never submitted by the server's tick. */
	public int autoSubmitOnPlayerTick() {
		return 0;
	}

	public void addMouseOverText(TooltipList list, TeamData teamData) {
		// A task adds no lines of its own unless it overrides this.
	}

	public Component getAltTitle() {
		return Component.m_237115_(typeKey());
	}

	private String typeKey() {
		ResourceLocation id = getType().getTypeId();
		return "ftbquests.task." + id.namespace() + "." + id.path();
	}

	public QuestFile getQuestFile() {
		return quest.getQuestFile();
	}

	/** Whether the team may work on this task now. */
	public boolean checkTaskSequence(TeamData teamData) {
		return teamData.canStartTasks(quest);
	}
}

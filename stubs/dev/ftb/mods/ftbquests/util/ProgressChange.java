package dev.ftb.mods.ftbquests.util;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestFile;

import java.util.UUID;

/** Stand-in for FTB Quests' progress change: in which quest book, what changed (origin), for whom (player) and whether it resets. */
public class ProgressChange {
	public final QuestFile file;
	public Quest origin;
	public UUID player;
	public boolean reset;

	public ProgressChange(QuestFile file) {
		this.file = file;
	}
}

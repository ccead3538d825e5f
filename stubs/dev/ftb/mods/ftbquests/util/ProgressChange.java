package dev.ftb.mods.ftbquests.util;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestFile;

import java.util.UUID;

/** Stand-in for FTB Quests' progress change: in which quest book, what changed (origin) and for whom (player). */
public class ProgressChange {
	public final QuestFile file;
	public Quest origin;
	public UUID player;

	public ProgressChange(QuestFile file) {
		this.file = file;
	}
}

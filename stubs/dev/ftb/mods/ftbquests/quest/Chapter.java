package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Quests' chapter: a titled list of quests. */
public class Chapter {
	final List<Quest> quests = new ArrayList<>();
	private final String title;

	Chapter(String title) {
		this.title = title;
	}

	public List<Quest> getQuests() {
		return quests;
	}

	public Component getTitle() {
		return Component.m_237113_(title);
	}
}

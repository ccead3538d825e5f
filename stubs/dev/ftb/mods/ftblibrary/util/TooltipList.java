package dev.ftb.mods.ftblibrary.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's tooltip: its lines in order. */
public class TooltipList {
	public final List<Component> lines = new ArrayList<>();

	public void add(Component line) {
		lines.add(line);
	}
}

package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's widget: a titled part of a screen. */
public abstract class Widget {
	public abstract Component getTitle();
}

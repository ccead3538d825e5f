package dev.ftb.mods.ftblibrary.ui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for FTB Library's panel: the widgets added to it, in order. */
public class Panel {
	public final List<Widget> widgets = new ArrayList<>();

	public void add(Widget widget) {
		widgets.add(widget);
	}
}

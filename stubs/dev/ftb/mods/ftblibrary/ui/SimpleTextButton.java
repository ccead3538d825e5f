package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's text button: a row with a title and an icon that reacts to clicks. */
public abstract class SimpleTextButton extends Widget {
	private final Icon icon;
	private final Component title;
	private int height;

	public SimpleTextButton(Panel panel, Component title, Icon icon) {
		this.title = title;
		this.icon = icon;
	}

	public abstract void onClicked(MouseButton button);

	public void addMouseOverText(TooltipList list) {
		list.add(title);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void playClickSound() {
		// No sound device here.
	}

	@Override
	public Component getTitle() {
		return title;
	}
}

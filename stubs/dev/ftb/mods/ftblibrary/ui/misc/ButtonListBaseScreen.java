package dev.ftb.mods.ftblibrary.ui.misc;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Widget;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's list screen: a title, an optional search box and the rows built by addButtons. */
public abstract class ButtonListBaseScreen extends BaseScreen {
	private final Panel panel = new Panel();
	private boolean hasSearchBox;
	private String searchText = "";
	private Component title = Component.m_237113_("");

	public abstract void addButtons(Panel panel);

	public String getFilterText(Widget widget) {
		return widget.getTitle().getString();
	}

	public void setHasSearchBox(boolean hasSearchBox) {
		this.hasSearchBox = hasSearchBox;
	}

	public void setTitle(Component title) {
		this.title = title;
	}

	@Override
	public void openGui() {
		super.openGui();
		refreshWidgets();
	}

	public void refreshWidgets() {
		panel.widgets.clear();
		addButtons(panel);
	}

	/** Scene: types into the search box, when the screen has one. */
	public void setSearchText(String text) {
		searchText = hasSearchBox ? text : "";
	}

	/** Scene: the rows shown, those whose filter text holds the search text in any case. */
	public List<Widget> getShownRows() {
		String search = searchText.toLowerCase(Locale.ROOT);
		return panel.widgets.stream().filter(widget -> getFilterText(widget).toLowerCase(Locale.ROOT).contains(search)).toList();
	}
}

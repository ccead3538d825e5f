package dev.ftb.mods.ftblibrary.ui;

/** Stand-in for FTB Library's screen: which screen is open, and the one it was opened over; nothing is drawn. */
public abstract class BaseScreen {
	private static BaseScreen open;
	private BaseScreen previous;

	public static BaseScreen getOpenScreen() {
		return open;
	}

	public void openGui() {
		previous = open;
		open = this;
	}

	public void closeGui(boolean openPrevious) {
		open = openPrevious ? previous : null;
	}
}

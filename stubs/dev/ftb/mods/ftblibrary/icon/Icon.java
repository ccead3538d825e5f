package dev.ftb.mods.ftblibrary.icon;

/** Stand-in for FTB Library's icon: names what would be drawn; "" is the empty icon. */
public class Icon {
	private final String name;

	Icon(String name) {
		this.name = name;
	}

	public static Icon getIcon(String name) {
		return new Icon(name);
	}
}

package dev.ftb.mods.ftblibrary.config;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.List;

/** Stand-in for FTB Library's list setting: edits the list in place, each entry through the element's config. */
public class ListConfig<E> extends ConfigValue<List<E>> {
	public final ConfigValue<E> type;
	private final E newEntry;

	ListConfig(ConfigValue<E> type, E newEntry) {
		this.type = type;
		this.newEntry = newEntry;
	}

	/** The list editor's add button: a new entry from the default. */
	public void add() {
		value.add(type.copy(newEntry));
	}

	/** Clicking entry i opens the element config's editor; an accepted edit replaces the entry. */
	public void edit(int index) {
		type.value = type.copy(value.get(index));
		type.onClicked(MouseButton.LEFT, accepted -> {
			if (accepted) {
				value.set(index, type.value);
			}
		});
	}

	public void remove(int index) {
		value.remove(index);
	}
}

package dev.ftb.mods.ftblibrary.config;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's config value: one setting of an editor, its value and the setter it goes to. */
public class ConfigValue<T> {
	public String id;
	public T value;
	public T defaultValue;
	public Consumer<T> setter;
	public String nameKey;
	public boolean canEdit = true;

	/** Returns whether the value was taken. */
	public boolean setCurrentValue(T newValue) {
		if (!getCanEdit()) {
			return false;
		}
		value = newValue;
		return true;
	}

	public T copy(T original) {
		return original;
	}

	public Component getStringForGUI(T shown) {
		return Component.m_237113_(String.valueOf(shown));
	}

	public Icon getIcon(T shown) {
		return Icon.getIcon("");
	}

	public boolean getCanEdit() {
		return canEdit;
	}

	/** A plain value's text box is not drawn here; its value is set with setCurrentValue, so a click changes nothing. */
	public void onClicked(MouseButton button, ConfigCallback callback) {
		callback.save(false);
	}

	public ConfigValue<T> setNameKey(String key) {
		nameKey = key;
		return this;
	}
}

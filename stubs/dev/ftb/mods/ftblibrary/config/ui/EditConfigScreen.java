package dev.ftb.mods.ftblibrary.config.ui;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;

/** Stand-in for FTB Library's config editor: accept hands every value to its setter, cancel hands on none. */
public class EditConfigScreen extends BaseScreen {
	public final ConfigGroup group;
	private boolean autoclose;

	public EditConfigScreen(ConfigGroup group) {
		this.group = group;
	}

	public void setAutoclose(boolean autoclose) {
		this.autoclose = autoclose;
	}

	/** Scene: the accept button. */
	public void accept() {
		group.values.forEach(EditConfigScreen::apply);
		if (autoclose) {
			closeGui(true);
		}
		group.savedCallback.save(true);
	}

	/** Scene: the cancel button. */
	public void cancel() {
		closeGui(true);
		group.savedCallback.save(false);
	}

	private static <T> void apply(ConfigValue<T> value) {
		value.setter.accept(value.value);
	}
}

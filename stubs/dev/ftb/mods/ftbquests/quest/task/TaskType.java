package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for FTB Quests' task type: its id, how a task of it is created, and its icon. */
public final class TaskType {
	private final ResourceLocation id;
	private final Function<Quest, Task> provider;
	private final Supplier<Icon> iconSupplier;

	TaskType(ResourceLocation id, Function<Quest, Task> provider, Supplier<Icon> iconSupplier) {
		this.id = id;
		this.provider = provider;
		this.iconSupplier = iconSupplier;
	}

	public ResourceLocation getTypeId() {
		return id;
	}

	public String getTypeForNBT() {
		return id.toString();
	}

	public Task createTask(Quest quest) {
		return provider.apply(quest);
	}

	public Icon getIcon() {
		return iconSupplier.get();
	}
}

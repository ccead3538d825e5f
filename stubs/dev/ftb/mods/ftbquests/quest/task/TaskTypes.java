package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for FTB Quests' task type registry; an id is registered once. */
public final class TaskTypes {
	public static final Map<ResourceLocation, TaskType> TYPES = new LinkedHashMap<>();

	private TaskTypes() {
	}

	public static TaskType register(ResourceLocation id, Function<Quest, Task> provider, Supplier<Icon> iconSupplier) {
		if (TYPES.containsKey(id)) {
			throw new IllegalStateException("Task type registered twice: " + id);
		}
		TaskType type = new TaskType(id, provider, iconSupplier);
		TYPES.put(id, type);
		return type;
	}
}

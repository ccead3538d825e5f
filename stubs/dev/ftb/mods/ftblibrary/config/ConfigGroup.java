package dev.ftb.mods.ftblibrary.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for FTB Library's config group: the settings one editor shows, each with its setter. */
public class ConfigGroup {
	public final String id;
	public final List<ConfigValue<?>> values = new ArrayList<>();
	public String nameKey;
	public ConfigCallback savedCallback;

	public ConfigGroup(String id) {
		this.id = id;
	}

	public ConfigGroup setNameKey(String key) {
		nameKey = key;
		return this;
	}

	public <T, C extends ConfigValue<T>> C add(String id, C type, T value, Consumer<T> setter, T defaultValue) {
		type.id = id;
		type.value = type.copy(value);
		type.setter = setter;
		type.defaultValue = defaultValue;
		values.add(type);
		return type;
	}

	public <E> ListConfig<E> addList(String id, List<E> list, ConfigValue<E> type, E newEntry) {
		// The list is edited in place, so accepting has nothing left to hand on.
		return add(id, new ListConfig<>(type, newEntry), list, edited -> { }, List.of());
	}

	public <E> EnumConfig<E> addEnum(String id, E value, Consumer<E> setter, NameMap<E> nameMap) {
		return add(id, new EnumConfig<>(nameMap), value, setter, nameMap.defaultValue);
	}

	/**
	 * Gives a plain ConfigValue that refuses values outside min to max, where FTB Library returns
	 * a DoubleConfig; the two methods below likewise return IntConfig and StringConfig there.
	 */
	public ConfigValue<Double> addDouble(String id, double value, Consumer<Double> setter, double defaultValue, double min, double max) {
		return add(id, ranged(min, max), value, setter, defaultValue);
	}

	public ConfigValue<Integer> addInt(String id, int value, Consumer<Integer> setter, int defaultValue, int min, int max) {
		return add(id, ranged(min, max), value, setter, defaultValue);
	}

	public ConfigValue<String> addString(String id, String value, Consumer<String> setter, String defaultValue) {
		return add(id, new ConfigValue<>(), value, setter, defaultValue);
	}

	/** Scene: the setting with this id. */
	@SuppressWarnings("unchecked")
	public <T> T get(String id) {
		return (T) values.stream().filter(value -> value.id.equals(id)).findFirst().orElseThrow();
	}

	private static <T extends Comparable<T>> ConfigValue<T> ranged(T min, T max) {
		return new ConfigValue<>() {
			@Override
			public boolean setCurrentValue(T newValue) {
				return newValue.compareTo(min) >= 0 && newValue.compareTo(max) <= 0 && super.setCurrentValue(newValue);
			}
		};
	}
}

package dev.ftb.mods.ftblibrary.config;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** Stand-in for FTB Library's name map: the values of a choice with their ids, names and icons. */
public class NameMap<E> implements Iterable<E> {
	public final E defaultValue;
	private final List<E> values;
	private Function<E, String> id = String::valueOf;
	private Function<E, Component> name = value -> Component.m_237113_(id.apply(value));
	private Function<E, Icon> icon = value -> Icon.getIcon("");

	private NameMap(E defaultValue, List<E> values) {
		this.defaultValue = defaultValue;
		this.values = List.copyOf(values);
	}

	public static <E> NameMap<E> of(E defaultValue, List<E> values) {
		return new NameMap<>(defaultValue, values);
	}

	public NameMap<E> id(Function<E, String> id) {
		this.id = id;
		return this;
	}

	public NameMap<E> name(Function<E, Component> name) {
		this.name = name;
		return this;
	}

	public NameMap<E> icon(Function<E, Icon> icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * In FTB Library, of gives a builder and create builds the map; here both give the map itself.
	 */
	public NameMap<E> create() {
		return this;
	}

	public Component getDisplayName(E value) {
		return name.apply(value);
	}

	public Icon getIcon(E value) {
		return icon.apply(value);
	}

	@Override
	public Iterator<E> iterator() {
		return values.iterator();
	}
}

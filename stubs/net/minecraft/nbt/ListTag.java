package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's list tag (type 9): tags of one type in order. */
public class ListTag extends Tag {
	private final List<Tag> tags = new ArrayList<>();

	public ListTag() {
		super(9);
	}

	public boolean add(Tag tag) {
		return tags.add(tag);
	}

	public int size() {
		return tags.size();
	}

	public CompoundTag m_128728_(int index) {
		return tags.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
	}

	int elementTypeId() {
		return tags.isEmpty() ? 0 : tags.get(0).typeId;
	}
}

package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's compound tag (type 10): tags under string keys. */
public class CompoundTag extends Tag {
	private final Map<String, Tag> tags = new HashMap<>();

	public CompoundTag() {
		super(10);
	}

	public void m_128359_(String key, String value) {
		tags.put(key, new StringTag(value));
	}

	public void m_128347_(String key, double value) {
		tags.put(key, new NumericTag(6, value));
	}

	public void m_128405_(String key, int value) {
		tags.put(key, new NumericTag(3, value));
	}

	public void m_128388_(String key, long[] value) {
		tags.put(key, new LongArrayTag(value));
	}

	public void m_128365_(String key, Tag tag) {
		tags.put(key, tag);
	}

	/**
	 * The game counts 99 as any numeric type; here only exact ids match.
	 */
	public boolean m_128425_(String key, int typeId) {
		Tag tag = tags.get(key);
		return tag != null && tag.typeId == typeId;
	}

	public String m_128461_(String key) {
		return tags.get(key) instanceof StringTag tag ? tag.value : "";
	}

	public double m_128459_(String key) {
		return tags.get(key) instanceof NumericTag tag ? tag.m_7061_() : 0.0D;
	}

	public int m_128451_(String key) {
		return tags.get(key) instanceof NumericTag tag ? (int) tag.m_7061_() : 0;
	}

	public long[] m_128467_(String key) {
		return tags.get(key) instanceof LongArrayTag tag ? tag.value.clone() : new long[0];
	}

	/**
	 * The game returns a stored empty list; this gives a new one.
	 */
	public ListTag m_128437_(String key, int elementTypeId) {
		return tags.get(key) instanceof ListTag list && list.elementTypeId() == elementTypeId ? list : new ListTag();
	}

	public Tag m_128423_(String key) {
		return tags.get(key);
	}
}

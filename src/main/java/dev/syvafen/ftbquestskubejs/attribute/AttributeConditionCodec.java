/*
 * Converts attribute conditions to and from NBT lists and network buffers. Both readers pass every
 * decoded entry through one shared parser that normalises the id and rejects anything invalid.
 * Writers skip null and invalid conditions, and readers drop entries that fail parsing instead of
 * failing the whole list. The network form is a count followed by two strings and two doubles per
 * entry, and that count is capped at MAX_CONDITIONS on both sides.
 */
package dev.syvafen.ftbquestskubejs.attribute;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Bounded NBT and network serializers for attribute conditions. Invalid
 * entries are dropped when writing and reading.
 */
final class AttributeConditionCodec {
    /**
     * Upper bound for one network payload; NBT reading and writing apply no such cap.
     */
    static final int MAX_CONDITIONS = 256;

    private static final String ATTRIBUTE = "attribute";
    private static final String COMPARISON = "comparison";
    private static final String VALUE = "value";
    private static final String UPPER_VALUE = "upper_value";

    private AttributeConditionCodec() {
    }

    static ListTag writeNbt(Collection<AttributeCondition> conditions) {
        ListTag tags = new ListTag();
        for (AttributeCondition condition : conditions) {
            // Skipped conditions are never written, so a list saved and loaded back can come out
            // shorter.
            if (condition == null || !condition.isValid()) {
                continue;
            }

            CompoundTag tag = new CompoundTag();
            tag.m_128359_(ATTRIBUTE, condition.attributeId());
            tag.m_128359_(COMPARISON, condition.comparison().name());
            tag.m_128347_(VALUE, condition.value());
            // upper_value is stored even for non-RANGE operators, so every entry carries all four
            // keys that readNbt requires.
            tag.m_128347_(UPPER_VALUE, condition.upperValue());
            tags.add(tag);
        }
        return tags;
    }

    static List<AttributeCondition> readNbt(ListTag tags) {
        List<AttributeCondition> conditions = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            CompoundTag tag = tags.m_128728_(i);
            // 8 = string tag, 6 = double tag
            if (!tag.m_128425_(ATTRIBUTE, 8)
                    || !tag.m_128425_(COMPARISON, 8)
                    || !tag.m_128425_(VALUE, 6)
                    || !tag.m_128425_(UPPER_VALUE, 6)) {
                // An entry missing any of the four keys, or holding one of another type, is
                // dropped rather than read with defaults.
                continue;
            }

            // parse returns null instead of throwing for a bad id or operator name.
            AttributeCondition condition = parse(
                    tag.m_128461_(ATTRIBUTE),
                    tag.m_128461_(COMPARISON),
                    tag.m_128459_(VALUE),
                    tag.m_128459_(UPPER_VALUE));
            if (condition != null) {
                conditions.add(condition);
            }
        }
        return conditions;
    }

    static void writeNetwork(FriendlyByteBuf buffer, Collection<AttributeCondition> conditions) {
        // Filtering before the count is written makes that count equal the number of entries that
        // follow, which readNetwork relies on to stay aligned.
        List<AttributeCondition> valid = conditions.stream()
                .filter(condition -> condition != null && condition.isValid())
                .toList();
        // Failing on the sending side here matches the reader, which rejects any count above the
        // same limit.
        if (valid.size() > MAX_CONDITIONS) {
            throw new IllegalStateException("Too many attribute conditions: " + valid.size());
        }

        buffer.m_130130_(valid.size());
        for (AttributeCondition condition : valid) {
            buffer.m_130070_(condition.attributeId());
            buffer.m_130070_(condition.comparison().name());
            buffer.writeDouble(condition.value());
            buffer.writeDouble(condition.upperValue());
        }
    }

    static List<AttributeCondition> readNetwork(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        // The count is checked before the list is sized, so a corrupt count cannot request an
        // oversized list.
        if (size < 0 || size > MAX_CONDITIONS) {
            throw new DecoderException("Invalid attribute condition count: " + size);
        }

        List<AttributeCondition> conditions = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // All four fields are read even when parse rejects the entry, which keeps the buffer
            // positioned at the next entry.
            AttributeCondition condition = parse(
                    buffer.m_130136_(256),
                    buffer.m_130136_(64),
                    buffer.readDouble(),
                    buffer.readDouble());
            if (condition != null) {
                conditions.add(condition);
            }
        }
        return conditions;
    }

    private static AttributeCondition parse(
            String attributeId,
            String comparisonId,
            double value,
            double upperValue
    ) {
        // A null id means the string could not be parsed as a resource location.
        ResourceLocation id = ResourceLocation.m_135820_(attributeId);
        if (id == null) {
            return null;
        }

        try {
            // The id is stored in its parsed string form, so an id written without a namespace
            // comes back with one.
            AttributeCondition condition = new AttributeCondition(
                    id.toString(),
                    ComparisonOperator.valueOf(comparisonId),
                    value,
                    upperValue);
            return condition.isValid() ? condition : null;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}

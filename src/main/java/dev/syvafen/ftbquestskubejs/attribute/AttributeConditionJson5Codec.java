/*
 * Builds a Mojang serialization codec that turns a record of attribute id, comparison name, value
 * and upper value into an AttributeCondition and back. Decoded conditions are rejected when
 * isValid fails or the id does not parse as an Identifier.
 */
package dev.syvafen.ftbquestskubejs.attribute;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/** Serializable attribute condition codec. */
final class AttributeConditionJson5Codec {
    /**
     * Comparisons are stored by enum constant name. Decoding uses valueOf, so names are
     * case-sensitive, and an unknown name becomes a DataResult error instead of a thrown
     * exception.
     */
    private static final Codec<ComparisonOperator> COMPARISON_CODEC =
        Codec.STRING.comapFlatMap(value -> {
            try {
                return DataResult.success(ComparisonOperator.valueOf(value));
            } catch (IllegalArgumentException exception) {
                return DataResult.error(() -> "Unknown attribute comparison: " + value);
            }
        }, Enum::name);

    /**
     * All four fields are required, upper_value included.
     */
    static final Codec<AttributeCondition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.fieldOf("attribute").forGetter(AttributeCondition::attributeId),
                    COMPARISON_CODEC.fieldOf("comparison").forGetter(AttributeCondition::comparison),
                    Codec.DOUBLE.fieldOf("value").forGetter(AttributeCondition::value),
                    Codec.DOUBLE.fieldOf("upper_value").forGetter(AttributeCondition::upperValue)
            ).apply(instance, AttributeCondition::new))
        .validate(condition -> condition.isValid() && Identifier.tryParse(condition.attributeId()) != null
            ? DataResult.success(condition) : DataResult.error(() -> "Invalid attribute condition"));

    private AttributeConditionJson5Codec() {
    }
}

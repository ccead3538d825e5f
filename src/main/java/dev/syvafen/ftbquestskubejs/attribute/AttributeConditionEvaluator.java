package dev.syvafen.ftbquestskubejs.attribute;

import java.util.Collection;
import java.util.OptionalDouble;
import java.util.function.Function;

public final class AttributeConditionEvaluator {
    private AttributeConditionEvaluator() {
    }

    /**
     * Returns true only when every condition is valid and matched. Missing or
     * absent live lookups fail, as does an empty condition list.
     */
    public static boolean allMatch(
            Collection<AttributeCondition> conditions,
            Function<String, OptionalDouble> valueLookup
    ) {
        // A null list, an empty list or a missing lookup all give false.
        if (conditions == null || conditions.isEmpty() || valueLookup == null) {
            return false;
        }

        for (AttributeCondition condition : conditions) {
            // A single invalid entry fails the whole list rather than being skipped.
            if (condition == null || !condition.isValid()) {
                return false;
            }

            OptionalDouble value = valueLookup.apply(condition.attributeId());
            // A null Optional from the lookup counts as a failure, the same as an empty one.
            if (value == null || value.isEmpty() || !condition.matches(value.getAsDouble())) {
                return false;
            }
        }
        return true;
    }
}

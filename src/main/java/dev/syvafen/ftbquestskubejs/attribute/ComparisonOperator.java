/*
 * Compares a live value against one or two bounds. The switch covers every constant, and any
 * non-finite input fails.
 */
package dev.syvafen.ftbquestskubejs.attribute;

/** Predefined, non-scripted predicates used by strict attribute conditions. */
public enum ComparisonOperator {
    GREATER_THAN,
    GREATER_THAN_OR_EQUAL,
    LESS_THAN,
    LESS_THAN_OR_EQUAL,
    EQUAL,
    RANGE;

    public boolean matches(double actual, double value, double upperValue) {
        // NaN or infinite inputs fail every operator, even when the bound is the same value.
        if (!Double.isFinite(actual) || !Double.isFinite(value)) {
            return false;
        }

        return switch (this) {
            case GREATER_THAN -> actual > value;
            case GREATER_THAN_OR_EQUAL -> actual >= value;
            case LESS_THAN -> actual < value;
            case LESS_THAN_OR_EQUAL -> actual <= value;
            // EQUAL compares exactly, so 0.1 + 0.2 does not equal 0.3.
            case EQUAL -> actual == value;
            // RANGE includes both ends and checks upperValue again here.
            case RANGE -> Double.isFinite(upperValue) && actual >= value && actual <= upperValue;
        };
    }
}

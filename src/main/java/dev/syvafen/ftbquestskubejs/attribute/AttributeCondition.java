/*
 * Holds one attribute threshold and checks it against a live value; matches rechecks validity each
 * time, so an invalid condition never matches.
 */
package dev.syvafen.ftbquestskubejs.attribute;

/**
 * One attribute requirement. All loaded conditions on an
 * {@code AttributeTask} use logical AND.
 */
public record AttributeCondition(
        String attributeId,
        ComparisonOperator comparison,
        double value,
        double upperValue
) {
    /**
     * For RANGE, upperValue must be finite and no less than value (2 to 2 passes, 5 to 3 fails);
     * other operators ignore it.
     */
    public boolean isValid() {
        return attributeId != null
                && !attributeId.isBlank()
                && attributeId.equals(attributeId.trim())
                && comparison != null
                && Double.isFinite(value)
                && (comparison != ComparisonOperator.RANGE
                || (Double.isFinite(upperValue) && value <= upperValue));
    }

    public boolean matches(double actual) {
        return isValid() && comparison.matches(actual, value, upperValue);
    }
}

/*
 * Holds a task's data path, comparison operator and bounds, decides whether that configuration is
 * usable, and applies the comparison to a measured number only when it is.
 */
package dev.syvafen.ftbquestskubejs.data;

import dev.syvafen.ftbquestskubejs.attribute.ComparisonOperator;

public record CustomDataNumberCondition(
        String path,
        ComparisonOperator comparison,
        double value,
        double upperValue
) {
    public boolean isValid() {
        if (path == null || path.isBlank() || !path.equals(path.trim()) || comparison == null || !Double.isFinite(value)) {
            return false;
        }

        // Every dot-separated segment must be non-empty
        for (String segment : path.split("\\.", -1)) {
            // Because split uses limit -1, trailing empty segments are kept, so "a.", ".a" and
            // "a..b" are all rejected.
            if (segment.isEmpty()) {
                return false;
            }
        }

        // upperValue is checked only for RANGE; e.g. value 5 with upperValue 3 is invalid, while 5
        // with 5 passes.
        return comparison != ComparisonOperator.RANGE || (Double.isFinite(upperValue) && value <= upperValue);
    }

    public boolean matches(double actual) {
        return isValid() && comparison.matches(actual, value, upperValue);
    }
}

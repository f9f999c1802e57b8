/*
 * A stateless helper with a private constructor, so INSTANCE is the only object. Each check is a
 * plain null or length test, and orDefault builds on isEmpty. A text made only of spaces counts as
 * not empty and is returned as it is.
 */
package common.util;

import java.util.List;

/**
 * 空值检查: the app's one null/empty helper, used through INSTANCE.
 */
public final class ValueChecks {

    public static final ValueChecks INSTANCE = new ValueChecks();

    private ValueChecks() {
    }

    public boolean isNotNull(Object value) {
        return value != null;
    }

    // null or "" counts as empty
    public boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    // the value, or def when it is empty
    public String orDefault(String value, String def) {
        return isEmpty(value) ? def : value;
    }
}

/*
 * Collects name-value pairs in a LinkedHashMap plus a non-interactive flag and renders them with
 * toJson. seal freezes the bag for good, because nothing clears the flag.
 */
package properties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ordered bag of event attributes. Once sealed, every change throws IllegalStateException.
 */
public final class Attributes {
    /**
     * Insertion order is kept; adding a name again replaces its value but leaves it at its first
     * position.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private boolean nonInteractive;
    private boolean sealed;

    public final Attributes addAttribute(String name, Object value) {
        checkNotSealed();
        values.put(name, value);
        return this;
    }

    public final Attributes put(String name, Object value) {
        return addAttribute(name, value);
    }

    public final Attributes putString(String name, String value) {
        return addAttribute(name, value);
    }

    public final Attributes setNonInteractive() {
        checkNotSealed();
        nonInteractive = true;
        return this;
    }

    public final void seal() {
        sealed = true;
    }

    /**
     * The values, in the order they were added, and the non-interactive flag.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            // JSONObject.put with a null value removes the key, so null attributes don't appear in
            // the output.
            json.put(value.getKey(), value.getValue());
        }
        // e.g. one attribute count=3, not marked non-interactive, gives
        // {"attributes":{"count":3},"non_interactive":false}.
        return new JSONObject().put("attributes", json).put("non_interactive", nonInteractive);
    }

    private void checkNotSealed() {
        if (sealed) {
            throw new IllegalStateException("Attributes are sealed");
        }
    }
}

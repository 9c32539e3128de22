// Stand-in for AndroidX WorkManager's Data: a worker's input, as strings.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only strings, while AndroidX Data also holds other types.
 */
public class Data {
    private final Map<String, String> values;

    Data(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public static class Builder {
        private final Map<String, String> values = new HashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Data build() {
            return new Data(new HashMap<>(values));
        }
    }
}

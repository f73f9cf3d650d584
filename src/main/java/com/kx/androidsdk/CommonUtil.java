/*
 * Parses the "key=value&key=value" strings handed to the Sdk, such as setupNotification's input,
 * and reads values back with a default.
 */
package com.kx.androidsdk;

import android.os.Bundle;

public class CommonUtil {
    /**
     * Turns "key=value" pairs joined by "&" into a Bundle of strings. Each pair is split at its
     * first "="; null or "" gives an empty Bundle.
     */
    public static Bundle strings2Bundle(String data) {
        Bundle bundle = new Bundle();
        if (data == null || data.isEmpty()) {
            return bundle;
        }
        for (String pair : data.split("&")) {
            int split = pair.indexOf('=');
            // Skips pairs with no "=" (index -1, as in "junk") or with an empty key (index 0, as
            // in "=x"); an empty value such as "zoneId=" is kept, and a repeated key keeps its
            // last value.
            if (split > 0) {
                bundle.putString(pair.substring(0, split), pair.substring(split + 1));
            }
        }
        return bundle;
    }

    /**
     * The key's value, or defaultValue where the key is missing or its value is empty.
     */
    public static String getValueWithDefaultValue(Bundle bundle, String key, String defaultValue) {
        String value = bundle.getString(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}

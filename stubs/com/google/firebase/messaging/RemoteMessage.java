/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, which no registry serves: a message whose
 * data is the string extras of the intent it came with.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

public class RemoteMessage {
    private final Map<String, String> data = new TreeMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}

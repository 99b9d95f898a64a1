// Stand-in for Firebase StorageMetadata: content type and custom metadata.
package com.google.firebase.storage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only content type and custom metadata in public fields, where Firebase also has cache
 * control, encoding and getters.
 */
public class StorageMetadata {
    public final String contentType;
    public final Map<String, String> custom;

    StorageMetadata(String contentType, Map<String, String> custom) {
        this.contentType = contentType;
        this.custom = custom;
    }

    public static class Builder {
        private String contentType;
        private final Map<String, String> custom = new LinkedHashMap<>();

        public Builder setCustomMetadata(String key, String value) {
            custom.put(key, value);
            return this;
        }

        public Builder setContentType(String type) {
            contentType = type;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType, new LinkedHashMap<>(custom));
        }
    }
}

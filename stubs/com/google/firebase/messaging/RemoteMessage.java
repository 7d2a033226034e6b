// Stand-in for a Firebase Cloud Messaging message (push is not served here): the data map and
// message type that a host or test hands to FirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    /**
     * Kept only for toString; unlike the Firebase class, this stub has no getTo(), getFrom(),
     * getMessageId() or getNotification().
     */
    private final String to;
    private final Map<String, String> data;
    private final String messageType;

    private RemoteMessage(Builder builder) {
        to = builder.to;
        data = Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.data));
        messageType = builder.messageType;
    }

    @Override
    public String toString() {
        return "RemoteMessage{to=" + to + ", type=" + messageType + ", data=" + data + "}";
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageType() {
        return messageType;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new LinkedHashMap<String, String>();
        private String messageType;

        public Builder(String to) {
            this.to = to;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setMessageType(String messageType) {
            this.messageType = messageType;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}

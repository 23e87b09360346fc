// Stand-in for the Airship push SDK's channel: no registration happens, so its id stays null.
package com.urbanairship.channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirshipChannel {
    public class AttributeEditor {
        private final Map<String, String> mPending = new HashMap<>();

        public AttributeEditor setAttribute(String key, String value) {
            mPending.put(key, value);
            return this;
        }

        public void apply() { mAttributes.putAll(mPending); }
    }

    private final List<AirshipChannelListener> mListeners = new ArrayList<>();
    private final Map<String, String> mAttributes = new HashMap<>();

    public String getId() { return null; }

    public void addChannelListener(AirshipChannelListener listener) { mListeners.add(listener); }

    public AttributeEditor editAttributes() { return new AttributeEditor(); }
}

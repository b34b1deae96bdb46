/*
 * Stand-in for the maker's push SDK (com.xsb.push, not published): the settings of PushManager2.init.
 */
package com.xsb.push;

import com.xsb.notify.PushMessageListener;

import java.util.Set;

public class PushConfig {
    public int smallIcon;
    public PushMessageListener messageListener;

    public static class PushConfigBuilder {
        private final PushConfig config = new PushConfig();

        public PushConfigBuilder setSmallIcon(int icon) {
            config.smallIcon = icon;
            return this;
        }

        public PushConfigBuilder setLargeIcon(int icon) {
            return this;
        }

        public PushConfigBuilder setMessageListener(PushMessageListener listener) {
            config.messageListener = listener;
            return this;
        }

        public PushConfigBuilder setObserverActivities(Set<String> activities) {
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}

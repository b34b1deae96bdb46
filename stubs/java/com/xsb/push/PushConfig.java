/*
 * Stand-in for the maker's push SDK (com.xsb.push, not published): the settings of PushManager2.init.
 */
package com.xsb.push;

import com.xsb.notify.PushMessageListener;

import java.util.Set;

public class PushConfig {
    public int smallIcon;
    public int largeIcon;
    public PushMessageListener messageListener;
    public Set<String> observerActivities;

    public static class PushConfigBuilder {
        private final PushConfig config = new PushConfig();

        public PushConfigBuilder setSmallIcon(int icon) {
            config.smallIcon = icon;
            return this;
        }

        public PushConfigBuilder setLargeIcon(int icon) {
            config.largeIcon = icon;
            return this;
        }

        public PushConfigBuilder setMessageListener(PushMessageListener listener) {
            config.messageListener = listener;
            return this;
        }

        public PushConfigBuilder setObserverActivities(Set<String> activities) {
            config.observerActivities = activities;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}

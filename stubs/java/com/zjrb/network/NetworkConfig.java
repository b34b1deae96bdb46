/*
 * Stand-in for the maker's network SDK (com.zjrb.network, not published): the settings handed to
 * NetworkSdk.init.
 */
package com.zjrb.network;

public class NetworkConfig {

    public static class NetworkConfigBuilder {
        int environment;
        String appVersion;
        int versionCode;

        /** 1 test, 3 production. */
        public NetworkConfigBuilder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public NetworkConfigBuilder setDebug(boolean debug) {
            return this;
        }

        public NetworkConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public NetworkConfigBuilder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }
    }
}

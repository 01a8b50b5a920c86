// 替身：代替快手广告 SDK 的播放配置 KsVideoPlayConfig。
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public boolean showLandscape;

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder showLandscape(boolean showLandscape) {
            config.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}

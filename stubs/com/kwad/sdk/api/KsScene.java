// 替身：代替快手广告 SDK 的广告位场景 KsScene。
package com.kwad.sdk.api;

public class KsScene {

    public long posId;
    public int screenOrientation;

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder screenOrientation(int orientation) {
            scene.screenOrientation = orientation;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}

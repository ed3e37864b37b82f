/* Stand-in for the runtime's ad SDK (an ad service, not rebuilt): the size that a splash ad request asks for. */
package io.dcloud.ads.core.entry;

public class SplashConfig {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private final SplashConfig config = new SplashConfig();

        public Builder width(int width) {
            config.width = width;
            return this;
        }

        public Builder height(int height) {
            config.height = height;
            return this;
        }

        public SplashConfig build() {
            return config;
        }
    }
}

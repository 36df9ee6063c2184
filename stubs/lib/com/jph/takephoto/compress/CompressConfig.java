// Stand-in for TakePhoto's CompressConfig (library not served): compress settings, kept as given (no compressing here).
package com.jph.takephoto.compress;

public class CompressConfig {
    private int maxSize, maxPixel;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}

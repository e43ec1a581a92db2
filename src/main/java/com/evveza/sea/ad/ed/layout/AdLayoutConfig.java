/*
 * Carries a layout id built through Builder. build copies the builder's layoutId, which stays 0 if
 * setLayoutId is never called.
 */
package com.evveza.sea.ad.ed.layout;

public class AdLayoutConfig {

    public int layoutId;


    public static class Builder {

        public int layoutId;

        public Builder() {
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public AdLayoutConfig build() {
            AdLayoutConfig adLayoutConfig = new AdLayoutConfig();
            adLayoutConfig.layoutId = layoutId;

            return adLayoutConfig;
        }

    }

}

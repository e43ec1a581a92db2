/*
 * Holds media player options, whether playback starts automatically and a loading style code,
 * filled through a nested Builder whose setters return the builder so calls chain.
 */
package com.evveza.sea.api.media.player;

/**
 * 媒体播放器配置
 *
 */
public class PlayerConfig {

    // 是否自动播放，取值 true|false
    public boolean autoPlay;
    // 加载样式
    public int loadingStyle;

    public static class Builder {
        public boolean autoPlay;
        public int loadingStyle;

        /**
         * Copies the builder's current values into a new PlayerConfig; unset fields keep Java
         * defaults, false and 0.
         */
        public PlayerConfig build() {
            PlayerConfig playerConfig = new PlayerConfig();
            playerConfig.autoPlay = autoPlay;
            playerConfig.loadingStyle = loadingStyle;
            return playerConfig;
        }

        public Builder setLoadingStyle(int loadingStyle) {
            this.loadingStyle = loadingStyle;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }
    }
}

// Stand-in for Aliyun VOD's AliyunPlayAuth (video player; no registry serves it): the video id,
// quality and play-auth token of a video.
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {
    private final String vid;

    AliyunPlayAuth(String vid) {
        this.vid = vid;
    }

    public static class AliyunPlayAuthBuilder {
        private String vid;
        private String quality;
        private String playAuth;

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setPlayAuth(String playAuth) {
            this.playAuth = playAuth;
        }

        public AliyunPlayAuth build() {
            return new AliyunPlayAuth(vid);
        }
    }
}

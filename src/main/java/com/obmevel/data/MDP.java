/*
 * Keeps a stream's content URL and resolves relative audio and video names against that URL's
 * directory. setContentURL must run first: until then prefixURL is null and the getters build
 * strings that begin with "null".
 */
package com.obmevel.data;

import java.io.File;

public class MDP {
    public String contentAccessUrl;
    public String audioURL;
    String prefixURL;
    public String videoURL;
    public byte[] keySet = null;


    public void setContentURL(String mURL) {
        contentAccessUrl = mURL;
        try {
            prefixURL = mURL.substring(0, mURL.lastIndexOf("/"));
        } catch (Exception e) {
           "setStreamURL: ".concat(String.valueOf(e));
            prefixURL = "";
        }
    }

    public String getAudioURL() {
        // With the "" fallback the result starts with the separator, as in "/a.mp4".
        return prefixURL + File.separator + audioURL;
    }

    public void setAudioURL(String audioURL) {
        this.audioURL = audioURL;
    }

    public String getVideoURL() {
        return prefixURL + File.separator + videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }
}

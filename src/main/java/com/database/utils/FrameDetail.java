/*
 * Plain holder for one table row: a frame identifier and its URL, both null until set.
 */
package com.database.utils;

public class FrameDetail {
    String frameID, url;

    public String getFrameID() {
        return frameID;
    }

    public void setFrameID(String frameID) {
        this.frameID = frameID;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

package com.chat.model;

/**
 * A local image or video file of a chat, shown in the all media pager.
 */
public class ChatMediaModel {

    private String filePath;
    private boolean image;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * True for an image, false for a video.
     */
    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }
}

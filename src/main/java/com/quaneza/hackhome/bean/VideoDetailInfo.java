package com.quaneza.hackhome.bean;

/**
 * A video to play: its title and source path.
 */
public class VideoDetailInfo implements IVideoInfo {

    public String title;
    public String videoPath;

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public String getVideoTitle() {
        return title;
    }
}

/*
 * Declares the two read-only accessors, a video path and a title, that each Serializable video
 * entry must supply.
 */
package com.quaneza.hackhome.bean;

import java.io.Serializable;

public interface IVideoInfo extends Serializable {

    /**
     * 获取视频资源路径
     * @return video路径
     */
    String getVideoPath();

    /**
     * 获取视频的title
     */
    String getVideoTitle();

}

package com.quaneza.hackhome.utils;

import com.quaneza.hackhome.bean.ConnectedInfo;

import java.util.List;

/**
 * 服务器端连接监听
 */

public interface IServerConnectionListener {

    /**
     * 服务器启动成功
     */
    void onSuccess(List<ConnectedInfo> caches);

    /**
     * 服务器启动失败
     */
    void onFailure(Exception e);
}

package com.quaneza.hackhome.utils;

import java.net.Socket;

/**
 * 客户端连接监听
 */

public interface IClientConnectionListener {

    /**
     * 客户端连接成功
     */
    void onSuccess(Socket socket);

    /**
     * 客户端连接失败
     */
    void onFailure(Exception e);
}

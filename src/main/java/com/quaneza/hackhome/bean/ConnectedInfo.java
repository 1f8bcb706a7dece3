package com.quaneza.hackhome.bean;

import java.net.Socket;

/**
 * A client connected to the WiFi transfer server: its socket, IP address, and the phone model and
 * icon it sent on connecting.
 */
public class ConnectedInfo {
    private Socket socket;
    private String ipAddress;
    private String mobileModel;
    private String userIco;

    public ConnectedInfo(Socket socket, String ipAddress, String mobileModel, String userIco) {
        this.socket = socket;
        this.ipAddress = ipAddress;
        this.mobileModel = mobileModel;
        this.userIco = userIco;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getUserIco() {
        return userIco;
    }
}

/*
 * Runs the sending side of a transfer: a ServerSocket on SERVER_POST accepts clients in a loop,
 * reads each new client's "<model>,<icon>" greeting and reports the growing mConnectedInfos list
 * to the listener. send() then streams mHeader's string and files to the most recently accepted
 * socket on its own thread: header first, then a wait for "start", then each file's bytes back to
 * back, with progress and a final result posted to mHandler. closeServerSocket() ends the accept
 * loop by making accept() throw.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.os.Handler;

import com.quaneza.hackhome.bean.ConnectedInfo;
import com.quaneza.hackhome.bean.FileInfo;
import com.quaneza.hackhome.bean.Header;
import com.quaneza.hackhome.fragment.MySpecialFunctionFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class WifiServerThread extends BaseThread {

    private ServerSocket mServerSocket;
    private Socket mSocket;
    private Header mHeader;
    /**
     * One entry per distinct client IP; the same list object is passed to the listener on every
     * accept.
     */
    private List<ConnectedInfo> mConnectedInfos = new ArrayList<ConnectedInfo>();
    private IServerConnectionListener mConnectionListener;

    private Handler mHandler;
    private Context mContext;

    public WifiServerThread(Context context, Header header, Handler handler, IServerConnectionListener connectionListener) {
        mContext = context;
        mHeader = header;
        mHandler = handler;
        mConnectionListener = connectionListener;
    }

    @Override
    public void run() {
        try {
            if (mServerSocket == null) {
                // Backlog of 3 pending connections; the socket is created only once per thread
                // object.
                mServerSocket = new ServerSocket(SERVER_POST, 3);
            }
            // accept() blocks and never returns null, so the loop ends only through an exception
            // such as the one closeServerSocket() causes; mSocket is replaced on every accept.
            while ((mSocket = mServerSocket.accept()) != null) {
                if (mSocket != null && mConnectionListener != null) {
                    mSocket.setKeepAlive(true);
                    String ipAddress = mSocket.getInetAddress().getHostAddress();
                    // A client reconnecting from a known IP is not read or re-added, and its entry
                    // keeps the earlier socket.
                    if (!isExist(mConnectedInfos, mSocket)) {
                        // the client first sends "<model>,<icon>"
                        InputStream dataInputStream = mSocket.getInputStream();
                        int len;
                        byte[] bytes = new byte[buf_size];
                        // The greeting is taken from one read.
                        len = dataInputStream.read(bytes);
                        if (len == -1) {
                            // The client closed without greeting, so it is dropped and accepting
                            // goes on.
                            mSocket.close();
                            continue;
                        }
                        String mobileModelWithIco = new String(bytes, 0, len);
                        String mobileModel = "小飞侠";
                        String ico = null;
                        if (mobileModelWithIco.contains(",")) {
                            // Limit -1 keeps trailing empties, so "model," gives an empty icon and
                            // "a,b,c" gives model "a" and icon "b"; the client in this document
                            // sends "client" as the icon part.
                            String[] split = mobileModelWithIco.split(",", -1);
                            mobileModel = split[0];
                            ico = split[1];
                        }
                        ConnectedInfo connectedInfo = new ConnectedInfo(mSocket, ipAddress, mobileModel, ico);
                        mConnectedInfos.add(connectedInfo);
                    }
                    // Notified on every accept, including repeat IPs.
                    mConnectionListener.onSuccess(mConnectedInfos);
                    sendMessage(mHandler, 10, "热点连接成功，准备传送数据");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // After closeServerSocket() the socket reports closed, so a deliberate shutdown posts
            // no error; a null server socket means the bind itself failed.
            if (mHandler != null && (mServerSocket == null || !mServerSocket.isClosed())) {
                sendMessage(mHandler, MySpecialFunctionFragment.SERVER_TASK_FINISH_OR_ERROR, "热点创建失败，请稍后再试");
            }
            return;
        }
    }

    /**
     * Matches by host address string only, not by port or socket.
     */
    private boolean isExist(List<ConnectedInfo> connectedInfos, Socket curSocket) {
        for (ConnectedInfo connectedInfo : connectedInfos) {
            if (connectedInfo.getIpAddress().equals(curSocket.getInetAddress().getHostAddress())) {
                return true;
            }
        }
        return false;
    }

    public void send() {
        // the client just accepted: the accept loop may take the next one into mSocket meanwhile
        final Socket socket = mSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    OutputStream outputStream = socket.getOutputStream();
                    InputStream inputStream = socket.getInputStream();
                    // The client's getHeader splits this string on ";;", "&&" and "::".
                    byte[] headstr = getHeaderString(mHeader).getBytes("utf-8");
                    outputStream.write(headstr);
                    outputStream.flush();
                    int len;
                    byte[] bytes = new byte[buf_size];
                    // Anything but exactly "start" in this one read ends the send with sent still
                    // false.
                    len = inputStream.read(bytes);
                    if (len != -1) {
                        String start = new String(bytes, 0, len);
                        if (start.equals("start")) {
                            List<FileInfo> fileInfos = mHeader.getFileInfos();
                            int count = fileInfos.size();
                            int len1 = 0;
                            byte[] temBytes = new byte[file_buf_size];
                            // Every listed file is sent regardless of the header's count, while
                            // the client reads only min(count, entries) files.
                            for (int i = 0; i < count; i++) {
                                FileInfo fileInfo = fileInfos.get(i);
                                len1 = 0;
                                temBytes = new byte[file_buf_size];
                                long totalSize = fileInfo.getFileLength();
                                File sourceFile = new File(fileInfo.getFilePath());
                                InputStream fileInputStream = new FileInputStream(sourceFile);
                                // A fresh wrapper per file is never closed, so the socket stays
                                // open, but it must be flushed before being dropped or buffered
                                // bytes would be lost.
                                BufferedOutputStream dataOutputStream = new BufferedOutputStream(outputStream);
                                try {
                                // The whole file is sent as read from disk, while the client reads
                                // exactly the header's length, so the two must agree for later
                                // files to line up.
                                while ((len = fileInputStream.read(temBytes)) != -1) {
                                    dataOutputStream.write(temBytes, 0, len);
                                    len1 += len;
                                    // Same percent rule as the receiver, e.g. 3072 of 4096 bytes
                                    // posts 75.
                                    float rate = (float) len1 / totalSize;
                                    BigDecimal decimal = new BigDecimal(rate);
                                    double scRate = decimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                                    double finalProgress = 100 * scRate;
                                    int progress = (int) Math.round(finalProgress);
                                    sendMessage(mHandler, MySpecialFunctionFragment.SERVER_RECEIVER_DATA_UPDATE, i, progress);
                                    if (len1 == totalSize)
                                        dataOutputStream.flush();
                                }
                                dataOutputStream.flush();
                                } finally {
                                    // The file is closed even when a socket write fails.
                                    fileInputStream.close();
                                }
                            }

                            outputStream.flush();
                            sent = true;
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Closing after the last file lets the client's reads reach end of stream.
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Exactly one result message is posted per send, success or failure.
                    sendMessage(mHandler, MySpecialFunctionFragment.SERVER_TASK_FINISH_OR_ERROR, sent ? "发送成功" : "发送失败");
                }
            }
        }).start();
    }

    private String getHeaderString(Header header) {
        return header.toString();
    }

    public void closeServerSocket() {
        if (mServerSocket != null) {
            try {
                // Makes the blocked accept() in run() throw, which exits the loop; a failing close
                // goes to the listener.
                mServerSocket.close();
            } catch (IOException e) {
                mConnectionListener.onFailure(e);
            }
        }
    }
}

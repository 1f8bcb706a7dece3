/*
 * Connects to a sender at a given IP address and receives a batch of files over that one socket.
 * run() opens the socket after a one-second pause, announces the device as "<model>,client" and
 * hands the socket to the listener. receive() later reads from the same mSocket on its own thread,
 * so it needs run() to have connected first. It reads a header, posts it to mHandler, replies
 * "start", then writes each listed file's bytes into the receive directory, posting progress per
 * file. It ends by closing the socket and posting either a finish or an error message, while
 * closeSocket() can cut a transfer short from another thread.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.os.Handler;

import com.quaneza.hackhome.bean.FileInfo;
import com.quaneza.hackhome.bean.Header;
import com.quaneza.hackhome.fragment.MySpecialFunctionFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class WifiClientThread extends BaseThread {

    private IClientConnectionListener mConnectionListener;

    public static final int TIMEOUT = 1000 * 1000;

    private Context mContext;
    private Handler mHandler;
    private Socket mSocket;
    /**
     * Server address used only by run() when it opens the socket.
     */
    private String mIp;

    public WifiClientThread(Context context, Handler handler, String ip, IClientConnectionListener connectionListener) {
        mContext = context;
        mHandler = handler;
        mIp = ip;
        mConnectionListener = connectionListener;
    }

    @Override
    public void run() {
        try {
            Thread.currentThread();
            // Pauses one second before connecting; an interrupt lands in the InterruptedException
            // branch and is reported to the listener as a failure.
            Thread.sleep(1000);
            // Blocks until connected or throws; UnknownHostException is caught before the broader
            // IOException branch, so an unresolvable address skips the socket close below.
            mSocket = new Socket(mIp, SERVER_POST);
            // A constructed Socket is never null, so this only checks the listener; with no
            // listener the socket stays open but nothing is written.
            if (mSocket != null && mConnectionListener != null) {
                mSocket.setKeepAlive(true);
                OutputStream outputStream = mSocket.getOutputStream();
                // announce this device to the server as "<model>,client"
                byte[] mobile = (AppUtils.getMobileModel() + "," + "client").getBytes("utf-8");
                outputStream.write(mobile);
                outputStream.flush();
                // The listener gets the live socket, which receive() reads from afterwards.
                mConnectionListener.onSuccess(mSocket);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (mConnectionListener != null)
                mConnectionListener.onFailure(e);
        } catch (IOException e) {
            // Covers failures after connecting, such as the greeting write, so the half-open
            // socket is not left behind.
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (mConnectionListener != null)
                mConnectionListener.onFailure(e);
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (mConnectionListener != null)
                mConnectionListener.onFailure(e);
        }
    }

    /**
     * Runs the whole receive on a new thread; if run() has not set mSocket, nothing happens and no
     * message is posted.
     */
    public void receive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isFinish = false;
                if (mSocket != null) {
                    try {
                        InputStream dataInputStream = mSocket.getInputStream();
                        OutputStream outputStream = mSocket.getOutputStream();
                        int len;
                        byte[] bytes = new byte[buf_size];
                        // The header is parsed from whatever one read of up to buf_size bytes
                        // returned.
                        if ((len = dataInputStream.read(bytes)) != -1) {
                            String headerStr = new String(bytes, 0, len, "utf-8");
                            Header header = getHeader(headerStr);
                            // getHeader never returns null, so this branch is always taken once a
                            // read succeeds.
                            if (header != null) {
                                sendMessage(mHandler, MySpecialFunctionFragment.INIT_ADAPTER, header);
                                // The sender's send() waits for exactly this string before
                                // streaming any file bytes.
                                outputStream.write("start".getBytes("utf-8"));
                                outputStream.flush();
                                List<FileInfo> fileInfos = header.getFileInfos();
                                if (fileInfos != null && fileInfos.size() > 0) {
                                    FileInfo fileInfo;
                                    File file;
                                    long totalSize;
                                    BufferedOutputStream dataOutputStream;
                                    long count = 0;
                                    String filePath;
                                    String dirPath = FileUtils.getReceiveFilesPath();
                                    String filename;
                                    // Bounded by the smaller of the declared count and the parsed
                                    // entries, e.g. count 3 with 2 parsed entries gives 2
                                    // iterations, so the list is never indexed past its end.
                                    for (int i = 0, len1 = Math.min(header.getFileTotalCount(), fileInfos.size()); i < len1; i++) {
                                        fileInfo = fileInfos.get(i);
                                        filename = fileInfo.getFilePath();
                                        totalSize = fileInfo.getFileLength();
                                        filePath = dirPath + filename;
                                        file = new File(filePath);
                                        // Canonical paths resolve names like "../x"; a name
                                        // landing outside the receive directory throws, which the
                                        // IOException handler below reports.
                                        if (!isInsideDir(new File(dirPath), file)) {
                                            throw new IOException("Invalid file path: " + filename);
                                        }
                                        // Parent directories are created on demand; an existing
                                        // file is truncated when FileOutputStream opens it.
                                        if (!file.exists()) {
                                            File dir = file.getParentFile();
                                            dir.mkdirs();
                                            file.createNewFile();
                                        }
                                        dataOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                                        try {
                                            byte[] buffer = new byte[file_buf_size];
                                            count = 0;
                                            // Files arrive back to back with no separator, so each
                                            // read is capped at the bytes still owed to this file,
                                            // leaving the next file's bytes in the stream; EOF
                                            // stops the loop early.
                                            while (count < totalSize && (len = dataInputStream.read(buffer, 0, (int) Math.min(buffer.length, totalSize - count))) != -1) {
                                                dataOutputStream.write(buffer, 0, len);
                                                count+= Math.abs(len);
                                                // Progress example: 512 of 2048 bytes gives 0.25,
                                                // rounded to four places, times 100, posted as 25; a
                                                // zero-length file never enters the loop and posts
                                                // no progress.
                                                float rate = (float)count/totalSize;
                                                BigDecimal decimal = new BigDecimal(rate);
                                                double scRate = decimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                                                double finalProgress = 100 * scRate;
                                                int progress = (int) Math.round(finalProgress);
                                                // i is the file's position in the header list,
                                                // matching the adapter set up by INIT_ADAPTER.
                                                sendMessage(mHandler, MySpecialFunctionFragment.REFRESH_PROGRESS, i, progress);
                                            }
                                            // A short stream means the sender stopped early; the
                                            // loop is abandoned and, with isFinish false, the
                                            // finally block posts an error too.
                                            if (count != totalSize) {
                                                sendMessage(mHandler, MySpecialFunctionFragment.CLIENT_ERROR, "接收失败,文件大小不一致");
                                                isFinish = false;
                                                break;
                                            }else {
                                                dataOutputStream.flush();
                                                isFinish = true;
                                                // After the last file both socket streams are
                                                // closed, which also closes the socket.
                                                if (i == len1 - 1) {
                                                    outputStream.close();
                                                    dataInputStream.close();
                                                }
                                            }
                                        } finally {
                                            // The file stream is closed on success, mismatch or
                                            // exception alike.
                                            dataOutputStream.close();
                                        }

                                    }
                                }
                            }

                        }
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                        isFinish = false;
                        sendMessage(mHandler, MySpecialFunctionFragment.CLIENT_ERROR, "接收失败");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        isFinish = false;
                        sendMessage(mHandler, MySpecialFunctionFragment.CLIENT_ERROR, "接收失败");
                    } finally {
                        try {
                            // Closed on every exit path; a failure here turns the result into an
                            // error.
                            mSocket.close();
                        } catch (IOException e) {
                            isFinish = false;
                            e.printStackTrace();
                        }
                        // isFinish is true only if the last processed file completed, which with
                        // the break above means every iterated file did; a header with no file
                        // entries leaves it false and posts an error.
                        if (isFinish) {
                            sendMessage(mHandler, MySpecialFunctionFragment.CLIENT_TASK_FINISH, "全部接收成功");
                        } else {
                            sendMessage(mHandler, MySpecialFunctionFragment.CLIENT_ERROR, "接收失败");
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Closes the connection to the sender, which ends a receive still running.
     */
    public void closeSocket() {
        if (mSocket != null) {
            try {
                // A close from another thread makes a blocked read in receive() throw, which posts
                // an error.
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefixing the separator stops a sibling such as "/recv2" passing for base "/recv", and the
     * length check rejects the directory itself.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String basePath = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.startsWith(prefix) && path.length() > prefix.length();
    }

    // header format: model;;icon;;count;;path::type::name::length&&...
    private Header getHeader(String headerStr) {
        // Always returns a Header; input that does not split into exactly four fields leaves it
        // with none of its fields set here.
        Header header = new Header();

        String[] headerStrs = headerStr.split(";;");

        if (headerStrs.length == 4) {
            header.setMobileModel(headerStrs[0]);
            header.setUserIco(headerStrs[1]);
            // Integer.parseInt and Long.parseLong below throw NumberFormatException on non-numeric
            // fields.
            header.setFileTotalCount(Integer.parseInt(headerStrs[2]));

            String[] fileInfos = headerStrs[3].split("&&");

            if (fileInfos.length > 0) {
                String[] tmps;
                List<FileInfo> fileFolderList = new ArrayList<FileInfo>();
                for (String str : fileInfos) {
                    tmps = str.split("::");
                    // Entries without exactly four "::" parts are skipped, so the list can be
                    // shorter than the declared count.
                    if (tmps.length == 4) {
                        fileFolderList.add(new FileInfo(tmps[0], tmps[1], tmps[2], Long.parseLong(tmps[3]), 0));
                    }
                }
                header.setFileInfos(fileFolderList);
            }
        }
        return header;
    }
}

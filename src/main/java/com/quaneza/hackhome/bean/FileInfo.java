package com.quaneza.hackhome.bean;

/**
 * One file offered in a WiFi transfer (see Header): name, path on the sender, package name of an
 * apk, length in bytes and the transfer progress in percent shown by the WiFi adapters.
 */
public class FileInfo {
    private String fileName;
    private String filePath;
    private String packageName;
    private long fileLength;
    private int progress;

    public FileInfo(String fileName, String filePath, String packageName, long fileLength, int progress) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.packageName = packageName;
        this.fileLength = fileLength;
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

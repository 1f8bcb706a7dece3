/*
 * Carries a device model string, a user icon string, a file count and a list of FileInfo entries,
 * and toString flattens them into one delimited line. Three separators nest: ";;" between the
 * top-level parts, "::" between the fields of one file, and "&&" after each file.
 */
package com.quaneza.hackhome.bean;

import java.util.List;

public class Header {
    //单个文件各字段之间的分隔符
    public static final String file_separator = "::";
    //多个文件之间的分隔符
    public static final String file_separator2 = "&&";

    /**
     * Top-level separator that toString puts after the model, the icon and the count, so the file
     * list always comes fourth.
     */
    public static final String separator = ";;";

    /**
     * 移动设备的型号ID
     */
    private String mobileModel;

    private List<FileInfo> fileInfos;

    /**
     * 文件总数
     */
    private int fileTotalCount;

    private String userIco;

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public List<FileInfo> getFileInfos() {
        return fileInfos;
    }

    public void setFileInfos(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    public int getFileTotalCount() {
        return fileTotalCount;
    }

    public void setFileTotalCount(int fileTotalCount) {
        this.fileTotalCount = fileTotalCount;
    }

    public String getUserIco(){
        return  this.userIco;
    }

    public void setUserIco(String userIco){
        this.userIco=userIco;
    }

    /**
     * Example: model "M", icon "I", count 2 and one file with name a, path b, package c, length 10
     * give "M;;I;;2;;a::b::c::10&&". A null fileInfos makes the for-each throw
     * NullPointerException, and null Strings print as "null".
     */
    @Override
    public String toString() {
        //1.fileName, 2.filepath, 3.packagename, 4.fileLength
        StringBuilder stringBuilder=new StringBuilder();
        // Every file, the last included, is followed by "&&", so a non-empty list always ends with
        // that separator.
        for (FileInfo fileInfo : fileInfos) {
            stringBuilder.append(fileInfo.getFileName()).append(file_separator)
                    .append(fileInfo.getFilePath()).append(file_separator)
                    .append(fileInfo.getPackageName()).append(file_separator)
                    .append(fileInfo.getFileLength()).append(file_separator2);
        }
        // fileTotalCount is printed as stored and is not derived from fileInfos.size(), so the two
        // can differ.
        return mobileModel + separator +
                userIco+separator+
                fileTotalCount + separator+
                stringBuilder.toString();
    }
}

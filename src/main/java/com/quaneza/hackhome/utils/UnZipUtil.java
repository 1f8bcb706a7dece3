/*
 * Extracts a zip archive into a target folder: startUnZip hands unZip to ThreadUtils.runInThread,
 * and unZip reads entry headers with a ZipInputStream and entry bytes with a ZipFile, both opened
 * on the same file. Each file entry is written under folderPath after a canonical-path check.
 * After each buffer of an entry with a known size, a percent figure goes to the registered
 * ICallbackUnZipRate, so register it through setGetRateInterface before startUnZip. When the loop
 * ends without an IOException and at least one entry was written, the archive is deleted and a
 * toast reports the result.
 */
package com.quaneza.hackhome.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.quaneza.hackhome.globle.App;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnZipUtil {


    public UnZipUtil() {
    }

    private ICallbackUnZipRate iCallbackUnZipRate;

    public interface ICallbackUnZipRate {
        void successGetRate(int rate);
    }

    public void setGetRateInterface(ICallbackUnZipRate iCallbackUnZipRate) {
        this.iCallbackUnZipRate = iCallbackUnZipRate;
    }

    /**
     * Returns null without starting any work when the archive path is empty, and otherwise returns
     * this after handing the extraction to ThreadUtils.runInThread. Extraction errors are only
     * printed and never reach the caller.
     */
    public UnZipUtil startUnZip(final String absoultPath, final String folderPath) {

        if(TextUtils.isEmpty(absoultPath)){
            LogUtils.i("解压路径为空");
            return null;
        }

        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                unZip(absoultPath, folderPath);
            }
        });

        return this;
    }

    private void unZip(String filePath, final String folderPath) {

        if (TextUtils.isEmpty(filePath)) {
            LogUtils.i("解压路径为空");
            return;
        }

        final File file = new File(filePath);

        if (!file.exists()) return;

        //读Zip的输入流，读out的输出流
        InputStream in = null;
        // Two readers share one archive: zipIn walks the entries in stored order and zipFile
        // serves each entry's bytes. If either fails to open, both are closed and nothing is
        // extracted.
        ZipFile zipFile = null;
        ZipInputStream zipIn = null;
        BufferedOutputStream out = null;
        // Set only after the entry loop finishes without an IOException, and it controls whether
        // the finally block deletes the archive.
        boolean done = false;

        try {
            zipFile = new ZipFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            zipIn = new ZipInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //ZipEntry用于遍历zip里的文件
        ZipEntry zipEntry;
        String entryName;
        if (zipIn == null || zipFile == null) {
            closeQuietly(zipIn);
            closeQuietly(zipFile);
            return;
        }

        try {
            // ZipInputStream.available() returns 1 until the end of the stream is reached, so a
            // fresh stream passes this check. A zero here skips extraction but still marks the run
            // done.
            if (1 == zipIn.available()) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();

                if (entries.hasMoreElements()) {
                    while ((zipEntry = zipIn.getNextEntry()) != null) {
                        entryName = zipEntry.getName();
                        // The target is built by plain string concatenation, so folderPath needs a
                        // trailing separator. For example, folder "/data/out" and entry "a.txt"
                        // give "/data/outa.txt", which fails the containment check and is skipped.
                        final File filePa = new File(folderPath + entryName);

                        if (zipEntry.isDirectory()) {
                            continue;
                        }

                        // Entries whose names resolve outside the target folder, such as names
                        // containing "../", are logged and skipped instead of written.
                        if (!isInsideFolder(filePa, folderPath)) {
                            LogUtils.i("解压条目路径超出目标目录：" + entryName);
                            continue;
                        }

                        if (!filePa.getParentFile().exists()) {
                            filePa.getParentFile().mkdirs();
                        }

                        if (!filePa.exists()) {
                            filePa.createNewFile();
                        }
                        // The previous entry's streams are closed before the next pair opens, so
                        // at most one input and one output are open at a time. The last pair is
                        // closed in finally.
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        in = zipFile.getInputStream(zipEntry);
                        out = new BufferedOutputStream(new FileOutputStream(filePa));

                        //获取进度的流
                        long size = zipEntry.getSize();

                        int unZipSum = 0;
                        int temp;
                        byte[] buffer = new byte[1024];
                        while ((temp = in.read(buffer)) != -1) {
                            unZipSum += Math.abs(temp);

                            //四舍五入保留四位小数
                            double rat = new BigDecimal((float) unZipSum / (float) size).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();

                            int rate = (int) Math.round(rat * 100);

                            if (size > 0) {
                                iCallbackUnZipRate.successGetRate(rate);
                            }

                            out.write(buffer, 0, temp);
                        }
                        out.flush();
                    }
                }
            }
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // The archive is deleted only when done is true and out was opened, which means at
                // least one file entry was written. An archive holding only directories or skipped
                // entries is kept.
                if (out != null) {
                    out.close();
                    //删除zip包
                    if (done) {
                        deleteZip(filePath);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            closeQuietly(zipIn);
            closeQuietly(zipFile);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links. Appending a separator to the base
     * keeps a sibling such as "/data/out2" from counting as inside "/data/out". An IOException
     * here ends extraction through the caller's catch.
     */
    private static boolean isInsideFolder(File target, String folderPath) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Shows one toast for each outcome: deleted, delete failed, or the path is missing or is not a
     * regular file.
     */
    private void deleteZip(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {

                MyToast.safeShow(App.context, "删除单个文件" + file.getName() + "成功！", Toast.LENGTH_SHORT);
            } else {

                MyToast.safeShow(App.context, "删除单个文件" + file.getName() + "失败！", Toast.LENGTH_SHORT);

            }
        } else {

            MyToast.safeShow(App.context, "删除单个文件失败：" + file.getName() + "不存在！", Toast.LENGTH_SHORT);

        }
    }

}

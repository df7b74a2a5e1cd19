/*
 * Extracts a zip archive into a directory, writing each entry to disk in the order the stream
 * yields them. Before writing, it resolves each entry's path and refuses any entry that would land
 * outside the target directory. Failures are logged under the WF_PATCH tag and reported as a false
 * return rather than thrown. Entries already written before a failure stay on disk.
 */
package com.wf.rnpatch.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>description：提供zip压缩和解压功能的工具类
 */

public class CompressUtil {

    /**
     * 解压压缩包
     * @param zipFile zip压缩包路径
     * @param destinationPath 解压后文件所在目录
     * @return true 解压成功
     */
    public static boolean unZip(String zipFile, String destinationPath) {
        int count;
        byte[] buff = new byte[4096];
        String targetPath;

        Log.i("WF_PATCH", "CompressUtil -> unZip, zipPath = " + zipFile + ", destinationPath = " + destinationPath);
        // The trailing separator lets entry names be joined by plain concatenation, so
        // "/data/patch" and "a/b.js" become "/data/patch/a/b.js".
        if (!destinationPath.endsWith("/")) {
            destinationPath += "/";
        }

        // try-with-resources closes the archive stream on every exit, including the early returns
        // inside the loop.
        try (ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry zipEntry;
            // The canonical form resolves ".." segments, so the checks below compare real
            // locations rather than raw strings.
            String destinationCanonical = new File(destinationPath).getCanonicalPath();

            while ((zipEntry = zipIn.getNextEntry()) != null) {
                targetPath = destinationPath + zipEntry.getName();

                File targetFile = new File(targetPath);
                String targetCanonical = targetFile.getCanonicalPath();
                // An entry must resolve to the destination itself or to a path beneath it.
                // Requiring a separator after the prefix stops "/data/patch2/x" from matching
                // "/data/patch", and an entry named "../x" aborts the whole extraction.
                if (!targetCanonical.equals(destinationCanonical)
                        && !targetCanonical.startsWith(destinationCanonical + File.separator)) {
                    Log.e("WF_PATCH", "CompressUtil -> unZip failed, result = entry outside destination: " + zipEntry.getName());
                    return false;
                }

                if (!zipEntry.isDirectory()) {
                    // Parent directories are created on demand, because an archive need not list a
                    // directory entry before the files inside it.
                    File dirFile = targetFile.getParentFile();
                    boolean dirExists = dirFile.exists();
                    if (!dirExists) {
                        if (!dirFile.mkdirs()) {
                            Log.e("WF_PATCH", "CompressUtil -> unZip failed, result = can't mkdir");
                            return false;
                        }
                    }

                    FileOutputStream out = new FileOutputStream(targetPath);
                    // ZipInputStream reports the end of the current entry rather than of the
                    // archive, so this loop copies exactly one entry.
                    while ((count = zipIn.read(buff)) > 0) {
                        out.write(buff, 0, count);
                    }
                    out.close();
                } else {
                    // A directory that already exists counts as success; mkdirs is attempted only
                    // when it is missing.
                    if (!targetFile.isDirectory() && !targetFile.mkdirs()) {
                        Log.e("WF_PATCH", "CompressUtil -> unZip failed, result = can't mkdir");
                        return false;
                    }
                }

                zipIn.closeEntry();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("WF_PATCH", "CompressUtil -> unZip failed, result = " + e.getMessage());
            return false;
        }

        return true;
    }

    public static void zip(String srcPath, String zipFile) {
        File srcFile = new File(srcPath);
        if (srcFile.isDirectory()) {
            try {
                FileOutputStream fos = new FileOutputStream(zipFile);
                CheckedOutputStream checksum = new CheckedOutputStream(fos, new CRC32());
                ZipOutputStream zos = new ZipOutputStream(checksum);

                File[] files = srcFile.listFiles();
                ZipEntry zipEntry = new ZipEntry("");

                zos.putNextEntry(zipEntry);
                for (File file: files) {

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private static long getOriginalSize(ZipFile file) {
        return 0L;
    }
}

/*
 * Provides file-system and asset helpers: existence checks for disk files and packaged assets,
 * recursive deletion, recursive copying of an asset file or folder into a directory, and
 * extraction of the last path segment. I/O errors are printed or logged and turned into boolean
 * results instead of being propagated.
 */
package com.wf.rnpatch.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static boolean fileExist(String filePath) {
        File file = new File(filePath);
        // A directory at the path gives false; only a regular file counts.
        return file.exists() && file.isFile();
    }

    /**
     * An asset counts as present only if it opens and yields at least one byte, so an empty asset
     * returns false, just as a missing one does.
     */
    public static boolean assetsFileExist(Context context, String assetsFile) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsFile);
            byte[] buf = new byte[1024];
            if (in.read(buf) != -1) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * Deletes depth-first, removing children before their directory, because File.delete cannot
     * remove a non-empty directory. It stops at the first failure and leaves the rest in place. A
     * path that does not exist returns true, so callers can use this to make sure a path is gone.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()){
                File[] files = file.listFiles();
                for (File f : files) {
                    if (!deleteFile(f.getAbsolutePath())) {
                        return false;
                    }
                }
                return file.delete();
            } else {
                // The path exists but is neither a regular file nor a directory.
                return false;
            }
        } else {
            Log.i("WF_PATCH", "FileUtil -> deleteFile file does not exist");
            return true;
        }
    }

    /**
     * A non-empty listing is treated as a folder and each child is copied recursively; an empty
     * listing is treated as a single file. The destination mirrors the asset path, so copying
     * "bundle/index.js" into "/data/x" writes "/data/x/bundle/index.js".
     */
    public static boolean copyAssetsFile(Context context, String assetsFile, String destinationPath) {
        InputStream in = null;
        FileOutputStream out = null;

        try {
            String[] fileNames = context.getAssets().list(assetsFile);
            boolean result = true;
            if (fileNames.length > 0) {
                for (String fileName : fileNames) {
                    boolean single = copyAssetsFile(context, assetsFile + "/" + fileName, destinationPath);
                    if (!single) {
                        result = false;
                        // The first failed child stops the copy; files already copied remain.
                        break;
                    }
                }
            } else {
                Log.i("WF_PATCH", "FileUtil -> copyAssetsFile, assetsFile = " + assetsFile + ", destinationPath = " + destinationPath);
                // The parent directory is created first, because FileOutputStream cannot open a
                // file in a directory that does not exist.
                File destinationFile = new File(destinationPath + "/" + assetsFile).getParentFile();
                if (!destinationFile.exists()) {
                    if (!destinationFile.mkdirs()) {
                        Log.e("WF_PATCH", "FileUtil -> copyAssetsFile, failure result = can't mkdir " + destinationPath + "/" + assetsFile);
                        return false;
                    }
                }

                File file = new File(destinationPath + "/" + assetsFile);
                in = context.getAssets().open(assetsFile);
                out = new FileOutputStream(file);
                byte[] buff = new byte[1024];
                int read;
                while ((read = in.read(buff)) != -1) {
                    out.write(buff, 0, read);
                }
                out.flush();
            }
            return result;
        } catch (IOException e) {
            Log.e("WF_PATCH", "FileUtil -> copyAssetsFile, failure result = " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Only the single-file branch opens streams, so either stream may still be null here.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the last "/", so "a/b/c.zip" gives "c.zip"; a path with no "/" is
     * returned whole, since lastIndexOf gives -1.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }
}

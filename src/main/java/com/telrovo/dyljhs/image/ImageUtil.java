package com.telrovo.dyljhs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @ Description 图片缩放
 */
public class ImageUtil {

    /**
     * 把图片按比例缩放到宽度size，以PNG写入destPath
     */
    public static Bitmap getThumbUploadBitmap(String srcPath, String destPath, int size) throws IOException {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        int height = src.getHeight() * size / src.getWidth();
        Bitmap thumb = Bitmap.createScaledBitmap(src, size, height, true);
        FileOutputStream out = new FileOutputStream(destPath);
        try {
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return thumb;
    }
}

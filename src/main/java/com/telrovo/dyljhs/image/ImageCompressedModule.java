/*
 * Exposes image compression to JS as ImageCompressedAndroid. imageCompressed takes a file path,
 * has ImageUtil write a copy sized from the current screen width, and returns that copy's file URI
 * through the callback.
 */
package com.telrovo.dyljhs.image;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

/**
 * @ Description 图片压缩处理
 */
public class ImageCompressedModule extends ReactContextBaseJavaModule {
    public ImageCompressedModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.i("ImageCompressedModule", "Constructor -> start");
    }

    @Override
    public String getName() {
        return "ImageCompressedAndroid";
    }

    @ReactMethod
    public void imageCompressed(String imagePath, Callback callback) {
        System.out.println("开始压缩：" + imagePath);
        File file = new File(imagePath);
        // When the file is missing, the callback is never invoked; when compression throws, it is
        // invoked with null.
        if (file.exists()) {
            try {
                String newImagePath = imagePath + "_compressed.png";
                String newImageUri = "file://" + newImagePath;
                Activity activity = getCurrentActivity();
                // 压缩目标尺寸为屏幕宽度的一半
                int size = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
                ImageUtil.getThumbUploadBitmap(imagePath, newImagePath, size);
                callback.invoke(newImageUri);
                System.out.println("压缩完成返回地址：" + newImageUri);
            } catch (Exception e) {
                e.printStackTrace();
                callback.invoke((Object) null);
            }
        } else {
            Log.w("ImageCompressedModule", "压缩图片文件不存在,path:" + imagePath);
        }
    }

}

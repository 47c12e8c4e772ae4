/*
 * Writes a Bitmap to a file as a JPEG at quality 90. It creates the target folder and an empty
 * file first when they are absent, and returns whether the stream opened and flushed without an
 * exception.
 */
package com.brareto.jetli;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {



    /**
     * 生成bitmap文件
     *
     * @param dirPath
     *            图片保存文件夹
     * @param fileName
     *            生成的图片名字
     * @param bmp
     *            Bitmap图片对象
     * @return true:保存成功 false:保存失败
     */
    public static boolean save(String dirPath, String fileName, Bitmap bmp) {
        boolean result = false;
        // The result of mkdirs is not checked. If the folder still does not exist, opening the
        // stream below throws FileNotFoundException, which is caught, and the method returns
        // false.
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(dirFile + "/" + fileName);
        if (!myCaptureFile.exists()) {
            boolean created = false;
            try {
                created = myCaptureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.i("mtag", "saveBitmap: 0 "+created+myCaptureFile.toString());
        }
        FileOutputStream fos = null;
        try {
            // result turns true only after compress and flush return. Any exception leaves it
            // false, and the finally block closes the stream whenever it was opened.
            fos = new FileOutputStream(myCaptureFile); //这里会出现异常
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}

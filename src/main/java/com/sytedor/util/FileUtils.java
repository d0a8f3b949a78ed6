/*
 * Prepares picked pictures for upload and cleans them up afterwards. compressFile first reads only
 * the image bounds, then decodes at a power-of-two sample so the longest side is at most 1024, and
 * writes the result as a quality-60 JPEG. setMkdir creates the folders a target path needs.
 * delFile removes one file, and recursionDeleteFile removes a file or a whole tree, children
 * before parents.
 */
package com.sytedor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的存放、压缩与删除
 */
public class FileUtils
{
    //创建存放该文件的目录
    public static void setMkdir(String path) {
        // The path must have a parent component. The mkdirs result is ignored, so a folder that
        // already exists is fine.
        new File(path).getParentFile().mkdirs();
    }

    /**
     * 压缩图片，读取不了时抛出异常
     *
     * @param oldPath 原图片路径
     * @param newPath 压缩后的JPEG路径
     * @return 压缩后的文件
     */
    public static File compressFile(String oldPath, String newPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills in only outWidth and outHeight; no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldPath, options);
        //大图按2的倍数采样缩小，最长边不超过1024
        options.inSampleSize = 1;
        // Example: for a 2000×1000 image, 2000/1 = 2000 > 1024 so the sample becomes 2, and 2000/2
        // = 1000 stops the loop, giving a 1000-wide result. If the bounds can't be read, the sizes
        // stay below 1024, the sample stays 1, and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("图片无法读取: " + oldPath);
        }
        File newFile = new File(newPath);
        try (FileOutputStream out = new FileOutputStream(newFile)) {
            //以60的质量存为JPEG
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (IOException e) {
            // A write failure becomes an unchecked exception. The finally block still recycles the
            // bitmap.
            throw new IllegalStateException(e);
        } finally {
            bitmap.recycle();
        }
        return newFile;
    }

    //删除文件
    public static void delFile(String path) {
        new File(path).delete();
    }

    //删除文件，或目录及其中的一切
    public static void recursionDeleteFile(File file) {
        // listFiles gives null for a plain file or an unreadable folder, and that ends the
        // recursion. Delete results are ignored, so a child that can't be removed leaves its
        // parent in place too.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursionDeleteFile(child);
            }
        }
        file.delete();
    }
}

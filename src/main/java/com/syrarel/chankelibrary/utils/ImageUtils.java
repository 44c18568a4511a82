/*
 * Loads image files with power-of-two downsampling, shrinks a bitmap for upload, and writes
 * bitmaps out as JPEG. comp decodes its result from the compressed bytes, so that result carries
 * the JPEG quality loss.
 */
package com.syrarel.chankelibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的读取、压缩和保存
 */
public class ImageUtils {

    /**
     * 读取本地图片，过大时按 2 的幂缩小到边长 1280 左右；文件不存在时返回 null。
     */
    public static Bitmap getBitmapForFile(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the header, filling outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample while halving again keeps the long side at least 1280. For a
        // 5000-pixel side, 5000/2=2500 passes, then 5000/4=1250 fails, so the sample is 2 and the
        // decoded side is 2500.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= 1280) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 压缩为上传用的图片：缩小到 800x480 以内，再降低 JPEG 质量到 100KB 左右。
     */
    public static Bitmap comp(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // Fits the long side into 800 and the short side into 480, and never enlarges. For
        // 1600x1200 the factors are 0.5 and 0.4, so min 0.4 gives 640x480.
        float scale = Math.min(1f, Math.min(800f / Math.max(w, h), 480f / Math.min(w, h)));
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(image, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true)
                : image;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Steps quality down by 10 until the JPEG is at most 100 KB or quality reaches 10. At
        // quality 10 the output may still be larger than 100 KB.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 以 JPEG 保存到 path。
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        // close runs in finally, so the file handle is released even if compress throws.
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}

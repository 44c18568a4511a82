/*
 * Resolves image Uris from a picker to file paths, either directly or by querying a content
 * provider for the DATA column, and builds small rotated thumbnails. compressThumbnail decodes
 * with power-of-two downsampling, then hands the bitmap to adjustDegree. adjustDegree reads the
 * file's EXIF orientation and returns the same bitmap when no rotation applies.
 */
package com.syrarel.chankelibrary.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 相册图片的路径、缩略图和旋转
 */
public class MediaUtils {

    /**
     * Target long side for thumbnails; the sampling loop keeps the decoded long side at least this
     * large when the source is larger.
     */
    private static final int THUMBNAIL_SIZE = 200;

    /**
     * 相册返回的 Uri（content://、file:// 或 Document）转为文件路径，取不到时返回 null。
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids are split on ':'. The last piece serves as a relative path or numeric
            // id, while media documents use split[1].
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The last piece is appended to the primary external storage directory, whatever
                // the part before the colon names.
                return Environment.getExternalStorageDirectory() + "/" + split[split.length - 1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Long.parseLong throws NumberFormatException if the last piece is not numeric.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(split[split.length - 1]));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // The image row is matched by _ID, bound as a selection argument. split[1]
                // requires the document id to contain at least one colon.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris from any other authority, and Uris with other schemes, return null.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and an empty result gives null. close runs in finally on
            // every path, including when the column lookup throws.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 聊天列表用的缩略图（边长约 200 像素），并按 EXIF 方向旋转。
     */
    public static Bitmap compressThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Same doubling as in ImageUtils, with a limit of 200. For a 1000-pixel side, 500 and 250
        // pass and 125 fails, so the sample is 4 and the thumbnail side is 250.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode returns null without reading EXIF.
        return bitmap == null ? null : adjustDegree(path, bitmap);
    }

    /**
     * 按 path 的 EXIF 方向旋转 bitmap。
     */
    public static Bitmap adjustDegree(String path, Bitmap bitmap) {
        int degree = 0;
        try {
            // A missing tag defaults to normal. Flipped and transposed orientations also leave
            // degree at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // If EXIF cannot be read, the bitmap comes back unrotated.
            return bitmap;
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Creates a new filtered bitmap; the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

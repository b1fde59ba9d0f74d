/*
 * Loads images from a file path at reduced resolution, turns them or raw file bytes into Base64
 * strings, and resolves an image Uri to a file-system path. getSmallBitmap first reads only the
 * image bounds, lets calculateInSampleSize pick a downscale factor for a 480 by 800 target, then
 * decodes for real. bitmapToString compresses that result to JPEG before encoding it.
 */
package com.xj.hb.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Takes the smaller of the rounded height and width ratios so neither side drops far below the
     * request. For example, a 1600 high by 1200 wide image against 800 by 480 gives heightRatio
     * round(2.0)=2 and widthRatio round(2.5)=3, so the result is 2. Images already within both
     * limits keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        // Must be cleared before the second decode, or that decode would again return no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    public static String bitmapToString(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 40 gives a smaller string at the cost of detail. bm is null when the file cannot
        // be decoded, and compress would then throw NullPointerException.
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the encoded output.
        String encodeString = Base64.encodeToString(b, Base64.DEFAULT);
        try {
            baos.flush();
            baos.close();
        } catch (Exception e) {
        }
        return encodeString;
    }

    public static String file2base64(String fileName) {
        if (fileName == null) {
            return null;
        }
        FileInputStream inputFile = null;
        String base64 = null;
        try {
            inputFile = new FileInputStream(new File(fileName));
            // Sizes the buffer from available() and encodes it after a single read call.
            byte[] buffer = new byte[inputFile.available()];
            inputFile.read(buffer);
            base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * 将Uri转换为真实文件路径
     *
     * @param context
     * @param imgUri
     * @return
     */
    public static String getRealFilePath(Context context, Uri imgUri) {
        String realFilePath = null;
        if (imgUri == null) {
            return realFilePath;
        }

        // A Uri with no scheme or with the file scheme already carries the path. Content Uris are
        // resolved through the media DATA column, and any other scheme returns null.
        final String scheme = imgUri.getScheme();
        if (scheme == null) {
            realFilePath = imgUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            realFilePath = imgUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(imgUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                // An empty cursor or a missing DATA column leaves the result null, and the cursor
                // is closed in both cases.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        realFilePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return realFilePath;
    }
}

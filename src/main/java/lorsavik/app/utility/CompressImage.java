package lorsavik.app.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a picked image before upload.
 */
public class CompressImage {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image at imagePath scaled down to at most MAX_SIDE pixels a side, writes it as
     * JPEG (quality 80) into the app's cache directory and returns the new file's path. Returns
     * "" when the image cannot be read or written.
     */
    public static String compressImage(Context context, String imagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap == null) {
                return "";
            }

            File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("compressImage", "" + e);
            return "";
        }
    }
}

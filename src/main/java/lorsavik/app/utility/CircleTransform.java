/*
 * Picasso transformation that centre-crops the image to a square and paints it into a new bitmap
 * of that size. A BitmapShader fills a rounded rectangle and two rectangles with the image pixels.
 * The paint then switches to stroke mode and draws a rounded border 10dp wide. The intermediate
 * square is recycled, and only the new bitmap is returned.
 */
package lorsavik.app.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    public Context mContext;

    public CircleTransform(Context context) {
        mContext = context;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Centre crop: for a 300x200 source, size = 200, x = 50 and y = 0, so 50px is cut from
        // each side.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when nothing is cropped; Picasso requires the
        // source to be recycled only when a different bitmap is returned.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Paint paint = new Paint();
        // With a shader set, every fill below draws the cropped image's pixels instead of the
        // plain white color.
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(bitmap);

        // 10dp converted to pixels, e.g. 20px at a density of 2.0; used as both border width and
        // corner radius.
        int w= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, mContext.getResources().getDisplayMetrics());
        int h= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, mContext.getResources().getDisplayMetrics());

        Rect rect = new Rect(0, 0 ,  bitmap.getWidth(), bitmap.getHeight());
        RectF re1 = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawARGB(0,0,0,0);

        // Draw a rounded rectangle in canvas
        canvas.drawRoundRect(re1,60, 60, paint);
        // SRC_IN keeps later drawing only where the canvas already has alpha, so the following
        // draws stay inside what the rounded rectangle painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Top-right quarter and bottom half of the bitmap.
        Rect rectf11 = new Rect(bitmap.getWidth()/2, 0 ,  bitmap.getWidth(), bitmap.getHeight() / 2);
        Rect rectf12 = new Rect(0, bitmap.getHeight() / 2 ,  bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(rectf11, paint);
        canvas.drawRect(rectf12, paint);

        paint.setStyle(Paint.Style.STROKE);
        // From here the paint outlines shapes instead of filling them, still using the image
        // shader and SRC_IN.
        paint.setStrokeWidth(w);
        canvas.drawRoundRect(re1, h, h, paint);

        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The shader's pixels have already been drawn, so the intermediate square can be freed.
        squaredBitmap.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key; it is constant, so all results of this
        // transformation are cached under the same suffix.
        return "circle";
    }
}

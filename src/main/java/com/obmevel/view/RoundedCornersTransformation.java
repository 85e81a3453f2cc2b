/*
 * Picasso transformation that redraws a bitmap into a new ARGB_8888 bitmap of the same size with
 * rounded corners. The corner radius scales with the shorter side. The source is recycled once
 * copied, and key() names the transformation for Picasso's cache.
 */
package com.obmevel.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of a thumbnail.
 */
public class RoundedCornersTransformation implements Transformation {

    /** Corner radius as a share of the shorter side. */
    private static final float RADIUS_FRACTION = 0.06f;

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // E.g. a 500x300 image gets an 18 px radius (300 × 0.06).
        float radius = Math.min(width, height) * RADIUS_FRACTION;

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP shader fills the rounded rectangle with the source pixels at their own
        // coordinates, so nothing is scaled.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Picasso expects a transformation that returns a new bitmap to recycle the source, and
        // the source must not be used after this.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Includes the fraction, so changing it yields a different cache key and cached images
        // made with the old radius are not reused.
        return "rounded_corners(" + RADIUS_FRACTION + ")";
    }
}

package com.yuntongxun.plugin.im.common.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.List;

/**
 * Draws up to five member avatars as round tiles into a square canvas: one fills it, more sit on
 * a ring around the centre. gap is the space between tiles as a part of a tile's diameter.
 */
public class JoinBitmaps {

    public static void join(Canvas canvas, int size, List<Bitmap> bitmaps, float gap) {
        if (canvas == null || bitmaps == null || bitmaps.isEmpty() || size <= 0) {
            return;
        }
        int count = Math.min(bitmaps.size(), 5);
        float half = size / 2f;
        if (count == 1) {
            drawCircle(canvas, bitmaps.get(0), half, half, half);
            return;
        }
        // n tiles of radius r on a ring of radius R touch when r = R * sin(pi / n); the ring
        // plus a tile must fit the canvas: R + r = half.
        double sin = Math.sin(Math.PI / count);
        float ring = (float) (half / (1 + sin));
        float radius = (float) (ring * sin) * (1 - gap / 2);
        for (int i = 0; i < count; i++) {
            double angle = -Math.PI / 2 + 2 * Math.PI * i / count;
            float cx = half + (float) (ring * Math.cos(angle));
            float cy = half + (float) (ring * Math.sin(angle));
            drawCircle(canvas, bitmaps.get(i), cx, cy, radius);
        }
    }

    private static void drawCircle(Canvas canvas, Bitmap bitmap, float cx, float cy, float radius) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}

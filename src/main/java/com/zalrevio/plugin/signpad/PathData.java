package com.zalrevio.plugin.signpad;

import android.graphics.Paint;
import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of a signature as data (points and colour), so a signature can be kept and drawn
 * again. A stroke counts once it has ended (lineEnd).
 */
public class PathData implements Serializable {
    private final List<SerPath> serPaths = new ArrayList<>();
    private transient SerPath current;

    public void lineStart(float x, float y) {
        current = new SerPath();
        current.points.add(new float[]{x, y});
    }

    public void lineMove(float x, float y) {
        if (current != null) {
            current.points.add(new float[]{x, y});
        }
    }

    public void lineEnd(float x, float y, int color) {
        if (current == null) {
            return;
        }
        current.points.add(new float[]{x, y});
        current.color = color;
        serPaths.add(current);
        current = null;
    }

    /** Drops the last stroke. */
    public void removeSerPaths() {
        if (!serPaths.isEmpty()) {
            serPaths.remove(serPaths.size() - 1);
        }
    }

    public List<SerPath> getSerPaths() {
        return serPaths;
    }

    /** The strokes as drawable paths (the pad's round 8 px pen). */
    public List<DrawPath> transfer() {
        List<DrawPath> paths = new ArrayList<>();
        for (SerPath s : serPaths) {
            Path path = new Path();
            for (int i = 0; i < s.points.size(); i++) {
                float[] p = s.points.get(i);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(s.color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(8);
            paths.add(new DrawPath(path, paint));
        }
        return paths;
    }

    /** One stroke: its points in order and its colour. */
    public static class SerPath implements Serializable {
        public int color;
        public final List<float[]> points = new ArrayList<>();
    }
}

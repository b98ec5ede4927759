package com.zalrevio.plugin.signpad;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke of the signature pad with the paint it is drawn with.
 */
public class DrawPath {
    private final Path path;
    private final Paint paint;

    public DrawPath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}

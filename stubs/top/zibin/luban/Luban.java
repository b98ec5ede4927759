// Stand-in for the Luban 1.x image compressor (not served): down-samples a picture with android.graphics so its
// longer side stays near 1280 px and writes it as a JPEG in the cache folder. GIFs and small files pass unchanged.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows Luban's chain of with, load, setCompressListener, then get or launch, and writes each
 * loaded file as a JPEG in luban_disk_cache, but it sizes pictures its own simpler way.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final long KEEP_BELOW_BYTES = 100 * 1024;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<File> files = new ArrayList<>();
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on the calling thread. */
    public List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (File file : files) {
            results.add(compress(file));
        }
        return results;
    }

    /** Compresses on a worker thread and reports each file to the listener on the main thread. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final File file : files) {
                    try {
                        final File result = compress(file);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final IOException | RuntimeException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }
        }, "luban").start();
    }

    private File compress(File source) throws IOException {
        if (!source.exists()) {
            throw new IOException("No such file: " + source);
        }
        if (source.getName().toLowerCase().endsWith(".gif") || source.length() < KEEP_BELOW_BYTES) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample until the long side fits in 1280 px, so a 4000 px side gives sample 4
        // and 1000 px. Luban itself picks its sample size from the ratio and length of the sides.
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Unlike Luban, this code does not turn the decoded picture by its EXIF orientation, so a
        // rotated JPEG keeps its stored orientation.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not a picture: " + source);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}

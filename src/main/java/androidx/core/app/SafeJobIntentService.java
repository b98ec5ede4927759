package androidx.core.app;

import android.content.Context;
import android.content.Intent;

/**
 * The app's JobIntentService: on Android 8+ taking the next job can throw a SecurityException
 * when the job was cancelled meanwhile; that job is then dropped instead of crashing the app.
 * (In androidx.core.app because dequeueWork is package-private.)
 */
public abstract class SafeJobIntentService extends JobIntentService {

    public static void startService(Context context, Class<?> cls, int jobId, Intent work) {
        enqueueWork(context, cls, jobId, work);
    }

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}

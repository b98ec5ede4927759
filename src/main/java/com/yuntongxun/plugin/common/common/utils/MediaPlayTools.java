/*
 * Shared voice player with one lazily created instance. play first stops and releases any previous
 * MediaPlayer, so at most one voice plays at a time. It then sets the AudioManager routing and
 * audio attributes, prepares synchronously, seeks and starts. On completion the player releases
 * itself before calling the listener, so isPlaying is already false there. The static helpers read
 * media length through MediaMetadataRetriever and return 0 or "" on any runtime failure.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.util.HashMap;
import java.util.Locale;

/**
 * The one voice player: plays a voice file through the speaker or the earpiece; the listener
 * hears when it has played to the end. Also media length helpers.
 */
public class MediaPlayTools {

    private static final String TAG = "RongXin.MediaPlayTools";
    /**
     * Created on first use under the class lock in getInstance.
     */
    private static MediaPlayTools sInstance;

    /** List position and message id of the voice message playing (-1 / "" when none; the callers keep them). */
    public int mVoicePosition = -1;
    public String mVoiceMsgid = "";

    private MediaPlayer mPlayer;
    /**
     * Only one listener is kept; setting a new one replaces the old. It is called only from
     * onCompletion, never from stop or a failed play.
     */
    private OnVoicePlayCompletionListener mListener;

    public interface OnVoicePlayCompletionListener {
        void OnVoicePlayCompletion();
    }

    public static synchronized MediaPlayTools getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayTools();
        }
        return sInstance;
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        this.mListener = listener;
    }

    public boolean playVoice(String path, boolean earpiece) {
        return play(path, earpiece, 0);
    }

    /** Plays the file from position (ms); the earpiece when earpiece is true. */
    public boolean play(String path, boolean earpiece, int position) {
        // Runs before the path check, so even an empty path ends the current voice and returns
        // false.
        stop();
        if (TextUtil.isEmpty(path)) {
            return false;
        }
        // Earpiece playback turns the speakerphone off and switches to communication mode.
        setSpeakerOn(!earpiece);
        try {
            mPlayer = new MediaPlayer();
            // The usage matches the routing: voice communication for the earpiece, media for the
            // speaker.
            mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released before notifying, so the listener may call play for
                    // the next voice.
                    stop();
                    if (mListener != null) {
                        mListener.OnVoicePlayCompletion();
                    }
                }
            });
            // prepare blocks the calling thread until the file is ready; an unreadable file throws
            // here and is caught below.
            mPlayer.prepare();
            // Zero or a negative position plays from the start.
            if (position > 0) {
                mPlayer.seekTo(position);
            }
            mPlayer.start();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "play " + e.getMessage());
            // Releases the half-built player so the next call starts clean.
            stop();
            return false;
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw IllegalStateException in some player states; those count as not
            // playing.
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                // stop throws if the player never reached a started or prepared state, for example
                // after a failed prepare; release still runs.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Routes voice to the loudspeaker (true) or the earpiece (false). */
    public void setSpeakerOn(boolean on) {
        Context context = RongXinApplicationContext.getContext();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // true restores MODE_NORMAL with the speaker on; false sets MODE_IN_COMMUNICATION with
            // the speaker off. With no context, nothing changes.
            am.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(on);
        }
    }

    /** Length of a local media file in ms (0 when unknown). */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value throws NumberFormatException, which is a RuntimeException, so it
            // also gives 0.
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /** Length of a local or remote media file as "mm:ss" ("" when unknown). */
    public static String getRingDuring(String url) {
        if (TextUtil.isEmpty(url)) {
            return "";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The "http" prefix also covers https; remote sources use the overload that takes a
            // header map, here empty.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // "125400" ms becomes 125 s, then "02:05".
            return ms == null ? "" : formatTime((int) (Long.parseLong(ms) / 1000));
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /** Seconds as "mm:ss". */
    public static String formatTime(int seconds) {
        // Minutes are not capped at 59: 3725 s gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

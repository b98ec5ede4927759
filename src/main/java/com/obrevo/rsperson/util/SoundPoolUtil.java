/*
 * Plays short sound resources through a SoundPool and measures resource durations with
 * MediaPlayer. Each call to play replaces the single static pool, so starting a new sound stops
 * and releases the previous one. init loads two fixed raw resources only to record their lengths,
 * and keeps the resulting map in a static field.
 */
package com.obrevo.rsperson.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;

import com.obrevo.rsperson.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * 音频播放管理类
 * 包含播放系统多媒体音频与播放app内部短语音
 *
 */
public class SoundPoolUtil {

	/**
	 * 缓存加载每个音频id的播放时间表
	 */
	private static Map<Integer, Integer> mSoundIdMap;
	/**
	 * app内部控制的音频池
	 */
	private static SoundPool mSoundPool;

	/**
	 * 单独播放系统多媒体音频
	 *
	 * @param soundResId
	 *            音频资源id
	 * @param loop
	 *            循环播放控制。 -1 - 播放不停; 0 - 播放一次; 正整数 - 循环n+1次
	 */
	public static void play(Context context, final int soundResId,
			final int loop) {
		// Releasing the old pool first means only the sound from the latest play call is alive at
		// any time.
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		if (Build.VERSION.SDK_INT >= 21) {
			/**
			 * 最多同时播放10个音频流
			 */
			mSoundPool = new SoundPool.Builder().setMaxStreams(10).build();
		} else {
			/**
			 * API兼容5.0以下版本
			 */
			mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
		}

		/**
		 * 加载多媒体音频到音效库 参数1 - 上下文； 参数2 - 音频id； 参数3 - 设置fixed的优先级为1
		 */
		final int soundId = mSoundPool.load(context, soundResId, 1);
		/**
		 * 设置播放池加载音频完毕事件监听
		 */
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			// Playback waits for this callback because load runs asynchronously; status and
			// sampleId are not checked.
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				/**
				 * 指定左右声道, 循环与播放速率
				 */
				mSoundPool.play(soundId, 1, 1, 1, loop, 1);
			}
		});

	}

	public static Map<Integer, Integer> init() {
		mSoundIdMap = new HashMap<Integer, Integer>();

		SoundPool loadPool = new SoundPool.Builder().build();
		Integer[] temp1 = loadRaw(loadPool, x.app(), R.raw.wait_process);
        Integer[] temp2 = loadRaw(loadPool, x.app(), R.raw.wait_point);

		// Only index 1, the duration in milliseconds, is kept per resource id; the load ids become
		// meaningless once the temporary pool is released on the next line.
		mSoundIdMap.put(R.raw.wait_process, temp1[1]);
		mSoundIdMap.put(R.raw.wait_point, temp2[1]);
		loadPool.release();
		return mSoundIdMap;
	}

	/**
	 * 加载指定音频，返回数组：[0]为音频池中的加载id，[1]为播放时长，单位毫秒
	 *
	 * @param pool
	 *            用于加载音频的音频池
	 * @param appDefaultSoundResId
	 *            音频资源id
	 */
	private static Integer[] loadRaw(SoundPool pool, Context context,
			int appDefaultSoundResId) {
		int appSoundMockId = pool.load(context, appDefaultSoundResId, 1);
		int time = getMp2Duration(context, appDefaultSoundResId);
		return new Integer[] { appSoundMockId, time };
	}

	private static int getMp2Duration(Context context, int id) {
		int result = 0;
		MediaPlayer player = null;
		try {
			// The duration comes from preparing a MediaPlayer on an android.resource URI built
			// from the package name and resource id; an IOException leaves the result at 0, and
			// the player is released either way.
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
            player = new MediaPlayer();
            player.setDataSource(context, uri);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            result = player.getDuration();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (player != null) {
				player.release();
			}
		}
		return result;
	}
}

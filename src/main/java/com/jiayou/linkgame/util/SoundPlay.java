/*
 * Singleton that keeps one SoundPool holding six raw sounds and tracks the stream ids of the
 * looping menu and game music, so they can be paused, resumed and stopped. initSounds must run
 * before any play or music call, because pool is null until then. Calling it again releases the
 * old pool and resets both stream ids.
 */
package com.jiayou.linkgame.util;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import RalriNo.ProjectA21_2.MM_HPLLK2.Link;
import RalriNo.ProjectA21_2.MM_HPLLK2.R;

/**
 * 音效和音乐. 音乐也放在SoundPool里循环播放(loop -1)，用流id暂停、继续和停止.
 */
public class SoundPlay {
	private static SoundPlay instance;
	private SoundPool pool;
	private SparseIntArray sounds = new SparseIntArray(); // R.raw id -> sound id
	private int menuStream, gameStream; // 正在播放的音乐流，0表示没有

	public static synchronized SoundPlay getInstance() {
		if (instance == null) {
			instance = new SoundPlay();
		}
		return instance;
	}

	public void initSounds() {
		if (pool != null) {
			// Releasing the old pool stops its streams and frees its loaded samples before a new
			// pool replaces it.
			pool.release();
		}
		pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		// Old stream ids belong to the released pool, so they are cleared.
		menuStream = gameStream = 0;
		int[] raws = { R.raw.refresh, R.raw.decide, R.raw.clock,
				R.raw.success, R.raw.menumusic, R.raw.gamemusic };
		for (int raw : raws) {
			// SoundPool.load returns at once and decodes in the background, so a play right after
			// initSounds may be silent. The map keys sounds by R.raw id.
			sounds.put(raw, pool.load(Link.mContext, raw, 1));
		}
	}

	/** 播放R.raw中的一个声音，返回流id. */
	public int play(int rawId, int loop, int priority) {
		// A raw id not loaded here maps to sound id 0, since SparseIntArray.get returns 0 for a
		// missing key. loop -1 repeats forever and 0 plays once; volume and rate are both 1.
		return pool.play(sounds.get(rawId), 1f, 1f, priority, loop, 1f);
	}

	public void playMenuMusic() {
		stopMenuMusic();
		// Stopping first keeps repeated calls from leaving an earlier loop playing.
		menuStream = play(R.raw.menumusic, -1, 1);
	}

	public void stopMenuMusic() {
		pool.stop(menuStream);
		menuStream = 0;
	}

	public void pauseMenuMusic() {
		pool.pause(menuStream);
	}

	public void resumeMenuMusic() {
		pool.resume(menuStream);
	}

	public void playBackgroundMusic() {
		stopBackgroundMusic();
		gameStream = play(R.raw.gamemusic, -1, 1);
	}

	public void stopBackgroundMusic() {
		pool.stop(gameStream);
		gameStream = 0;
	}

	public void pauseBackgroundMusic() {
		pool.pause(gameStream);
	}

	public void resumeBackgroundMusic() {
		pool.resume(gameStream);
	}
}

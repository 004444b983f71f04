/*
 * Static helpers that read and write int and boolean values in the private SharedPreferences file
 * named by Link.DATA_PAY, fetching the preferences again on every call.
 */
package com.jiayou.linkgame.service;

import android.content.Context;
import android.content.SharedPreferences;

import RalriNo.ProjectA21_2.MM_HPLLK2.Link;

/**
 * 游戏数据存档，与Link的道具数据共用同一个SharedPreferences（Link.DATA_PAY）.
 */
public class GameDataRecord {
	private static SharedPreferences getData() {
		// Link.mContext must already be set before any of these helpers run.
		return Link.mContext.getSharedPreferences(Link.DATA_PAY,
				Context.MODE_PRIVATE);
	}

	public static int getIntData(String key, int defValue) {
		return getData().getInt(key, defValue);
	}

	public static void setIntData(String key, int value) {
		// commit writes to storage synchronously on the calling thread before returning.
		getData().edit().putInt(key, value).commit();
	}

	public static boolean getBooleanData(String key, boolean defValue) {
		return getData().getBoolean(key, defValue);
	}

	public static void setBooleanData(String key, boolean value) {
		getData().edit().putBoolean(key, value).commit();
	}
}

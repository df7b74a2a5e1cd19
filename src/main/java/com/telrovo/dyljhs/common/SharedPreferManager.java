/*
 * Wraps Android SharedPreferences in static helpers keyed by file name and key. Each getter opens
 * the named private preferences file and returns the stored value or the given default. Each
 * setter opens the same file, edits one entry and commits. No state is kept here, since every call
 * looks the file up again through the Context, so callers only need to keep file names and keys
 * consistent.
 */
package com.telrovo.dyljhs.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferManager {

	public static String get(Context context, String fileName, String key, String default_s) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// As with the other typed getters, a key stored under a different type makes the platform
		// getter throw ClassCastException instead of returning the default.
		return state.getString(key, default_s);
	}

	public static Map<String, ?> getAll(Context context, String fileName){
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The returned map mirrors every stored entry in the named file and should be treated as
		// read-only rather than used to change preferences.
		return state.getAll();
	}


	public static boolean getBoolean(Context context, String fileName, String key,boolean default_b) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return state.getBoolean(key, default_b);
	}

	public static long getLong(Context context, String fileName, String key,long default_l) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return state.getLong(key, default_l);
	}

	public static int getInt(Context context, String fileName, String key,int default_int) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return state.getInt(key, default_int);
	}

	public static float getFloat(Context context, String fileName, String key,float default_float) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return state.getFloat(key, default_float);
	}

	public static void put(Context context, String fileName, String key, String value) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = state.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously on the calling thread; its boolean success result is
		// not passed back to the caller.
		editor.commit();
	}

	public static void putInt(Context context, String fileName, String key, int value) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = state.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void  putLong(Context context, String fileName, String key, long value) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = state.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void   putBoolean(Context context, String fileName, String key,boolean value) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = state.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void   putFloat(Context context, String fileName, String key,float value) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = state.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * 清空此Preference文件夹内的任何值
	 *
	 * @param context
	 */
	public static void clear(Context context, String fileName) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = state.edit();
		// Committing only a clear removes every key from this file, so later reads return whatever
		// defaults their callers pass.
		editor.clear();
		editor.commit();
	}

	/**
	 * 根据key值来清空该key对应的值
	 *
	 * @param context
	 * @param key
	 */
	public static void clearFieldValue(Context context, String fileName, String key) {
		SharedPreferences state = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = state.edit();
		// Removing an absent key changes nothing, and afterwards getters for this key return the
		// default the caller supplies.
		editor.remove(key);
		editor.commit();
	}
}

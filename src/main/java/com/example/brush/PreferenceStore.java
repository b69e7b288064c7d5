/*
 * Wraps the app's default SharedPreferences for int and boolean values keyed by string. Writes go
 * through apply, so they update memory at once and reach disk asynchronously.
 */
package com.example.brush;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

//PreferenceStore
public class PreferenceStore {

    //获取SharedPreferences对象的引用,用于非Activity中使用
    private SharedPreferences prefs;

    //定义键前缀为空
    private String keyPrefix="";

    //用于在Activity中使用本构造函数
    public PreferenceStore(Context context) {
        //获取配置信息对象数据(即获取SharedPreferences对象的引用,用于非Activity中使用)
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

    }

    //得到数据
    public int getInt(String key) {
        // A missing key reads as 0, so a stored 0 and an absent key look the same.
        return prefs.getInt(key, 0);
    }

    //存放数据
    public void putInt(String key, int value) {
        checkNotNull(key);
        // apply returns nothing, so a failed disk write is not reported to the caller.
        prefs.edit().putInt(key, value).apply();
    }

    //存放数据
    public void putBoolean(String key, boolean value) {
        checkNotNull(key);
        prefs.edit().putBoolean(key, value).apply();
    }

    //得到数据
    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    //检验键（Key为空的情况）
    public void checkNotNull(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }
}

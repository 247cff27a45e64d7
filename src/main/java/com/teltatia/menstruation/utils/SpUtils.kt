/*
 * Stores and reads typed values in one private SharedPreferences file named by SHAPENAME. Each
 * call fetches that file from MyApp.CONTEXT, so MyApp.CONTEXT must be set before any call. Saves
 * use apply, while clear uses commit. Getters return a default for a missing key: false, 0, 0L or
 * "".
 */
package com.teltatia.menstruation.utils

import android.content.Context
import com.teltatia.menstruation.MyApp

/*************
 * 描    述：sp工具类
 *************/

object SpUtils {

    /**
     * Every method uses this name. Renaming it points them all at a different, empty file.
     */
    const val SHAPENAME = "menstruation_pref"

    fun saveBoolean(key: String?, value: Boolean) {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        // apply updates memory at once and writes to disk in the background, so an immediate
        // getBoolean already sees the new value.
        editor.apply()
    }

    fun getBoolean(key: String?): Boolean {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(key, false)
    }

    fun saveInt(key: String?, value: Int) {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInt(key: String?): Int {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        // Reading a key that was saved with another type throws ClassCastException rather than
        // returning the default.
        return sharedPreferences.getInt(key, 0)
    }

    fun saveLong(key: String?, value: Long) {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getLong(key: String?): Long {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        return sharedPreferences.getLong(key, 0L)
    }

    fun saveString(key: String?, value: String?) {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun getString(key: String?): String? {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        // A missing key yields "", so callers can tell an absent value from a saved empty string
        // only by other means.
        return sharedPreferences.getString(key, "")
    }

    /**
     * 清除sharePreferences
     */
    fun clear() {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.clear()
        // commit writes to disk synchronously on the calling thread, unlike the apply used by the
        // save methods.
        editor.commit()
    }
}

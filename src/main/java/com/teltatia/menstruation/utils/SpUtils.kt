package com.teltatia.menstruation.utils

import android.content.Context
import com.teltatia.menstruation.MyApp

/*************
 * 描    述：sp工具类
 *************/

object SpUtils {

    /**
     * Every method reads and writes this one file, so renaming it leaves earlier values
     * unreadable.
     */
    const val SHAPENAME = "menstruation_pref"

    fun saveBoolean(key: String?, value: Boolean) {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        // apply writes to disk in the background, but the getters see the new value at once within
        // this process.
        editor.apply()
    }

    fun getBoolean(key: String?): Boolean {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        var result: Boolean
        // A missing key and a stored false both return false. The same holds for 0 and 0L below.
        result = sharedPreferences.getBoolean(key, false)
        return result
    }

    fun saveInt(key: String?, value: Int) {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInt(key: String?): Int {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        var result: Int
        // Reading a key saved under a different type throws ClassCastException.
        result = sharedPreferences.getInt(key, 0)
        return result
    }

    fun saveLong(key: String?, value: Long) {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getLong(key: String?): Long {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        var result: Long
        result = sharedPreferences.getLong(key, 0L)
        return result
    }

    fun saveString(key: String?, value: String?) {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // A null value removes the key, so getString then returns "".
        editor.putString(key, value)
        editor.apply()
    }

    fun getString(key: String?): String? {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        var result: String? = ""
        result = sharedPreferences.getString(key, "")
        return result
    }

    /**
     * 清除sharePreferences
     */
    fun clear() {
        val sharedPreferences = MyApp.CONTEXT.getSharedPreferences(SHAPENAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.clear()
        // commit writes synchronously and blocks until every key in this file is removed.
        editor.commit()
    }
}

/*
 * Collects device, package, display, formatting and file helpers. Most of them read from the
 * Context that is passed in or from system classes. isFastClick is the only one that keeps state
 * between calls, in lastClickTime.
 */
package com.teltatia.menstruation.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.WindowManager
import com.teltatia.menstruation.MyApp
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat

object CommonUtils {

    /**
     * Evaluated on every access from MyApp.CONTEXT rather than cached.
     */
    val resources: Resources
        get() = MyApp.CONTEXT.resources

    /**
     * 获取DeviceId
     */
    fun getDeviceId(context: Context): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * 获取渠道名
     */
    fun getChannel(context: Context): String? = try {
        val packageManager = context.packageManager
        // Reads the APP_CHANNEL entry from this package's manifest meta-data. An unknown package
        // yields an empty string.
        val applicationInfo = packageManager.getApplicationInfo(getPackageName(context)!!, PackageManager.GET_META_DATA)
        applicationInfo.metaData.getString("APP_CHANNEL")
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /**
     * 获取应用包名
     */
    @Synchronized
    fun getPackageName(context: Context): String? = try {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        pi.packageName
    } catch (e: Exception) {
        e.printStackTrace()
        // A failed lookup is printed and reported as null.
        null
    }

    /**
     * 获取设备厂商
     * @return 设备厂商
     */
    fun getDeviceBrand(): String = android.os.Build.BRAND

    /**
     * 获取系统版本
     */
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    /**
     * 获取颜色
     */
    fun getColor(id: Int) = MyApp.CONTEXT.resources.getColor(id)

    /**
     * Opens the named asset, which must not be null, and reads it into a buffer sized by
     * available(). That buffer is decoded as UTF-8. A missing asset makes open throw.
     */
    fun loadJSONFromAsset(context: Context, jsonFileName: String?): String {
        val inputStream = context.assets.open(jsonFileName!!)
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        return buffer.toString(Charsets.UTF_8)
    }

    /* Check if email is valid
    * */
    fun isEmailValid(email: String?): Boolean {
        // matches() requires the whole string to be an address, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * dp转px
     */
    fun dpToPx(dp: Float) = Math.round(dp * Resources.getSystem().displayMetrics.density)

    /**
     * px转dp
     */
    fun pxToDp(px: Float) = px / (Resources.getSystem().displayMetrics.densityDpi / 160f)

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val metrics = DisplayMetrics()
        // Fills a fresh DisplayMetrics from the default display of the window manager.
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * 屏幕密度
     */
    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * 获取设备的唯一标识码
     */
    fun getAndroidUniqueIdentification(context: Context): String {
        // Joins the Android ID and the serial with no separator between them.
        return getAndroidId(context) + serialNumber()
    }

    /**
     * 获取AndroidId
     */
    fun getAndroidId(context: Context): String {
        return Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * 设备序列号
     */
    fun serialNumber(): String {
        return Build.SERIAL
    }

    /**
     * 获取应用程序版本名称信息
     */
    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Falls back to an empty string when the lookup fails or the name is empty.
        return if (versionName != null && versionName.isNotEmpty()) versionName else ""
    }

    /**
     * 格式化数字，保留两位小数
     */
    fun format2Decimal(value: Double): String {
        // "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 gives 0.50 and
        // 3.14159 gives 3.14.
        val decimalFormat = DecimalFormat("#0.00")
        return decimalFormat.format(value)
    }

    /**
     * 格式化数字，保留三位小数
     */
    fun format3Decimal(value: Double): String {
        // For example, 1.23456 gives 1.235 and 2.0 gives 2.000.
        val decimalFormat = DecimalFormat("#0.000")
        return decimalFormat.format(value)
    }

    /**
     * Shared by every caller, so clicks on different views are timed against each other.
     */
    private var lastClickTime = 0L

    /**
     * 两次点击间隔小于 time 毫秒时为快速点击
     */
    fun isFastClick(time: Int): Boolean {
        val now = System.currentTimeMillis()
        // With time 500, a click at 1300 after one at 1000 gives 300 < 500, which is fast. The
        // first call compares against 0 and is never fast.
        val isFast = now - lastClickTime < time
        lastClickTime = now
        return isFast
    }

    /**
     * 将bitmap转换成file
     */
    fun bitmapTransformFile(bm: Bitmap, fileName: String): File {

        // Files go into a "menstruation" folder directly under external storage.
        val path = Environment.getExternalStorageDirectory().toString() + "/menstruation"
// 获取外部存储目录
        val dir = File(path)
// 创建所需的目录
        if (!dir.exists()) {
            // mkdir creates only this one folder level.
            dir.mkdir()
        }
        val myCaptureFile = File(dir, fileName)
        // Any existing file with the same name is overwritten. JPEG quality 80 is on the 0–100
        // scale.
        val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()
        return myCaptureFile
    }
}

/*
 * Writes a bitmap as a full-quality JPEG into an app folder under the shared Pictures directory,
 * then broadcasts a media scan so gallery apps list it. Any exception is printed and reported as
 * false.
 */
package com.teltatia.menstruation.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object FileUtil {

    /**
     * 把图片存入相册目录并通知媒体库，返回是否保存成功
     */
    fun saveBitmap(context: Context, bitmap: Bitmap, fileName: String): Boolean {
        return try {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "menstruation")
            // The result of mkdirs is not checked. If the folder can't be made, opening the file
            // throws and the method returns false.
            if (!dir.exists()) dir.mkdirs()
            // An existing file with the same name is overwritten.
            val file = File(dir, fileName)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}

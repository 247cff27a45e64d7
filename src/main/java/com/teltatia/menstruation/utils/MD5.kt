/*
 * Hashes a string's UTF-8 bytes with MD5. The 16-byte digest is returned as 32 lowercase hex
 * characters, or as an empty string if MD5 is unavailable.
 */
package com.teltatia.menstruation.utils

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5 {
    fun getMD5(info: String): String {
        var md5Str = ""
        try {
            val md5 = MessageDigest.getInstance("MD5") //创建一个md5算法对象
            val encoding = Charset.forName("UTF-8")
            md5.update(info.toByteArray(encoding))
            val byteArray = md5.digest()//16字节
            val md5StrBuff = StringBuffer()
            for (i in byteArray.indices) {
                // Masking with 0xFF maps a signed byte to 0..255, and single-digit values get a
                // leading zero. For example, byte 10 becomes "0a" and byte -1 becomes "ff".
                if (Integer.toHexString(0xFF and byteArray[i].toInt()).length == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF and byteArray[i].toInt()))
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF and byteArray[i].toInt()))
                }//如果是一位的话，补0
            }
            md5Str = md5StrBuff.toString()//32位的加密
        } catch (e: NoSuchAlgorithmException) {

        } catch (e: UnsupportedEncodingException) {

        }
        return md5Str
    }
}

/*
 * Builds WeChat share requests for text, images, music, video and web pages and sends them through
 * the IWXAPI held in wxapi, which each entry point fills lazily from the shared wxApi. Text is
 * sent at once on the calling thread. Every other share builds a WXMediaMessage first, then starts
 * a worker thread that prepares a square thumbnail, turns it into PNG bytes with bmpToByteArray
 * and calls sendReq. Where an icon or image URL is given, the app logo is scaled first as a
 * fallback and replaced only if getImageStream yields a decodable image. buildTransaction tags
 * each request with its kind plus the current time in milliseconds.
 */
package com.teltatia.menstruation.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.R
import com.teltatia.menstruation.wxApi
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 分享文本、图片、音乐、视频、网页到微信 相应字段赋值即可，分享哪一个执行哪一个，不需要不用赋值
 */
object WxShareUtil {
    /**
     * Thumbnails are always scaled to 100x100 pixels whatever the source aspect ratio, so
     * non-square images are stretched.
     */
    private const val THUMB_SIZE = 100
    /**
     * Cached handle shared by every method; it is copied from wxApi on first use and never
     * cleared.
     */
    private var wxapi: IWXAPI? = null
    private var instance: WxShareUtil? = null
    /**
     * 判断微信是否安装
     */
    val isWeiXinAppInstall: Boolean
        get() {
            // Each read while WeChat is missing shows the not-installed toast again, so this
            // getter is not side-effect free.
            if (wxapi == null) {
                wxapi = wxApi
            }
            if (wxapi!!.isWXAppInstalled)
                return true
            else
                ToastUtils.show(MyApp.CONTEXT.getString(R.string.no_install_wx))
            return false
        }

    /**
     * 判断微信是否支持分享数据到朋友圈
     */
    val isWXAppSupportAPI: Boolean
        get() {
            if (wxapi == null) {
                wxapi = wxApi
            }
            // Because && short-circuits, the version comparison only runs when WeChat is
            // installed, and reading isWeiXinAppInstall may itself show the toast.
            if (isWeiXinAppInstall && wxapi!!.wxAppSupportAPI >= TIMELINE_SUPPORTED_VERSION)
                return true
            return false
        }

    /**
     * 分享文本数据到微信
     *
     * @param text 文本数据
     * @param type WXSceneSession：微信好友会话、WXSceneTimeline：微信朋友圈、WXSceneFavorite：微信我的收藏
     */
    fun shareTextToWx(text: String?, type: Int) {
        if (wxapi == null) {
            wxapi = wxApi
        }
        // Null or empty text returns before any request is built, so nothing is sent and no
        // message is shown.
        if (text == null || text.length == 0) return
        val wxTextObject = WXTextObject()
        wxTextObject.text = text
        val msg = WXMediaMessage()
        msg.mediaObject = wxTextObject
        msg.description = text
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = type
        wxapi!!.sendReq(req)
    }

    /**
     * 分享图片数据到微信
     *
     * @param imgUrl 网络图片url
     * @param wxSceneSession WXSceneSession：微信好友会话、WXSceneTimeline：微信朋友圈、WXSceneFavorite：微信我的收藏
     */
    fun shareImageToWx(imgUrl: String?, title: String?, desc: String?, wxSceneSession: Int) {
        if (wxapi == null) {
            wxapi = wxApi
        }
        // img!! below assumes getBitmap produced a bitmap for the logo resource.
        val img = getBitmap(MyApp.CONTEXT, R.mipmap.app_logo)
        val wximg = WXImageObject(img)
        val msg = WXMediaMessage()
        msg.mediaObject = wximg
        msg.title = title
        msg.description = desc
        // The app logo is the fallback image and thumbnail; the worker thread replaces both only
        // if the network image downloads and decodes.
        val thumbs = arrayOfNulls<Bitmap>(1)
        // The scaled copy is made before the logo is recycled, so the fallback thumbnail does not
        // depend on img.
        thumbs[0] = Bitmap.createScaledBitmap(img!!, THUMB_SIZE, THUMB_SIZE, true)
        img.recycle()
        // Network reads must stay off the Android main thread. Both msg and the one-slot thumbs
        // array are captured and updated from this worker.
        Thread(Runnable {
            try {
                // Any failure here, such as a bad URL, a timeout, a non-200 response that leaves
                // no stream, or undecodable data, ends in the catch block. thumbs[0] then keeps
                // the logo thumbnail and the logo stays as the shared image.
                val thumb = getImageStream(imgUrl).use { BitmapFactory.decodeStream(it) }
                thumbs[0] = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true)
                msg.mediaObject = WXImageObject(thumb)
                thumb.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Runs whether or not the download succeeded; bmpToByteArray recycles the thumbnail
            // once its bytes are written.
            msg.thumbData = bmpToByteArray(thumbs[0]!!, true)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            req.scene = wxSceneSession
            wxapi!!.sendReq(req)
        }).start()
    }

    /**
     * 分享图片数据到微信
     *
     * @param img 图片对象
     * @param wxSceneSession WXSceneSession：微信好友会话、WXSceneTimeline：微信朋友圈、WXSceneFavorite：微信我的收藏
     */
    fun shareImageToWx(img: Bitmap, title: String?, desc: String?, wxSceneSession: Int) {
        if (wxapi == null) {
            wxapi = wxApi
        }
        val wximg = WXImageObject(img)
        val msg = WXMediaMessage()
        msg.mediaObject = wximg
        msg.title = title
        msg.description = desc
        Thread(Runnable {
            try {
                // The caller's bitmap is recycled right after scaling, so callers must not draw or
                // reuse img after passing it here.
                val thumb = Bitmap.createScaledBitmap(img, THUMB_SIZE, THUMB_SIZE, true)
                img.recycle()
                // If scaling or compression throws, thumbData stays unset and the request below is
                // still sent without a thumbnail.
                msg.thumbData = bmpToByteArray(thumb, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            req.scene = wxSceneSession
            wxapi!!.sendReq(req)
        }).start()
    }

    /**
     * 分享音乐数据到微信
     *
     * @param musicUrl 音乐网络url
     * @param iconUrl  分享图标url
     * @param wxSceneSession WXSceneSession：微信好友会话、WXSceneTimeline：微信朋友圈、WXSceneFavorite：微信我的收藏
     */
    fun shareMusicToWx(musicUrl: String?, title: String?, desc: String?, iconUrl: String?, wxSceneSession: Int) {
        if (wxapi == null) {
            wxapi = wxApi
        }
        val music = WXMusicObject()

        music.musicUrl = musicUrl

        val msg = WXMediaMessage()
        msg.mediaObject = music
        msg.title = title
        msg.description = desc

        // Unlike the image and webpage shares, the logo is decoded directly from resources here
        // instead of going through getBitmap.
        val thumb = BitmapFactory.decodeResource(MyApp.CONTEXT.resources, R.mipmap.app_logo)
        val thumbs = arrayOf(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true))
        thumb.recycle()

        Thread(Runnable {
            try {
                // Same fallback as the image share: on any exception the logo thumbnail in
                // thumbs[0] is sent instead.
                val thumbNail = getImageStream(iconUrl).use { BitmapFactory.decodeStream(it) }
                thumbs[0] = Bitmap.createScaledBitmap(thumbNail, THUMB_SIZE, THUMB_SIZE, true)
                thumbNail.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            msg.thumbData = bmpToByteArray(thumbs[0], true)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("music")
            req.message = msg
            req.scene = wxSceneSession
            wxapi!!.sendReq(req)
        }).start()
    }

    /**
     * 分享视频数据到微信
     *
     * @param videoUrl 视频网络url
     * @param iconUrl  分享图标url
     * @param wxSceneSession WXSceneSession：微信好友会话、WXSceneTimeline：微信朋友圈、WXSceneFavorite：微信我的收藏
     */
    fun shareVideoToWx(videoUrl: String?, title: String?, desc: String?, iconUrl: String?, wxSceneSession: Int) {
        if (wxapi == null) {
            wxapi = wxApi
        }
        val video = WXVideoObject()

        video.videoUrl = videoUrl

        val msg = WXMediaMessage(video)

        msg.title = title
        msg.description = desc

        val thumb = BitmapFactory.decodeResource(MyApp.CONTEXT.resources, R.mipmap.app_logo)
        val thumbs = arrayOf(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true))
        thumb.recycle()

        // Follows the same thumbnail-then-send sequence as the music share, with only the media
        // object and the transaction prefix differing.
        Thread(Runnable {
            try {
                val thumbNail = getImageStream(iconUrl).use { BitmapFactory.decodeStream(it) }
                thumbs[0] = Bitmap.createScaledBitmap(thumbNail, THUMB_SIZE, THUMB_SIZE, true)
                thumbNail.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            msg.thumbData = bmpToByteArray(thumbs[0], true)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("video")
            req.message = msg
            req.scene = wxSceneSession
            wxapi!!.sendReq(req)
        }).start()
    }

    /**
     * 分享h5网页到微信
     *
     * @param url     网页url
     * @param iconUrl 分享图标url
     * @param wxSceneSession WXSceneSession：微信好友会话、WXSceneTimeline：微信朋友圈、WXSceneFavorite：微信我的收藏
     */
    fun shareUrlToWx(url: String?, title: String?, desc: String?, iconUrl: String?, wxSceneSession: Int) {
        if (wxapi == null) {
            wxapi = wxApi
        }
        val webPage = WXWebpageObject()
        webPage.webpageUrl = url
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = desc
        // Goes through getBitmap, so a vector logo is rasterised before scaling; thumb!! assumes
        // that succeeded.
        val thumb = getBitmap(MyApp.CONTEXT, R.mipmap.app_logo)
        val thumbs = arrayOfNulls<Bitmap>(1)
        thumbs[0] = Bitmap.createScaledBitmap(thumb!!, THUMB_SIZE, THUMB_SIZE, true)
        thumb.recycle()
        Thread(Runnable {
            try {
                // A failed icon download leaves the scaled logo in thumbs[0], so the page is still
                // shared with a thumbnail.
                val thumbNail = getImageStream(iconUrl).use { BitmapFactory.decodeStream(it) }
                thumbs[0] = Bitmap.createScaledBitmap(thumbNail, THUMB_SIZE, THUMB_SIZE, true)
                thumbNail.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            msg.thumbData = bmpToByteArray(thumbs[0]!!, true)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = wxSceneSession
            wxapi!!.sendReq(req)
        }).start()
    }

    // 将drawable转换为bitmap
    private fun getBitmap(context: Context, vectorDrawableId: Int): Bitmap? {
        var bitmap: Bitmap?
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val vectorDrawable = context.getDrawable(
                vectorDrawableId)!!
            bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_4444)
            val canvas = Canvas(bitmap)
            vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
            vectorDrawable.draw(canvas)
        } else {
            bitmap = BitmapFactory.decodeResource(context.resources, vectorDrawableId)
        }
        return bitmap
    }

    // 从网络获取图片数据
    fun getImageStream(path: String?): InputStream? {
        // A null or malformed path makes URL throw, which callers catch. The connect timeout is 5
        // seconds and no read timeout is set.
        val url = URL(path)
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 5 * 1000
        conn.requestMethod = "GET"
        // Only an HTTP 200 returns the body stream; any other status returns null. Callers close
        // the stream through use and never disconnect the connection.
        return if (conn.responseCode == 200) {
            conn.inputStream
        } else null
    }

    // 构造一个唯一标识
    fun buildTransaction(type: String?): String {
        // For example, type "img" at millisecond 12345 gives "img12345"; a null type yields just
        // the digits.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    // 将bitmap压缩为PNG字节数组
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect. The bytes are already in
        // output before the bitmap is recycled.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch is not expected to run.
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * isWXAppSupportAPI compares the installed WeChat wxAppSupportAPI value against this
     * threshold; equal or higher counts as supporting timeline sharing.
     */
    private const val TIMELINE_SUPPORTED_VERSION = 0x21020001
}

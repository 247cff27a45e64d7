/*
 * Handles a grant result by loading the image at imgUrl as a bitmap with Glide and saving it
 * through FileUtil.saveBitmap. It then shows a toast for success or for failure.
 */
package com.teltatia.menstruation.ui.fragment.home

import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.teltatia.menstruation.utils.FileUtil
import com.teltatia.menstruation.utils.ToastUtils

import io.reactivex.functions.Consumer

class HomeFragmentFaceMakeCallback(fragment: HomeFragment, imgUrl: String?) : Consumer<Boolean> {
    internal val fragment = fragment
    internal val imgUrl = imgUrl
    override fun accept(granted: Boolean?) {
        // A false or null result does nothing, and so does a null or empty URL. No toast is shown
        // in either case.
        if (granted == true) {
            if (!imgUrl.isNullOrEmpty()) {
                Glide.with(fragment).asBitmap()
                    .load(imgUrl)
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // The file name is the bitmap's own string form followed by ".JPEG".
                            // The toast depends only on the Boolean that saveBitmap returns.
                            if (FileUtil.saveBitmap(
                                    fragment.mContext,
                                    resource, "$resource.JPEG"
                                )
                            ) {
                                ToastUtils.show("成功保存到手机相册，分享给朋友")
                            }else{
                                ToastUtils.show("保存失败")
                            }
                        }
                    })

            }
        }
    }

}

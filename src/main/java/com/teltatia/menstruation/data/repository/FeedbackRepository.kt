/*
 * Sends feedback text and contact details, uploads a feedback image, and refreshes the user's
 * info. Each of these is a direct call on the remote data source, and nothing is stored here.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.FeedbackImgResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.ResultData
import okhttp3.MultipartBody

class FeedbackRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun commitFeedback(
        feedbackContent: String,
        feedbackContact: String,
        photo_name: String
    ): ResultData<CommonBean> {
        // photo_name is a single String here, unlike the List of names that
        // DiaryRepository.saveDiary takes.
        return remoteDataSource.commitFeedback(feedbackContent, feedbackContact, photo_name)
    }

    suspend fun commitFeedbackImg(body: MultipartBody.Part): ResultData<FeedbackImgResponse> {
        return remoteDataSource.commitFeedbackImg(body)
    }

    suspend fun updateUserInfo(): ResultData<LoginResponse> {
        return remoteDataSource.updateUserInfo()
    }

}

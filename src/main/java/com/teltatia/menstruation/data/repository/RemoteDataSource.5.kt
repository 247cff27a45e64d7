package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.net.safeApiCall

// Wrappers that run the remote request members through safeApiCall.
class RemoteDataSource {

    /**
     * Return types are inferred from safeApiCall, so changing its result type changes every
     * wrapper's signature for callers.
     */
    suspend fun secondOrderPay(orderId: String, pay_type: String) =
        safeApiCall { requestSecondOrderPay(orderId, pay_type) }

    suspend fun extractMoney(payType: Int, type: Int) = safeApiCall { requestExtractMoney(payType, type) }

    suspend fun getWithdrawRecord(page: Int) = safeApiCall { requestWithdrawRecord(page) }

    suspend fun getShareSuccessReward() = safeApiCall { requestShareSuccessReward() }

    suspend fun getDayRedInfo() = safeApiCall { requestDayRedInfo() }

    suspend fun getMakeAqrcode(type: Int, invite_type: Int) = safeApiCall { requestMakeAqrcode(type, invite_type) }

    suspend fun getConfigBase() = safeApiCall { requestConfigBase() }

    suspend fun getDiaryByDate(curDate: String) = safeApiCall { requestDiaryByDate(curDate) }

    suspend fun getSubsidyGoods(pageFind: Int, curCategoryId: Int) =
        safeApiCall { requestSubsidyGoods(pageFind, curCategoryId) }

    /**
     * The five symptom values are all Strings passed by position, so reordering parameters here or
     * in requestChangeSymptom still compiles but sends values under the wrong fields.
     */
    suspend fun changeSymptom(
        symptomHead: String,
        symptomAbdomen: String,
        symptomWaist: String,
        symptomAll: String,
        symptomOther: String
    ) = safeApiCall {
        requestChangeSymptom(symptomHead, symptomAbdomen, symptomWaist, symptomAll, symptomOther)
    }

    suspend fun getCommentReward() = safeApiCall { requestCommentReward() }
}

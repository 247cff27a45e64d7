package com.teltatia.menstruation.data

//日记详情数据
data class DiaryByDateResponse(
    val create_time: String,
    val user_id: String,
    val log_day: String,
    val content: String,
    val symptom_icon: String,
    val photo: String,
    val photo_list: List<PhotoBean>
)

/*
 * Bundles the bubble list and title, eating records, background image and period flag with its
 * period data into one response.
 */
package com.teltatia.menstruation.data

data class HomeInfoResponse(
    val bubble_list: List<Bubble>,
    //气泡标题
    val bubble_title: String,
    /*饮食记录*/
    val eat_status: List<EatStatu>,
    /*背景图*/
    val bg_image: String,
    /*经期状态*/
    val menses_status: Boolean,
    /*经期状态数据*/
    val menses: Menses
)

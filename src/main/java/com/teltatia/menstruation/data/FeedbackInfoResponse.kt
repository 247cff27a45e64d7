/*
 * One page of feedback entries, with paging markers kept next to the list.
 */
package com.teltatia.menstruation.data

data class FeedbackInfoResponse(
    val has_more: Int,
    val page_curr: Int,
    val feedback_list: List<FeedbackListResponse>
)

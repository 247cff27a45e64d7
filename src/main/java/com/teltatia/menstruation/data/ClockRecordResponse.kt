/*
 * Holds one page of check-in log entries, with the current page number and a has-more flag.
 */
package com.teltatia.menstruation.data

data class ClockRecordResponse(val has_more: Int, //是否有下一页，1：是，2：否
                               val page_curr: Int, //当前页
                               val log_list: List<LogListBean>
)

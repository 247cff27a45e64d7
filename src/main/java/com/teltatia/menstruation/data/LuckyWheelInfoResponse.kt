/*
 * Response wrapper whose only field is a DiskInfoBean named disk_info.
 */
package com.teltatia.menstruation.data

data class LuckyWheelInfoResponse(val disk_info: DiskInfoBean)

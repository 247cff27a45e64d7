/*
 * Immutable pair of a picture URL string and an integer draw count.
 */
package com.teltatia.menstruation.data

data class DiskInfoBean(val pic_url: String, val draw_count: Int)

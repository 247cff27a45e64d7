/*
 * Wraps one integer list; data class equality compares it element by element.
 */
package com.teltatia.menstruation.data

data class BannerConfigBean(val open_banners : List<Int>) {
}

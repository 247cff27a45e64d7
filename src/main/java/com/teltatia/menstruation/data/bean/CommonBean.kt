/*
 * Status-only reply holder with no payload: ok starts at 0 and msg at null until they are
 * assigned.
 */
package com.teltatia.menstruation.data.bean

class CommonBean {
    var ok = 0
    var msg: String? = null
}

/*
 * Reply holder whose nested DataBean carries a nullable uuid string; data stays null until it is
 * set.
 */
package com.teltatia.menstruation.data.bean

class UuidBean {
    var ok = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var uuid: String? = null
    }
}

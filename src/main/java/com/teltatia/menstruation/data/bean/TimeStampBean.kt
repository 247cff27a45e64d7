/*
 * Reply holder whose nested DataBean carries an Int timeStamp; data stays null until it is set.
 */
package com.teltatia.menstruation.data.bean

class TimeStampBean {
    var ok = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var timeStamp = 0
    }
}

/*
 * A picker item labelled with its name that holds a list of cities, each with its own list of
 * district names.
 */
package com.teltatia.menstruation.data.bean

import com.contrarywind.interfaces.IPickerViewData

/**
 * 省市区数据（assets/province.json），省份显示在选择器第一列
 */
class AreaBean : IPickerViewData {
    var name: String = ""
    var cityList: List<CityBean> = listOf()

    override fun getPickerViewText(): String = name

    class CityBean {
        var name: String = ""
        var area: List<String> = listOf()
    }
}

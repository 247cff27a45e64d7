/*
 * Holds a jump URL plus title, description and image lists, all mutable vars.
 */
package com.teltatia.menstruation.data

data class ShareInfoBean(
    var jump_url: String,
    var title_list: List<String>,
    var desc_list: List<String>,
    var img_list: List<String>
)

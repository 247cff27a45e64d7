/*
 * Carries only the extract option list, reusing the ExtractConfigsBean type from
 * ExtractMoneyResponse.
 */
package com.teltatia.menstruation.data

data class ExtractPageResponse(
    val extract_configs: List<ExtractConfigsBean>
)

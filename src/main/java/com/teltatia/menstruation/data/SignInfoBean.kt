/*
 * Immutable summary whose date, counts and money values are all held as Strings.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class SignInfoBean(val title: String,
                        val clock_date: String,
                        val total_money: String,
                        val sign_num: String,
                        val sign_money: String,
                        val match_times: String) : Serializable

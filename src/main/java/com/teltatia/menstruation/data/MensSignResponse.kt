/*
 * Sign-in result holding a day count, two amounts as strings, and an integer gold balance.
 */
package com.teltatia.menstruation.data

data class MensSignResponse(
                            val number:Int,//累计签到天数
                            val money:String,//金钱
                            val user_gold:Int,//金币
                            val about_money:String//预估金币
)

/*
 * Stand-in for the GDT error value (see GDTAdSdk.kt).
 */
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String)

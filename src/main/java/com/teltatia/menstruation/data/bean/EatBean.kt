/*
 * Pairs an on image value and an off image value with a mutable chosen flag; as a plain class, two
 * instances are equal only if they are the same object.
 */
package com.teltatia.menstruation.data.bean

class EatBean(val eatOnImg: Int, val eatOffImg: Int, var isChoosed: Boolean)

/*
 * Holds an on image value and an off image value with a mutable chosen flag; as a plain class, two
 * instances are equal only if they are the same object.
 */
package com.teltatia.menstruation.data.bean

class MoodBean(val moodOnImg: Int, val moodOffImg: Int, var isChoosed: Boolean)

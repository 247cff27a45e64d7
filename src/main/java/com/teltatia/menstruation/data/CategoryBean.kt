/*
 * Pairs a category id with its title; equality compares both values.
 */
package com.teltatia.menstruation.data

data class CategoryBean(val id: Int, val title: String) {
}

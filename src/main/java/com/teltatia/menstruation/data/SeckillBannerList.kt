package com.teltatia.menstruation.data

/**
 * Order banners by id; jump_type defines only values 1 and 2.
 */
data class SeckillBannerList(
    val id: Int, //排序使用
    val img_url: String,
    val jump_type: Int, // 1 普通商品, 2 秒杀商品
)

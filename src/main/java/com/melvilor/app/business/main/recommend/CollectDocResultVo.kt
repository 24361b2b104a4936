/*
 * Pairs an article's position and item_id with collect and success flags.
 */
package com.melvilor.app.business.main.recommend

data class CollectDocResultVo(
    var position: Int? = null,
    var item_id: String? = null,
    var isCollect: Boolean = true,
    var isSuccess: Boolean = false
)

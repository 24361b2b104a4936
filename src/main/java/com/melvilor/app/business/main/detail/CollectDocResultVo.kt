/*
 * Carries an item id with collect and success flags; success defaults to false.
 */
package com.melvilor.app.business.main.detail

data class CollectDocResultVo(
    var item_id :String ?= null,
    var isCollect:Boolean = true,
    var isSuccess:Boolean = false,
)

/*
 * Holds a single list position, which is -1 when unset.
 */
package com.melvilor.app.business.main.recommend

data class ArticlesPositionVo(
    var position: Int = -1
)

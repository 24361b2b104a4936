/*
 * A tag statistic holding a total count plus a type and name.
 */
package com.melvilor.app.remote.bean

class SearchTagAggStatDto {
    var total: Long = 0L
    var type: String= ""
    var name: String=""
}

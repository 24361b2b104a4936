/*
 * Document entry whose equality covers all six fields; id starts null and comment_num starts at
 * zero.
 */
package com.melvilor.app.remote.bean

data class DocInfoDto(var id: String? = null,
                      var title: String = "",
                      var url: String = "",
                      var publishtime: String = "",
                      var comment_num: Long = 0,
                      var attrs: List<String> = ArrayList()
)

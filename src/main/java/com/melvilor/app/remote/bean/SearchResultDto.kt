/*
 * A search hit that extends DocDto with an id, attributes, publish time and highlighted content
 * strings.
 */
package com.melvilor.app.remote.bean

class SearchResultDto : DocDto() {
    var id: String? = null
    var attrs: List<String> = ArrayList<String>()
    var publishtime: String = ""
    var highlight = Highlight()

    inner class Highlight {
        var content: List<String> = ArrayList<String>()
    }
}

/*
 * Mutable holder for a title, a description, a source type and a source URL, each an empty string
 * by default.
 */
package com.melvilor.app.remote.bean

class SearchDescDto {
    var title: String = ""
    var desc: String = ""
    var source_type: String = ""
    var source_url: String = ""
}

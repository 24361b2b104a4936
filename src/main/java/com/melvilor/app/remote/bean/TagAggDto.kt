/*
 * One tag aggregation bucket with a document count, name, tag type and code.
 */
package com.melvilor.app.remote.bean

class TagAggDto {
    var doc_count: Long = 0L
    var name: String = ""
    var tag_type: String = ""
    var code: String = ""
}

/*
 * Pairs a string key with a Long doc_count; as a plain class, equality is by reference.
 */
package com.melvilor.app.remote.bean

class WordAggDto {
    var doc_count: Long = 0L
    var key: String = ""
}

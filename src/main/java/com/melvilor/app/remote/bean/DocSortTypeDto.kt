/*
 * Open holder of two strings, doc_sort_name and doc_sort, both empty by default.
 */
package com.melvilor.app.remote.bean

open class DocSortTypeDto {

    var doc_sort_name: String = ""

    var doc_sort: String = ""
}

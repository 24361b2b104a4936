/*
 * Open holder of two strings, doc_type_name and doc_type, both empty by default.
 */
package com.melvilor.app.remote.bean

open class DocTabsTypeDto {

    var doc_type_name: String = ""
    var doc_type: String = ""
}

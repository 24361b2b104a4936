/*
 * Open base class for document records; doc_id is null until assigned.
 */
package com.melvilor.app.remote.bean

open class DocDto {

    var doc_id: String? = null
    var title: String = ""
    var url: String = ""
}

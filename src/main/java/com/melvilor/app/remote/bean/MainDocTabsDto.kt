/*
 * Holds the list of document type tabs, which stays empty until assigned.
 */
package com.melvilor.app.remote.bean

class MainDocTabsDto {
    var doc_types: List<DocTabsTypeDto> = ArrayList()
}

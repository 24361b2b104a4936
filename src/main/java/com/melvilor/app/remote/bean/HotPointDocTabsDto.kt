/*
 * Holds the tab categories and the sort options, both empty lists until assigned.
 */
package com.melvilor.app.remote.bean

class HotPointDocTabsDto {
    var categorys: List<DocTabsTypeDto> = ArrayList()
    var sort_category: List<DocSortTypeDto> = ArrayList()
}

package com.melvilor.app.common.bean

/**
 * One page of a paged list; result starts as an empty list.
 */
class Page<T> {
    var result: List<T> = ArrayList()
}

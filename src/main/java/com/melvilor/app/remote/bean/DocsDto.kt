/*
 * Generic open wrapper holding a docs list of T, empty by default.
 */
package com.melvilor.app.remote.bean

open class DocsDto<T> {

    var docs: List<T> = ArrayList<T>()

}

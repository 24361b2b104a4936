package com.melvilor.app.remote.bean

open class OperateDocsDto {
    /**
     * Mutable and empty by default, so ids can be added after construction.
     */
    var persistence_ids: MutableList<String> = ArrayList()
}

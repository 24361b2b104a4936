package com.melvilor.app.remote.bean

open class OperateDocsDto {
    /**
     * Empty by default; callers assign the whole id list.
     */
    var persistence_ids: List<String> = ArrayList()
}

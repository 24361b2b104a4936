/*
 * Carries one nullable persistence_id, and is open so other classes can extend it.
 */
package com.melvilor.app.remote.bean

open class OperateDocDto {
    var persistence_id: String? = null
}

/*
 * Holds read-only LiveData for an action's state, result and error, each optional.
 */
package com.melvilor.app.core.viewmodel.action

import androidx.lifecycle.LiveData

open class Actioning<T>(

    var actionState: LiveData<Int>? = null,

    var result: LiveData<T>? = null,

    var error: LiveData<Throwable>? = null
)

package com.melvilor.app.common.utils

// Builds a T through the declared constructor whose parameter types are the runtime classes of params, even if it is not public.
inline fun <reified T> new_(vararg params: Any): T {
    // Matching is exact on runtime classes, so an argument whose class is a subclass of the
    // declared parameter type finds no constructor.
    val classes = params.map { it::class.java }.toTypedArray()
    val constructor = T::class.java.getDeclaredConstructor(*classes).apply {
        this.isAccessible = true
    }
    return constructor.newInstance(*params)
}

package com.melvilor.app.common.component.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A MutableLiveData used as an event bus: an observer gets only the values set after it was
 * added, never the one held at that time, so a new screen does not act on an old event. The
 * current value stays readable through value.
 */
open class BusMutableLiveData<T> : MutableLiveData<T>() {

    // Counts the values set; an observer passes on only values newer than its start.
    private var version = 0
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val startVersion = version
        return wrappers.getOrPut(observer) {
            Observer<T> { if (version > startVersion) observer.onChanged(it) }
        }
    }
}

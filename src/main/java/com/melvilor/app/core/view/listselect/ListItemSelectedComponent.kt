/*
 * Keeps a set of selected item positions and notifies the registered listeners only when a
 * position actually enters or leaves the set. Implementers supply the backing set and the listener
 * list. Selecting a position that is already selected, or removing one that is not selected,
 * notifies nobody.
 */
package com.melvilor.app.core.view.listselect

interface ListItemSelectedComponent {

    val selectedItemPositions: HashSet<Int>

    fun getSelectedItemCount() = selectedItemPositions.size

    fun addSelectedPosition(position: Int) {

        // Set.add returns false for a duplicate, so selecting position 3 twice notifies the
        // listeners only once.
        val added = selectedItemPositions.add(position)
        if (added)
            selectedItemChangedListeners.forEach {
                it?.onSelectedItemChangedListener(true, position)
            }
    }

    fun removeSelectedPosition(position: Int) {
        val removed = selectedItemPositions.remove(position)
        if (removed)
            selectedItemChangedListeners.forEach {
                it?.onSelectedItemChangedListener(false, position)
            }
    }

    val selectedItemChangedListeners: ArrayList<SelectedItemChangedListener>

    interface SelectedItemChangedListener {

        fun onSelectedItemChangedListener(isSelected: Boolean, position: Int)
    }


    fun addOnSelectedItemChangedListener(listener: ((isSelected: Boolean, position: Int) -> Unit)?) {
        selectedItemChangedListeners.add(object : SelectedItemChangedListener {
            override fun onSelectedItemChangedListener(isSelected: Boolean, position: Int) {
                listener?.invoke(isSelected, position)
            }
        })
    }
}

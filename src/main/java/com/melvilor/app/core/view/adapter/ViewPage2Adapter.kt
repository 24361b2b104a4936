/*
 * Pages for a ViewPager2 come from fragments registered by title. addFragment appends each new
 * title to fragmentKey in insertion order and stores the fragment in fragmentMap, and
 * createFragment finds a page's fragment through the title at its position. The list and the map
 * must change together, as addFragment and clear do, so that the map's size matches the key list.
 */
package com.melvilor.app.core.view.adapter

import android.util.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPage2Adapter : FragmentStateAdapter {
    constructor(fragment: Fragment) : super(fragment)
    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(
        fragmentManager,
        lifecycle
    )

    /**
     * Page order: index i holds the title whose fragment is shown at position i.
     */
    var fragmentKey: ArrayList<String> = ArrayList()

    val fragmentMap: ArrayMap<String, Fragment> = ArrayMap<String, Fragment>()

    /**
     * A repeated title replaces the stored fragment and keeps its key, so fragmentKey has this
     * count.
     */
    override fun getItemCount(): Int = fragmentMap.size

    override fun createFragment(position: Int): Fragment {
        // The !! throws only if a title in fragmentKey has no entry in fragmentMap.
        return fragmentMap[fragmentKey[position]]!!
    }

    fun addFragment(title: String, fragment: Fragment) {
        // Only the first add of a title adds a page, so replacing a fragment keeps its original
        // position.
        if (!fragmentMap.containsKey(title)) fragmentKey.add(title)
        fragmentMap[title] = fragment
    }

    fun clear() {
        fragmentKey.clear()
        fragmentMap.clear()
    }

}

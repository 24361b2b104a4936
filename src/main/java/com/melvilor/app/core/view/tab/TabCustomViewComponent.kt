/*
 * Builds a tab's custom view from a value and restyles it by selection.
 */
package com.melvilor.app.core.view.tab

import com.google.android.material.tabs.TabLayout

interface TabCustomViewComponent<VO> {

    fun createTabView(tab: TabLayout.Tab, vo: VO)

    fun updateTabView(tab: TabLayout.Tab, isSelectd: Boolean)

}

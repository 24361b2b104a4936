/*
 * Shows hot-point documents as a row of tabs above a pager that cannot be swiped, with a spinner
 * that picks the sort order. Each emission of the shared view model's tab data refills the
 * spinner. Picking a sort stores it in the view model and rebuilds the pager and tabs, then
 * reselects the tab index that was active before. Tab labels use custom views that are bold, and
 * larger and darker while selected. Data loading starts lazily on first display, and the search
 * button opens another screen.
 */
package com.melvilor.app.business.main.hotpoint

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvilor.app.R
import com.melvilor.app.core.view.adapter.ViewPage2Adapter
import com.melvilor.app.core.view.tab.TabCustomViewComponent
import com.melvilor.app.remote.bean.DocTabsTypeDto
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HotPointFragment : SupportFragment(), TabCustomViewComponent<DocTabsTypeDto> {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments of that activity
     * get the same instance.
     */
    private val hotPointViewModel by sharedViewModel<HotPointViewModel>()

    /**
     * Tab index saved before each rebuild and reapplied at the end of initTabsAndPager. For
     * example, with tab 2 active, a sort change rebuilds the tabs and selects tab 2 again. If the
     * new list has fewer tabs, getTabAt returns null and nothing is selected.
     */
    private var selectPosition = 0

    /** The mediator of the current tab list, detached when the list is rebuilt. */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hot_point, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every emission installs a new spinner adapter and listener. The pager is built only from
        // onItemSelected, which Spinner also reports for its initial selection.
        hotPointViewModel.hotPointTabsLiveData.observe(viewLifecycleOwner,
            { vo ->
                val adapter: ArrayAdapter<String> = ArrayAdapter(
                    context!!, R.layout.simple_list_item_1,
                    vo.sort_types.map { it.doc_sort_name })
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
                val spinner =
                    requireView().findViewById<Spinner>(R.id.sp_hot_point_sort)
                spinner.adapter = adapter
                spinner.onItemSelectedListener =
                    object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?, itemPosition: Int,
                            id: Long,
                        ) {
                            // Read before initTabsAndPager, because rebuilding through a new
                            // mediator repopulates the tab list.
                            selectPosition =
                                requireView().findViewById<TabLayout>(R.id.tab_hot_point).selectedTabPosition
                            // itemPosition indexes sort_types directly, because the adapter's
                            // labels were mapped from that list in the same order.
                            hotPointViewModel.sortSelectdLiveData.value =
                                vo.sort_types[itemPosition]
                            initTabsAndPager(vo)
                        }
                    }
            })

        // Registered once per view. It restyles labels as the selection moves, while createTabView
        // only applies the unselected style.
        requireView().findViewById<TabLayout>(R.id.tab_hot_point).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    updateTabView(tab, false)
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    updateTabView(tab, true)
                }

            })
        requireView().findViewById<TextView>(R.id.btn_search).setOnClickListener {
            // greenChannel makes ARouter skip its interceptors for this route, and the "position"
            // extra is fixed at 1.
            ARouter.getInstance().build("/main/SearchRecommendActivity")
                .withInt("position", 1).greenChannel().navigation()
        }
    }

    /**
     * Fragmentation calls this on first visibility, so the view model's loading is deferred until
     * the page is shown.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        hotPointViewModel.init()
    }

    override fun createTabView(tab: TabLayout.Tab, vo: DocTabsTypeDto) {
        tab.setCustomView(R.layout.tab_recommend)
        tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.apply {
            text = vo.doc_type_name
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        updateTabView(tab, false)
    }

    /**
     * Selected labels are 18sp and dark, and unselected labels are 16sp and grey.
     */
    override fun updateTabView(tab: TabLayout.Tab, isSelectd: Boolean) {
        tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.apply {
            if (isSelectd) {
                textSize = 18f
                setTextColor(Color.parseColor("#FF222222"))
            } else {
                textSize = 16f
                setTextColor(Color.parseColor("#FF999999"))
            }
        }
    }

    /**
     * Each call creates a fresh adapter with one HotPointTabFragment per doc type, whose index is
     * the type's list position.
     */
    private fun initTabsAndPager(vo: HotPointDocTabsVo) {
        requireView().findViewById<ViewPager2>(R.id.vp_hot_point).isUserInputEnabled =
            false // 禁止左右滑动
        requireView().findViewById<ViewPager2>(R.id.vp_hot_point).adapter =
            ViewPage2Adapter(this).apply {
                vo.doc_types.forEachIndexed { i, docType ->
                    addFragment(
                        docType.doc_type_name,
                        HotPointTabFragment().apply { index = i })
                }
            }
        // 获取 ViewPager2 中的 RecyclerView
        val recyclerView = (requireView().findViewById<ViewPager2>(R.id.vp_hot_point).getChildAt(0) as RecyclerView)

        // 禁用预加载功能
        recyclerView.layoutManager?.isItemPrefetchEnabled = false

        // 设置缓存的 item 数量
        recyclerView.setItemViewCacheSize(3)

        // The old mediator is detached first so it stops syncing the tab layout with the pager
        // before the new one attaches.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(
            requireView().findViewById(R.id.tab_hot_point),
            requireView().findViewById(R.id.vp_hot_point)
        ) { tab, position ->
            createTabView(tab, vo.doc_types[position])
        }.apply { attach() }

        requireView().findViewById<TabLayout>(R.id.tab_hot_point).getTabAt(selectPosition)?.select()
    }
}

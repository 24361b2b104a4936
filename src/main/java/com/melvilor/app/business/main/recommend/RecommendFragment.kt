/*
 * Shows a tab strip paired with a ViewPager2, with one RecommendTabFragment page for each document
 * type in mainTabsLiveData of a view model shared with the activity. onLazyInitView calls init on
 * that view model, and the observer turns each emitted tab list into pages and custom tab views. A
 * selection listener restyles tab text as the selection moves. The search button opens the search
 * screen, passing the selected position adjusted to skip "tj" tabs.
 */
package com.melvilor.app.business.main.recommend

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvilor.app.R
import com.melvilor.app.core.view.adapter.ViewPage2Adapter
import com.melvilor.app.core.view.tab.TabCustomViewComponent
import com.melvilor.app.remote.bean.DocTabsTypeDto

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_recommend.*

import me.yokeyword.fragmentation.SupportFragment

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RecommendFragment : SupportFragment() ,TabCustomViewComponent<DocTabsTypeDto>{

    private val recommendViewModel: RecommendViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pages and tab labels both come from the same t.doc_types, so an adapter position and a
        // tab position always refer to the same type.
        recommendViewModel.mainTabsLiveData.observe(viewLifecycleOwner, Observer<MainDocTabsVo> { t ->
            vp_recommend.isUserInputEnabled = false//不支持滑动

            val adapter = ViewPage2Adapter(this@RecommendFragment)
            t.doc_types.forEachIndexed { i,item ->
                val recommendTabFragment = RecommendTabFragment()
                recommendTabFragment.index = i//设置当前是第几个tab
                adapter.addFragment(item.doc_type_name, recommendTabFragment)

            }
            vp_recommend.adapter = adapter
            // ViewPager2 keeps its pages in an internal RecyclerView, which is its first child, so
            // the cast reaches it to tune caching.
            val contentRecyclerView = vp_recommend.getChildAt(0) as RecyclerView
            // With prefetch off, the next pages are not built ahead of time.
            contentRecyclerView.layoutManager?.setItemPrefetchEnabled(false)
            contentRecyclerView.setItemViewCacheSize(7) //7个fragment都进行缓存

            // For each adapter position, the mediator builds a tab through createTabView, which
            // starts it unselected.
            TabLayoutMediator(tab_recommend, vp_recommend){tab,position->
                createTabView(tab,t.doc_types[position])
            }.attach()

        })

        // This is registered once, outside the observer, so it still applies after the adapter is
        // rebuilt.
        tab_recommend.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab,false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab,true)
            }
        })

        // This needs mainTabsLiveData to already hold a value. For example, with tabs [tj, gg, yb]
        // and yb selected, take(2) gives [tj, gg], and one of them is not tj, so position is 1.
        btn_search.setOnClickListener{

            // Search leaves out the "tj" tab, so the position counts the search tabs before this one.
            ARouter.getInstance().build("/main/SearchRecommendActivity")
                .withInt("position",recommendViewModel.mainTabsLiveData.value!!.doc_types
                    .take(tab_recommend.selectedTabPosition).count { "tj" != it.doc_type })
                .greenChannel()
                .navigation()
        }

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The view model is started only when the fragment is first shown, not when its view is
        // created.
        recommendViewModel.init()
    }

    override fun createTabView(tab: TabLayout.Tab,vo: DocTabsTypeDto) {
        tab.setCustomView(R.layout.tab_recommend)
        tab.customView?.apply {
            findViewById<TextView>(R.id.tv_tab_name)?.apply {
                text = vo.doc_type_name
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }

        // The tab starts in the unselected style, and the selection listener switches it later.
        updateTabView(tab,false)
    }


    /**
     * Selected tabs get 18sp dark text and other tabs 16sp grey text, since the textSize setter
     * uses sp.
     */
    override fun updateTabView(tab: TabLayout.Tab,isSelectd: Boolean) {
        tab.customView?.apply {
            findViewById<TextView>(R.id.tv_tab_name)?.apply {
                if(isSelectd){
                    textSize = 18F
                    setTextColor(Color.parseColor("#FF222222"))
                }else{
                    textSize = 16F
                    setTextColor(Color.parseColor("#FF999999"))
                }
            }
        }
    }

}

/*
 * Shows the search results for one document-type tab of the search screen. When the lazy load
 * runs, it takes the keyword from the view model shared with the parent and the doc type at its
 * own index, and asks its own view model to search. Each result the search emits fills a
 * description list, a ViewPager2 of SearchTagFragment pages with a TabLayout above it, and the
 * article list. A separate state stream switches between the loading panel and the results panel.
 * The lazy load uses requireView, so it must come after onViewCreated.
 */
package com.melvilor.app.business.main.recommend.search

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvilor.app.R
import com.melvilor.app.core.view.adapter.ViewPage2Adapter
import com.melvilor.app.core.view.loadlazy.LoadLazyComponent
import com.melvilor.app.core.view.tab.TabCustomViewComponent
import com.melvilor.app.remote.bean.SearchTagAggStatDto
import kotlinx.android.synthetic.main.fragment_search_recommend_tab.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchRecommendTabFragment : Fragment(), LoadLazyComponent, TabCustomViewComponent<SearchTagAggStatDto> {

    /**
     * This must be a valid position in doc_types of the main tabs, because onLoadLazy indexes that
     * list with it. Kept in the arguments, so a tab that the system restores searches its own type.
     */
    var index: Int//位置
        get() = arguments?.getInt("index") ?: 0
        set(value) {
            // Reusing the existing Bundle keeps any other arguments already stored in it.
            arguments = (arguments ?: Bundle()).apply { putInt("index", value) }
        }
    /**
     * Part of the LoadLazyComponent contract; this class only declares it.
     */
    override var loaded: Boolean = false//判断是否加载完毕
    private lateinit var searchDescribeAdapter: SearchDescribeAdapter

    //分享viewModel
    val searchRecommendViewModel: SearchRecommendViewModel by sharedViewModel()

    //当前tab的viewModel
    private val searchRecommendTabViewModel: SearchRecommendTabViewModel by viewModel()

    /**
     * Assigned in onViewCreated; used by the result observer to append articles.
     */
    private lateinit var searchArticlesPagedListAdapter: SearchArticlesPagedListAdapter


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_recommend_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchDescribeAdapter = SearchDescribeAdapter(context!!)
        requireView().rv_describe.also {
            it.layoutManager = LinearLayoutManager(context!!)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = searchDescribeAdapter
        }

        // The keyword is read once, here, when the view is built; the adapter keeps that value.
        searchArticlesPagedListAdapter = SearchArticlesPagedListAdapter(context!!).also {
            it.itemClickListener = { _, t, _ ->
                //点击跳转详情页
                ARouter.getInstance().build("/detail/DocDetailActivity")
                    .withString("persistence_id", t.item_id)
                    .greenChannel().navigation()
            }
            //设置搜索关键字
            searchRecommendViewModel.searchKeywordLiveData.value?.let { vo ->
                it.keyword = vo.keyword
            }

        }
        requireView().rv_search.also {
            it.layoutManager = LinearLayoutManager(context!!)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = searchArticlesPagedListAdapter
        }

        //数据
        searchRecommendTabViewModel.searchArticlesLiveData.observe( viewLifecycleOwner, Observer {
            //缓存所有标签
            searchRecommendViewModel.cacheWordCloudTag(it.word_agg)

            //描述
            var descList = it.desc.map { item -> item.desc }
            // Descriptions are appended to the adapter's existing data, so a second emission adds
            // to the first. When there are none, the whole description panel is hidden.
            if(it.desc.isNotEmpty()){
                searchDescribeAdapter.datas.addAll(descList)
                searchDescribeAdapter.notifyDataSetChanged()
            }else{
                requireView().p_describe.visibility = View.GONE
            }


            //标签页
            requireView().vp_tag.isUserInputEnabled = false
            // A new pager adapter is built on each emission and replaces the previous one.
            val tagPagerAdapter = ViewPage2Adapter(this)
            it.tag_agg_stat.forEachIndexed {position, vo ->
                val name = vo.name
                val fragment = SearchTagFragment().also {fragment ->
                    fragment.type = vo.type
                    // Each page gets the tags stored under its own type key. A type with no entry
                    // in tag_agg gives an empty page.
                    it.tag_agg.get(vo.type)?.forEach{tagVo ->
                        fragment.tagAggDto.add(tagVo)
                    }
                }
                tagPagerAdapter.addFragment(name,fragment)
            }
            requireView().vp_tag.adapter = tagPagerAdapter

            //关闭预取并扩大页面缓存
            (requireView().vp_tag.getChildAt(0) as RecyclerView).let {
                (it.layoutManager)?.isItemPrefetchEnabled = false
                // Child 0 of a ViewPager2 is its internal RecyclerView. A cache size of 7 keeps up
                // to seven off-screen pages attached instead of rebuilding them.
                it.setItemViewCacheSize(7)//缓存页面，默认缓存2个
            }
            // The mediator calls createTabView for each position. It relies on tag_agg_stat having
            // the same order and size as the pages added above.
            val tabLayoutMediator = TabLayoutMediator(requireView().tab_tag, requireView().vp_tag){ tab, position ->
                createTabView(tab ,it.tag_agg_stat[position])
            }
            //必须调用此方法否则不显示
            tabLayoutMediator.attach()


            // Each DTO is copied into a new SearchResultVo before it is appended to the list.
            val itemVos = it.search_result.map { dto ->
                SearchResultVo().also {vo ->
                    vo.fromDto(dto)
                }
            }
            searchArticlesPagedListAdapter.datas.addAll(itemVos)
            searchArticlesPagedListAdapter.notifyDataSetChanged()
        })
        //状态为0时表示正在搜索
        searchRecommendTabViewModel.searchArticlesStateLiveData.observe(viewLifecycleOwner, Observer {
            // State 0 shows the loading panel. Any other value, or null, shows the results panel.
            // For example, 0 followed by 1 gives loading, then results.
            if(it == null || it != 0){
                loaded()
            }else{
                loading()
            }
        })

        //设置切换tab
        requireView().tab_tag.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //却换字体样式
                updateTabView(tab,false)
            }

            // Selection only restyles the tab; the pager follows the tab through the mediator.
            override fun onTabSelected(tab: TabLayout.Tab) {
                //设置切换样式
                updateTabView(tab,true)
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Hands control to LoadLazyComponent, which decides when onLoadLazy runs.
        attachLoadLazy()
    }

    /**
     * Refresh and load-more are turned off, so one search per load is the only source of data.
     */
    override fun onLoadLazy() {
        //禁止下拉刷新和上拉加载
        requireView().refresh_search.isEnableRefresh = false
        requireView().refresh_search.isEnableLoadMore = false

        // Without a keyword, no search is started and the panels stay as they are.
        searchRecommendViewModel.searchKeywordLiveData.value?.let { vo ->
            //查询
            val keyword = vo.keyword
            //领域类型
            val docType = searchRecommendViewModel.searchMainTabsLiveData.value?.let { it.doc_types[index].doc_type } ?: ""
            searchRecommendTabViewModel.search(keyword,type = docType)
        }
    }


    //显示进度条
    private fun loading(){
        // Hides the results panel while the loading panel is shown.
        requireView().tv_loading.text = "正在搜索..."
        requireView().p_search.visibility = View.GONE
        requireView().p_loading.visibility = View.VISIBLE
    }

    //关闭进度条
    private fun loaded(){
        requireView().p_loading.visibility = View.GONE
        requireView().p_search.visibility = View.VISIBLE
    }

    override fun createTabView(tab: TabLayout.Tab, vo: SearchTagAggStatDto) {
        tab.setCustomView(R.layout.tab_recommend)
        tab.customView?.also {
            val textView = it.findViewById<TextView>(R.id.tv_tab_name)
            //设置名称
            textView?.also {
                // The label is the name with the total in brackets; for example, name "Law" with
                // total 12 gives "Law (12)".
                it.text = vo.name+" ("+vo.total+")"
                it.textSize = 15.0f
            }
        }
        //设置切换样式
        updateTabView(tab,false)
    }

    /**
     * Both states look up the same text view. Selected tabs get bold, dark text; unselected tabs
     * get normal, light grey text.
     */
    override fun updateTabView(tab: TabLayout.Tab, isSelectd: Boolean) {
        tab.customView?.also {
            val textView = it.findViewById<TextView>(R.id.tv_tab_name)
            //设置字体样式
            textView?.also {
                if(isSelectd){
                    // 在这里做选中操作
                    it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    it.setTextColor(Color.parseColor("#FF222222"))
                }else{
                    // 在这里做未选中的操作
                    it.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    it.setTextColor(Color.parseColor("#FF999999"))
                }
            }
        }
    }

}

/*
 * Shows search results as one tab and page per document type, with a search button, a word-cloud
 * button and a back button above them. Each value from the view model's keyword LiveData calls
 * init with the remembered tab position, and each tab-list value rebuilds the pager, the tabs and
 * the button text. Keywords come in as history entries posted on RX_RECOMMEND_SEARCH through
 * RxBus, either from the activity intent or from a word-cloud tap. The single SearchFragment is
 * pushed for typing, and its handlers either pop back here or leave the screen.
 */
package com.melvilor.app.business.main.recommend.search

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvilor.app.R
import com.melvilor.app.business.main.recommend.search.wordcloud.WordCloudButtonView
import com.melvilor.app.business.main.recommend.search.wordcloud.WordCloudDialog
import com.melvilor.app.business.main.search.SearchFragment
import com.melvilor.app.business.main.search.SearchHistoryVo
import com.melvilor.app.common.utils.RxBus
import com.melvilor.app.core.view.adapter.ViewPage2Adapter
import com.melvilor.app.core.view.tab.TabCustomViewComponent
import com.melvilor.app.remote.bean.DocTabsTypeDto
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SearchRecommendFragment : SupportFragment(),
    TabCustomViewComponent<DocTabsTypeDto> {

    /**
     * The tab passed to init when a keyword arrives. It starts from the intent's "position" extra,
     * or 0, and is updated to the selected tab each time the search button is pressed.
     */
    private var selectPosition: Int = 0
    private val searchRecommendViewModel: SearchRecommendViewModel by sharedViewModel()

    /**
     * One instance is reused for every search, so its cancelHandler keeps whichever value was
     * assigned to it last.
     */
    private var searchFragment: SearchFragment = SearchFragment()

    /** The mediator of the tabs shown now; a new search result detaches it before attaching its own. */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored tab position travels with the keyword, so the tab chosen before searching
        // again is asked for again.
        searchRecommendViewModel.searchKeywordLiveData.observe(viewLifecycleOwner, Observer {
            searchRecommendViewModel.init(selectPosition, it.keyword)
        })
        searchRecommendViewModel.searchMainTabsLiveData.observe(viewLifecycleOwner, Observer { vo ->
            requireView().findViewById<ViewPager2>(R.id.vp_recommend).apply {
                // Swiping is turned off, so pages change only when a tab is picked.
                isUserInputEnabled = false
            }
            requireView().findViewById<ViewPager2>(R.id.vp_recommend).apply {
                // Every emission builds a new adapter, replacing all earlier pages. Page fragments
                // are numbered in doc_types order, so with three types they get index 0, 1 and 2.
                this.adapter = ViewPage2Adapter(this@SearchRecommendFragment).apply {
                    var index = 0
                    for (item in vo.doc_types) {
                        addFragment(
                            item.doc_type_name, SearchRecommendTabFragment().apply {
                                this.index = index++
                            }
                        )
                    }
                }
                ((getChildAt(0)) as RecyclerView).apply {
                    layoutManager?.isItemPrefetchEnabled = false
                    setItemViewCacheSize(10)
                }
            }
            tabLayoutMediator?.detach()
            tabLayoutMediator = TabLayoutMediator(
                requireView().findViewById<TabLayout>(R.id.tab_recommend),
                requireView().findViewById<ViewPager2>(R.id.vp_recommend)
            ) { tab, position ->
                createTabView(tab, vo.doc_types[position])
            }.apply { attach() }
            // If vo.position is out of range, getTabAt returns null and the mediator's default
            // selection stays. The page is set without scrolling: the new pages are not laid out
            // yet, and a smooth scroll from there stops on the first page.
            requireView().findViewById<TabLayout>(R.id.tab_recommend).getTabAt(vo.position)?.let {
                requireView().findViewById<ViewPager2>(R.id.vp_recommend).setCurrentItem(it.position, false)
            }
            // The search button shows the keyword these results belong to.
            requireView().findViewById<TextView>(R.id.btn_search).text = vo.keyword
        })
        // LiveData only delivers once the view is started, so this listener is in place before any
        // tab is built and it styles every later selection.
        requireView().findViewById<TabLayout>(R.id.tab_recommend)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    updateTabView(tab, false)
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    updateTabView(tab, true)
                }
            })
        searchFragment.apply {
            // once a search is submitted, pop back to this fragment
            searchHandler = {
                this@SearchRecommendFragment.start(this@SearchRecommendFragment, ISupportFragment.SINGLETASK)
            }
            // This handler applies when the search page was opened by onLazyInitView with no
            // keyword, so cancelling closes the whole activity.
            cancelHandler = {
                this@SearchRecommendFragment.activity!!.finish()
            }
        }
        requireView().findViewById<TextView>(R.id.btn_search).setOnClickListener {
            // Saved before leaving, so the next keyword re-opens the tab that was showing.
            selectPosition =
                requireView().findViewById<TabLayout>(R.id.tab_recommend).selectedTabPosition
            searchFragment.apply {
                // Once search is opened from this button, cancelling goes back to the results
                // instead of finishing. The one shared instance keeps this handler from then on.
                cancelHandler = {
                    this@SearchRecommendFragment.activity!!.onBackPressed()
                }
            }
            start(searchFragment)
        }
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity!!.finish()
        }
        requireView().findViewById<WordCloudButtonView>(R.id.btn_word_cloud).setOnClickListener {
            // The dialog gets the current word-cloud tags. If none have loaded yet, it opens with
            // an empty list.
            WordCloudDialog().apply {
                searchRecommendViewModel.searchWordCloudTagLiveData.value?.let {
                    wordCloudTagList.addAll(it)
                }
                // A tapped tag follows the same path as an intent keyword: it is added to history,
                // then posted as a search.
                wordCloudTagOnClickListener = {
                    val vo = SearchHistoryVo().apply {
                        keyword = it.tag_name
                    }
                    SearchHistoryManager.INSTANCE.addSearchHistory(vo)
                    RxBus.get().postOfObservable(
                        "RX_RECOMMEND_SEARCH",
                        vo
                    )
                }
            }.showDialog()
        }
        // Read last, but still before any LiveData value is delivered, so the first init uses the
        // intent's tab.
        selectPosition = activity!!.intent.getIntExtra("position", 0)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val keyword = activity!!.intent.getStringExtra("keyword")
        // A missing or empty keyword sends the user straight to typing one, and the results wait
        // until a search is submitted.
        if (keyword.isNullOrEmpty()) {
            start(searchFragment, ISupportFragment.SINGLETASK)
        } else {
            val vo = SearchHistoryVo().apply {
                this.keyword = keyword
            }
            SearchHistoryManager.INSTANCE.addSearchHistory(vo)
            RxBus.get().postOfObservable("RX_RECOMMEND_SEARCH", vo)
        }
    }

    /**
     * Every tab starts in the unselected style, and the selection listener restyles it when it
     * becomes selected. The name stays bold in both states.
     */
    override fun createTabView(tab: TabLayout.Tab, vo: DocTabsTypeDto) {
        tab.setCustomView(R.layout.tab_recommend)
        tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.apply {
            text = vo.doc_type_name
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        updateTabView(tab, false)
    }

    /**
     * Only size and colour change: a selected tab is 18sp and dark, an unselected one 16sp and
     * grey. A tab without the custom view is left as it is.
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
}

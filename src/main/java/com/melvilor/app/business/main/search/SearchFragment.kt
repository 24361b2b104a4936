/*
 * Shows the search screen: a keyword box, a list of past searches and buttons to clear the box,
 * clear the history and cancel. A search starts from the keyboard's search or enter action or from
 * a tap on a history row, and both go through search(). That method records the keyword in the
 * history adapter, posts it on RxBus, hides the keyboard and then calls the host's searchHandler.
 * The host sets cancelHandler and searchHandler; if either is null, its action does nothing beyond
 * the local steps.
 */
package com.melvilor.app.business.main.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.melvilor.app.R
import com.melvilor.app.common.utils.RxBus
import me.yokeyword.fragmentation.SupportFragment

class SearchFragment : SupportFragment() {
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter

    /**
     * Called only from the cancel button.
     */
    var cancelHandler: (() -> Unit)? = null
    /**
     * Called last in search(), after the history update and the keyboard hide, and only with a
     * non-empty keyword.
     */
    var searchHandler: ((keyword: String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter loads the stored history while it is built, so the list is filled before it
        // is attached. context!! throws if the fragment is not attached.
        searchHistoryAdapter = SearchHistoryAdapter(context!!).apply {
            // A tapped history row runs the full search() path with its keyword, so it is stored
            // again with a new timestamp.
            itemClickListener = { _, t, _ ->
                search(t.keyword)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_search_history).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rv_search_history).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_search_history).adapter = searchHistoryAdapter
        // IME_NULL covers the enter key on hardware keyboards. Returning false leaves the event
        // unconsumed, so default editor handling still runs.
        requireView().findViewById<EditText>(R.id.input_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                search(requireView().findViewById<EditText>(R.id.input_search).text.toString())
            }
            false
        }
        requireView().findViewById<ImageView>(R.id.btn_search_clear).setOnClickListener {
            requireView().findViewById<EditText>(R.id.input_search).text.clear()
        }
        requireView().findViewById<TextView>(R.id.btn_clear_history).setOnClickListener {
            searchHistoryAdapter.clearAllSearchHistory()
            searchHistoryAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            cancelHandler?.invoke()
        }
    }

    private fun search(keyword: String) {
        // Only empty text is skipped; a single space has length 1 and is searched and stored.
        if (keyword.length > 0) {
            // The new entry's timestamp is the current time, so after the adapter's descending
            // sort it is listed first.
            val history = SearchHistoryVo().apply { this.keyword = keyword }
            searchHistoryAdapter.addSearchHistory(history)
            RxBus.get().postOfObservable("RX_RECOMMEND_SEARCH", history)
            // activity!! throws if the fragment has already been detached.
            KeyboardUtils.hideSoftInput(activity!!)
            searchHandler?.invoke(keyword)
        }
    }
}

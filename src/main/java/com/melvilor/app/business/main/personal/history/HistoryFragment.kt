/*
 * Shows a paged list of browsing-history entries in a pull-to-refresh list and lets the user
 * select entries to delete or share. Each listing emitted by the view model carries a paged list
 * plus refresh, load-more and error streams, which are bound to the adapter and the refresh
 * layout. An edit mode is switched by editedHandler and kept in step between the adapter and the
 * view model. While edit mode is on, refresh and load-more are disabled. The first data request is
 * made in onLazyInitView.
 */
package com.melvilor.app.business.main.personal.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.deleteprompt.DeletePromptDialog
import com.melvilor.app.business.main.share.ShareDialog
import com.melvilor.app.core.view.CheckedView
import com.melvilor.app.remote.bean.DocDto
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoryFragment : SupportFragment() {

    private val historyViewModel: HistoryViewModel by viewModel()
    /**
     * Read from the host activity's intent. The value "doc_detail" makes each successful refresh
     * enter edit mode and hides the delete button.
     */
    lateinit var actionSource: String

    private lateinit var historyPagedListAdapter: HistoryPagedListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! throws if the fragment is detached. A missing extra becomes an empty string,
        // so the "doc_detail" checks are false.
        actionSource = activity!!.intent.getStringExtra("action_source") ?: ""


        historyPagedListAdapter = HistoryPagedListAdapter(context!!)
        // Called on every selection change. The select-all box is checked only when the selected
        // count equals itemCount: 5 of 5 selected checks it, and 4 of 5 clears it.
        historyPagedListAdapter.addOnSelectedItemChangedListener { isSelected, position ->


            requireView().findViewById<CheckedView>(R.id.cb_select_all).isChecked =
                    historyPagedListAdapter.itemCount == historyPagedListAdapter.getSelectedItemCount()


            // The summary label shows the current selected count and is rewritten on every
            // selection change.
            requireView().findViewById<TextView>(R.id.tv_select_count).text =
                    "共计${historyPagedListAdapter.getSelectedItemCount()}篇"

        }


        requireView().findViewById<RecyclerView>(R.id.rv_history).layoutManager =
                LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rv_history).itemAnimator =
                DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_history).adapter =
                historyPagedListAdapter


        // Each new listing gets fresh observers on its inner LiveData, all tied to the view
        // lifecycle. Any of its streams that is null is not observed.
        historyViewModel.dataListingLiveData.observe(viewLifecycleOwner, Observer { listing ->


            listing.pagedList?.observe(viewLifecycleOwner, Observer<PagedList<HistoryDocVo>> {
                historyPagedListAdapter.submitList(it)
            })


            // State codes: 0 still loading, 1 success, 2 empty / no more data, negative failure
            listing.refreshState?.observe(viewLifecycleOwner, Observer<Int> {

                // The refresh spinner stops for every state except 0, so it ends on success, on
                // empty and on failure.
                if (it != 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_history).finishRefresh()
                }

                when (it) {
                    1 -> {
                        LogUtils.i("刷新成功")

                        // When opened from a document detail, a successful refresh performs a
                        // click on the edit button. This runs the same listener a user tap would,
                        // so the screen enters edit mode.
                        if ("doc_detail" == actionSource) {
                            requireView().findViewById<TextView>(R.id.btn_edit).performClick()
                        }

                    }
                    2 -> {
                        LogUtils.i("空空如也")
                        ToastUtils.showShort("空空如也")
                    }
                    else -> {
                        // Positive codes other than 1 and 2 fall through here and do nothing.
                        if (it < 0) {
                            LogUtils.i("刷新失败")
                        }
                    }
                }
            })


            listing.loadingState?.observe(viewLifecycleOwner, Observer<Int> {
                if (it != 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_history).finishLoadMore()
                }
                when (it) {
                    1 -> {
                        LogUtils.i("加载成功")
                    }
                    2 -> {
                        // After state 2, load-more stays off. editedHandler(false) is the only
                        // place that turns it back on.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_history).setEnableLoadMore(false)
                        LogUtils.i("没有更多数据")
                    }
                    else -> {
                        if (it < 0) {
                            LogUtils.i("加载失败")
                            ToastUtils.showShort("加载失败")
                        }
                    }
                }
            })

            listing.error?.observe(viewLifecycleOwner, Observer<Throwable> {
                ToastUtils.showShort(it.message)
            })
        })


        // Edit mode is left before autoRefresh. The order matters because onRefresh ignores
        // requests while the view model's edited flag is still set.
        historyViewModel.deleteDocHistoryLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                ToastUtils.showShort("删除成功")
                editedHandler(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_history).autoRefresh()
            }
        })


        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            activity!!.onBackPressed()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_history).setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
            // Pulls are ignored while editing. Load-more is served by retry() rather than a
            // separate call.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (!historyViewModel.getEdited()) {
                    historyViewModel.refresh()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (!historyViewModel.getEdited()) {
                    historyViewModel.retry()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.btn_edit).setOnClickListener {
            editedHandler(true)
        }

        requireView().findViewById<TextView>(R.id.btn_cancel_edit).setOnClickListener {
            editedHandler(false)
        }

        // Passes the opposite of the box's current checked state to selectAllItem.
        requireView().findViewById<CheckedView>(R.id.cb_select_all).setOnClickListener {
            historyPagedListAdapter.selectAllItem(!requireView().findViewById<CheckedView>(R.id.cb_select_all).isChecked)
        }

        // The select-all row performs the same toggle as the box itself.
        requireView().findViewById<LinearLayout>(R.id.btn_select_all).setOnClickListener {
            historyPagedListAdapter.selectAllItem(!requireView().findViewById<CheckedView>(R.id.cb_select_all).isChecked)
        }



        // Nothing happens when no entry is selected.
        requireView().findViewById<TextView>(R.id.btn_delete).setOnClickListener {

            val selectedItemCount = historyPagedListAdapter.getSelectedItemCount()

            if (selectedItemCount > 0) {

                val deletePromptDialog = DeletePromptDialog().apply {
                    promptText = "确认将这${selectedItemCount}条浏览历史删除？"
                    cancelText = "我在想想"
                    okText = "删除"
                    okClickListener = View.OnClickListener {

                        // Ids are gathered from the selected positions, and entries whose item_id
                        // is null are skipped. The list can therefore be shorter than the count
                        // shown in the prompt. The !! throws if a selected position has no loaded
                        // item.
                        val idList = arrayListOf<String>().apply {
                            historyPagedListAdapter.selectedItemPositions.forEach {
                                historyPagedListAdapter.getItemByPosition(it)!!.item_id?.let { itemId ->
                                    this.add(itemId)
                                }
                            }
                        }

                        // The outcome comes back through deleteDocHistoryLiveData. On true, that
                        // observer leaves edit mode and refreshes the list.
                        historyViewModel.deleteDocHistory(idList)
                    }
                }

                deletePromptDialog.showDialog()

            }
        }

        requireView().findViewById<TextView>(R.id.btn_share).setOnClickListener {

            val selectedItemCount = historyPagedListAdapter.getSelectedItemCount()

            if (selectedItemCount > 0) {
                // The dialog's docs list is filled from the selected items before it is shown.
                // Unlike delete, a null item_id is copied into doc_id as it is.
                val shareDialog = ShareDialog().apply {

                    historyPagedListAdapter.selectedItemPositions.forEach {
                        val vo = historyPagedListAdapter.getItemByPosition(it)!!
                        docs.add(DocDto().apply {
                            doc_id = vo.item_id
                            title = vo.title
                            url = vo.url
                        })
                    }


                }

                shareDialog.showDialog()
            }
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        // Loading starts here, after onViewCreated has registered the listing observers.
        historyViewModel.getDataList(20)
    }

    /**
     * Disables both refresh and load-more while editing and re-enables them on exit. It then
     * pushes the flag to the adapter and the view model, and swaps the edit panel and the
     * edit/cancel buttons.
     */
    private fun editedHandler(edited: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_history).setEnableRefresh(!edited)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_history).setEnableLoadMore(!edited)
        historyPagedListAdapter.setEdited(edited)
        historyViewModel.setEdited(edited)

        if (edited) {
            requireView().findViewById<ConstraintLayout>(R.id.p_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_cancel_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_edit).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.p_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_cancel_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_edit).visibility = View.VISIBLE
        }

        // When opened from a document detail, the delete button becomes INVISIBLE, which keeps its
        // space in the layout. No code here sets it visible again, so it stays hidden for the
        // fragment's life.
        if ("doc_detail" == actionSource) {
            requireView().findViewById<TextView>(R.id.btn_delete).visibility = View.INVISIBLE
        }
    }

}

/*
 * Shows the user's bookmarks as a paged list with pull-to-refresh, load-more and an edit mode for
 * selecting and deleting several bookmarks at once. The view model's listing LiveData delivers a
 * bundle of inner LiveData (paged list, refresh state, loading state and error), which the
 * fragment observes to feed the adapter and to stop the refresh layout's spinners. One helper,
 * editedHandler, keeps edit mode the same in the adapter, the view model and the refresh layout.
 * The view model's edited flag also gates the refresh and load-more callbacks. Deletion collects
 * the ids of the selected rows and hands them to the view model; on success the fragment leaves
 * edit mode and refreshes.
 */
package com.melvilor.app.business.main.personal.bookmark

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.melvilor.app.R
import com.melvilor.app.business.main.personal.deleteprompt.DeletePromptDialog
import com.melvilor.app.core.view.CheckedView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import me.yokeyword.fragmentation.SupportFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyBookMarkFragment : SupportFragment() {
    
    /**
     * Resolved through Koin's viewModel delegate, so the instance is retained across configuration
     * changes.
     */
    private val myBookMarkViewModel : MyBookMarkViewModel by viewModel()
    /**
     * Created in onViewCreated; editedHandler and every click listener rely on it being set before
     * they run.
     */
    private lateinit var myBookMarkPagedListAdapter: MyBookMarkPagedListAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_book_mark, container, false)
    }
    
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myBookMarkPagedListAdapter = MyBookMarkPagedListAdapter(context!!).apply {
            // Runs on every selection change. The select-all box is checked only when every loaded
            // item is selected, so 5 of 5 checks it and 4 of 5 clears it. The counter text shows
            // the selected count.
            addOnSelectedItemChangedListener { _, _ ->
                requireView().findViewById<CheckedView>(R.id.cb_select_all).isChecked = itemCount == getSelectedItemCount()
                requireView().findViewById<TextView>(R.id.tv_select_count).text = "共计".plus(getSelectedItemCount()).plus("篇")
            }
        }
        
        requireView().findViewById<RecyclerView>(R.id.rv_my_bookmark).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rv_my_bookmark).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rv_my_bookmark).adapter = myBookMarkPagedListAdapter
        
        // Each emission is a new listing, so the inner observers are registered again for each one
        // on viewLifecycleOwner, which drops them when the view is destroyed.
        myBookMarkViewModel.dataListingLiveData.observe(viewLifecycleOwner, Observer {
            it.pagedList?.observe(viewLifecycleOwner, Observer {
                myBookMarkPagedListAdapter.submitList(it)
            })
            // State codes: 1 success, 2 empty / no more data, negative failure
            it.refreshState?.observe(viewLifecycleOwner, Observer {
                // A state of 0 leaves the refresh spinner running; any other code ends it.
                if (it != 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_my_bookmark).finishRefresh()
                }
                when {
                    it == 1 -> {
                        LogUtils.i("刷新成功")
                    }
                    it == 2 -> {
                        LogUtils.i("空空如也")
                        ToastUtils.showShort("空空如也")
                    }
                    it < 0 -> {
                        LogUtils.i("刷新失败")
                    }
                }
            })
            it.loadingState?.observe(viewLifecycleOwner, Observer {
                // Same pattern for load-more: 0 keeps the footer spinner going, and any other code
                // stops it.
                if (it != 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_my_bookmark).finishLoadMore()
                }
                when {
                    it == 1 -> {
                        LogUtils.i("加载成功")
                    }
                    it == 2 -> {
                        // Code 2 turns load-more off so the footer stops requesting more pages;
                        // only editedHandler turns it back on.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_my_bookmark).setEnableLoadMore(false)
                        LogUtils.i("没有更多数据")
                    }
                    it < 0 -> {
                        LogUtils.i("加载失败")
                        ToastUtils.showShort("加载失败")
                    }
                }
            })
            it.error?.observe(viewLifecycleOwner, Observer {
                ToastUtils.showShort(it.message)
            })
        })
        
        // Only a true result reacts. editedHandler(false) runs before autoRefresh, which
        // re-enables refreshing and clears the view model's edited flag; otherwise onRefresh would
        // skip refresh().
        myBookMarkViewModel.deleteDocMyBookMarkLiveData.observe(viewLifecycleOwner, Observer {
            if(it){
                ToastUtils.showShort("删除成功")
                editedHandler(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_my_bookmark).autoRefresh()
            }
        })
        
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener{
            activity!!.onBackPressed()
        }
        
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_my_bookmark).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // While editing, both callbacks do nothing, so the list is not replaced under the
                // user's selection.
                if(!myBookMarkViewModel.getEdited()){
                    myBookMarkViewModel.retry()
                }
            }
            
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if(!myBookMarkViewModel.getEdited()){
                    myBookMarkViewModel.refresh()
                }
            }
            
        })
        
        requireView().findViewById<TextView>(R.id.btn_edit).setOnClickListener{
            editedHandler(true)
        }
        
        requireView().findViewById<TextView>(R.id.btn_cancel_edit).setOnClickListener{
            editedHandler(false)
        }
        
        requireView().findViewById<CheckedView>(R.id.cb_select_all).setOnClickListener{
            // The box and the row around it both toggle select-all by passing the opposite of the
            // box's current state; the selection listener then updates the box and the counter.
            myBookMarkPagedListAdapter.selectAllItem(!requireView().findViewById<CheckedView>(R.id.cb_select_all).isChecked)
        }
    
        requireView().findViewById<LinearLayout>(R.id.btn_select_all).setOnClickListener {
            myBookMarkPagedListAdapter.selectAllItem(!requireView().findViewById<CheckedView>(R.id.cb_select_all).isChecked)
        }
        
        requireView().findViewById<TextView>(R.id.btn_delete).setOnClickListener {
            // With nothing selected the button does nothing. Otherwise the prompt shows the
            // selected count.
            val selectedBookMarkCount = myBookMarkPagedListAdapter.getSelectedItemCount()
            if(selectedBookMarkCount > 0){
                val deletePromptDialog = DeletePromptDialog().apply {
                    promptText = "确认将这".plus(selectedBookMarkCount).plus("条收藏删除？")
                    cancelText = "我在想想"
                    okText = "删除"
                    okClickListener = (View.OnClickListener {
                        // Items whose item_id is null are skipped, so the list sent for deletion
                        // can be shorter than the count shown in the prompt.
                        val bookMarkIds = arrayListOf<String>()
                        myBookMarkPagedListAdapter.selectedItemPositions.forEach{
                            myBookMarkPagedListAdapter.getItemByPosition(it).item_id?.let{
                                bookMarkIds.add(it)
                            }
                        }
                        myBookMarkViewModel.deleteDocMyBookMark(bookMarkIds)
                    })
                }
                deletePromptDialog.showDialog()
            }
        }
    }
    
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Loading starts here rather than in onViewCreated, so the first request, with 20 as its
        // argument, is made when the fragment's lazy init runs.
        myBookMarkViewModel.getDataList(20)
    }
    
    /**
     * Turns edit mode on or off in one place. While editing, refresh and load-more are disabled;
     * leaving edit mode enables them again, which also re-arms load-more after a code 2. The flag
     * then goes to the adapter and the view model, and the edit panel and the edit and cancel
     * buttons swap visibility.
     */
    private fun editedHandler(edited : Boolean){
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_my_bookmark).setEnableRefresh(!edited)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_my_bookmark).setEnableLoadMore(!edited)
        
        myBookMarkPagedListAdapter.setEdited(edited)
        myBookMarkViewModel.setEdited(edited)
        if(edited){
            requireView().findViewById<ConstraintLayout>(R.id.p_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_cancel_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_edit).visibility = View.GONE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.p_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_cancel_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_edit).visibility = View.VISIBLE
        }
    }
}

/*
 * Keeps the search history as one process-wide list. The list is read from the disk cache when the
 * singleton is first used, and it is written back as a JSON array under CC_SEARCH_WORD after each
 * add, remove or clear. Adds go through datasSet, which copies datas into a LinkedHashSet and
 * back. Remove and clear edit datas in place.
 */
package com.melvilor.app.business.main.recommend.search

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.melvilor.app.business.main.search.SearchHistoryVo

class SearchHistoryManager private constructor(){
    companion object {
        val INSTANCE: SearchHistoryManager by lazy { SearchHistoryManager()
        }

        fun getInstance(): SearchHistoryManager {
            return INSTANCE
        }
    }

    val CC_SEARCH_WORD = "cc_search_word"

    /**
     * Filled from disk when the instance is built. CC_SEARCH_WORD must stay declared above this
     * line so that the key is set before loadSearchHistoryData runs.
     */
    var datas: MutableList<SearchHistoryVo> = loadSearchHistoryData()
        private set
    var datasSet: HashSet<SearchHistoryVo>
        get() {
            return LinkedHashSet<SearchHistoryVo>(datas)
        }
        set(value) {
            datas = ArrayList<SearchHistoryVo>(value)
        }

    /**
     * 增加搜索历史
     */
    fun addSearchHistory(vo: SearchHistoryVo) {
        // Going through a LinkedHashSet drops entries equal to vo, so a repeated search replaces the
        // old entry. datas then comes back in search order, the newest last.
        var set = datasSet
        var added = set.add(vo)
        if (!added) {
            set.remove(vo)
            set.add(vo)
        }
        datasSet = set
        saveSearchHistoryData(datas)
    }

    /**
     * 删除搜索历史
     */
    fun removeSearchHistory(vo: SearchHistoryVo) {
        datas.remove(vo)
        saveSearchHistoryData(datas)
    }

    /**
     * 清空搜索历史
     */
    fun clearAllSearchHistory() {
        datas.clear()
        saveSearchHistoryData(datas)
    }

    /**
     * 读取磁盘缓存数据
     */
    fun loadSearchHistoryData(): MutableList<SearchHistoryVo>{
        var str: String? = CacheDiskStaticUtils.getString(CC_SEARCH_WORD)
        // A missing or empty cache entry is first saved as an empty list, so parseArray gets "[]"
        // and datas starts out empty.
        if (str.isNullOrEmpty()) {
            saveSearchHistoryData(mutableListOf<SearchHistoryVo>())
            str = CacheDiskStaticUtils.getString(CC_SEARCH_WORD)
        }
        return JSON.parseArray(str, SearchHistoryVo::class.java)
    }

    /**
     * 保存磁盘缓存数据
     */
    fun saveSearchHistoryData(data: MutableList<SearchHistoryVo>){
        val str = JSON.toJSONString(data)
        CacheDiskStaticUtils.put(CC_SEARCH_WORD, str)
    }
}

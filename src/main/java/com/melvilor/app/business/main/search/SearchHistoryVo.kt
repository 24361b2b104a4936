/*
 * A search-history entry holding a keyword and its creation time.
 */
package com.melvilor.app.business.main.search

import java.io.Serializable

class SearchHistoryVo : Serializable {
    var keyword: String = ""
    var timestamp: Long = System.currentTimeMillis()

    /**
     * Equality and hash use only the keyword, so two entries with different timestamps can be
     * equal.
     */
    override fun equals(other: Any?): Boolean = this === other || (other != null && other is SearchHistoryVo && keyword == other.keyword)

    override fun hashCode(): Int = keyword.hashCode()
}

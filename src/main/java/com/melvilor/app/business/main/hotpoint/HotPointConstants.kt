/*
 * Groups the hot-point enums: tab display titles, plus the string codes for hot-point types and
 * sort orders.
 */
package com.melvilor.app.business.main.hotpoint

object HotPointConstants {
    enum class HotPointTab(val titleName: String) {
        INDUSTRY("行业"),
        COMPANY("公司"),
        CONCEPT("概念")
    }

    enum class HotPointType(val type: String) {
        INDUSTRY("industry"),
        COMPANY("company"),
        CONCEPT("concept")
    }

    enum class HotPointSortType(val type: String) {
        HOT( "hot"),
        AMOUNT("amount")
    }
}

/*
 * Holds per-category totals; each inner Stat instance needs an enclosing DocMarkStatDto.
 */
package com.melvilor.app.remote.bean

class DocMarkStatDto {


    var mark_doc_stat: List<Stat> = ArrayList()

    inner class Stat {

        var total: Int = 0

        var category: String = ""
    }
}

/*
 * Holds one hot topic with its amount, amplitude, tags and document info; hot_company can list
 * several companies for the topic.
 */
package com.melvilor.app.remote.bean

data class HotArticleDto(
    var name: String = "",
    var amount: Long = 0,
    var amplitude: Double = 0.0,
    var hot_company: MutableList<HotCompanyDto> = ArrayList(),
    var tag: MutableList<String> = ArrayList(),
    var doc_info: DocInfoDto = DocInfoDto()
)

package com.melvilor.app.remote.bean

// 热点和公司, 一对多,可能有多个公司跟一个热点对应
data class HotCompanyDto(
    var companycode: String = "",
    var companyname: String = "",
    var amplitude: Double = 0.0
)

/*
 * Converts a square document DTO into a mutable view object for the list. fromDto overwrites every
 * field, and publishtime becomes comment_time.
 */
package com.melvilor.app.business.main.square

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.DocDto
import com.melvilor.app.remote.bean.SquareDocDto

data class SquareDocVo(
    var content: String = "",// :内容本身
    var comment_time: String= "",// :更新时间
    var avatar_url: String= "",// :用户头像
    var nick_name: String= "",// :用户昵称
    var doc: List<DocDto> = ArrayList()
) :DtoInVo<SquareDocDto> {
    override fun fromDto(dto: SquareDocDto) {
        this.content = dto.content
        this.avatar_url = dto.avatar_url
        this.nick_name = dto.nick_name
        this.comment_time = dto.publishtime
        // Assigns the DTO's list reference, so the view object and the DTO share one list.
        this.doc = dto.doc
    }

}

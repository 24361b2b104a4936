package com.melvilor.app.business.main.personal.comment

import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.CommentDocDto

data class CommentDocVo(
    var item_id: String? = null,
    var title: String = "",
    var url: String = "",
    var comment_id: String = "",
    var comment: String = "",
    var comment_time: String = "",
    var avatar_url: String = "",
    var nick_name: String = ""
) : DtoInVo<CommentDocDto> {
    override fun fromDto(dto: CommentDocDto) {
        item_id = dto.doc_id
        title = dto.title
        url = dto.url
        comment_id = dto.comment_id
        comment = dto.comment
        // The displayed time is the dto's update_time.
        comment_time = dto.update_time
        // Avatar and nick name are read from the local "melvilor-sp" preferences, not the dto, so
        // every row shows the stored profile.
        avatar_url = SPUtils.getInstance("melvilor-sp").getString("sp_avatar_url")
        nick_name = SPUtils.getInstance("melvilor-sp").getString("sp_nick_name")
    }
}

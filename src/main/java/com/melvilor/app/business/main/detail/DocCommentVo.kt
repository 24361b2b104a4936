/*
 * Holds one comment as a mutable view object, filled field by field from a CommentDocDto through
 * fromDto.
 */
package com.melvilor.app.business.main.detail

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.CommentDocDto

data class DocCommentVo(
        var item_id: String? = null,
        var title: String = "",
        var url: String = "",
        var comment_id: String = "",
        var comment: String = "",
        var comment_time: String = "",
        var avatar_url: String = "",
        var nick_name: String = "",
        var is_delete: Boolean = false) : DtoInVo<CommentDocDto> {

    override fun fromDto(dto: CommentDocDto) {
        // item_id and comment_id both take the dto's comment_id, and item_id is what the adapter's
        // diff callback uses for identity.
        item_id = dto.comment_id
        title = dto.title
        url = dto.url
        comment_id = dto.comment_id
        comment = dto.comment
        // comment_time takes the dto's update_time.
        comment_time = dto.update_time
        avatar_url = dto.avatar_url
        nick_name = dto.nick_name
        is_delete = dto.is_del
    }
}

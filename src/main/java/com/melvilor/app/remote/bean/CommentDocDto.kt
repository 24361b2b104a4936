/*
 * Comment record extending DocDto. Every field defaults to empty or false, never null.
 */
package com.melvilor.app.remote.bean

data class CommentDocDto(
    //留言Id
    var comment_id: String = "",
    //留言
    var comment: String = "",
    //留言更新时间
    var update_time: String = "",
    //头像超链接
    var avatar_url: String = "",
    //留言人昵称
    var nick_name: String = "",
    //删除标志
    var is_del: Boolean = false
) : DocDto()

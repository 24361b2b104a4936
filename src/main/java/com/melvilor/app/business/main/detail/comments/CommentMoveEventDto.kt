package com.melvilor.app.business.main.detail.comments

/**
 *
 * 描述 自定义评论按钮的移动偏移量（x,y）
 */
data class CommentMoveEventDto(var move2x :Int,var move2y :Int)

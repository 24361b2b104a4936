/*
 * Wraps one comment tree, which starts as an empty root node.
 */
package com.melvilor.app.remote.bean

class ChildrenCommentDocDto : DocDto() {
    //评论树
    var comment_tree: ChildrenCommentDto = ChildrenCommentDto()
}

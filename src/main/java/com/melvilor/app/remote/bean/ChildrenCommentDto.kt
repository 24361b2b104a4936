/*
 * Recursive comment node, where each node nests its replies in its children list.
 */
package com.melvilor.app.remote.bean

class ChildrenCommentDto {
    var comment_id: String = ""
    var nick_name: String = ""
    var content: String = ""
    var update_time: String = ""
    /**
     * An empty list marks a leaf.
     */
    var children: ArrayList<ChildrenCommentDto> = ArrayList()
}

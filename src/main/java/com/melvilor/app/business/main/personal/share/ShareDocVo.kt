package com.melvilor.app.business.main.personal.share

import com.blankj.utilcode.util.SPUtils
import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.ShareDocDto

/**
 * @ClassName ShareDocVo
 */
class ShareDocVo(
    var item_id: String? = null,
    var title: String = "",
    var url: String = "",
    var avatar_url: String = "",
    var nick_name: String = "",
    var share_time: String = ""
) : DtoInVo<ShareDocDto> {
    /**
     * Every field is overwritten on each call. Avatar and nick name are read from "melvilor-sp"
     * when this runs, not taken from the dto.
     */
    override fun fromDto(dto: ShareDocDto) {
        item_id = dto.doc_id
        title = dto.title
        url = dto.url
        // The dto's update_time is used as the share time.
        share_time = dto.update_time

        // 头像和昵称取自本地缓存的当前用户信息
        avatar_url = SPUtils.getInstance("melvilor-sp").getString("sp_avatar_url")
        nick_name = SPUtils.getInstance("melvilor-sp").getString("sp_nick_name")
    }
}

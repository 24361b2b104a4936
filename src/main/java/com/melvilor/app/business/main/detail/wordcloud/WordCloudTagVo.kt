/*
 * Holds the text of one word-cloud tag, copied from a WordCloudDto's keywords.
 */
package com.melvilor.app.business.main.detail.wordcloud

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.WordCloudDto

data class WordCloudTagVo(var tag_name: String = "") : DtoInVo<WordCloudDto> {

    override fun fromDto(dto: WordCloudDto) {
        tag_name = dto.keywords
    }
}

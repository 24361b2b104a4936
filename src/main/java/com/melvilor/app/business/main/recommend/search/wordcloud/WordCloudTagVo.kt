/*
 * A tag cloud entry that holds only a name, filled from a WordAggDto by copying its key.
 */
package com.melvilor.app.business.main.recommend.search.wordcloud

import com.melvilor.app.common.bean.DtoInVo
import com.melvilor.app.remote.bean.WordAggDto

data class WordCloudTagVo(var tag_name: String = "") : DtoInVo<WordAggDto> {
    override fun fromDto(dto: WordAggDto) {
        tag_name = dto.key
    }

}

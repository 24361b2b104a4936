package com.melvilor.app.common.bean

/**
 * A view object that fills itself from the DTO the server returned.
 */
interface DtoInVo<D> {
    fun fromDto(dto: D)
}

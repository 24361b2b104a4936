package com.melvilor.app.core.network.bean

/**
 * A business error as the server answers it: a machine code and a readable message.
 */
class ResponseError(val code: String, val message: String?)

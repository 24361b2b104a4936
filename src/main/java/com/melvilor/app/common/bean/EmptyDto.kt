package com.melvilor.app.common.bean

/**
 * The body of a call whose answer carries nothing the app reads, such as `{}`.
 */
class EmptyDto

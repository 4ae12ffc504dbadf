package com.zalbetix.hl.network.response

/**
 * Data class wrapping one cover string, with generated equals and copy.
 */
data class CoverResponse(var cover: String)

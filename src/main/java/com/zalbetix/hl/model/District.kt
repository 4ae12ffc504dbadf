/*
 * Pairs a district's display name with its numeric code.
 */
package com.zalbetix.hl.model

data class District(
    val districtName: String,
    val districtCode: Long
)

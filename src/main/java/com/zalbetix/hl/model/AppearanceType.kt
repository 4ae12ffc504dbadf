/*
 * Holds one enum option from JSON, read from the Desction, EnumName and EnumValue keys.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

data class AppearanceType(@SerializedName("Desction") var description: String,
                          @SerializedName("EnumName") var name: String,
                          @SerializedName("EnumValue") var value: String)

/*
 * Maps an income option's Desction, EnumName and EnumValue JSON keys onto description, name and
 * value.
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

data class AnnualIncomeType(@SerializedName("Desction")var description: String,
                                 @SerializedName("EnumName")var name: String,
                                 @SerializedName("EnumValue")var value: String)

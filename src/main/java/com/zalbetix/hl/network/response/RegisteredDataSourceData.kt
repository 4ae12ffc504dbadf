package com.zalbetix.hl.network.response

import com.google.gson.annotations.SerializedName
import com.zalbetix.hl.model.AnnualIncomeType
import com.zalbetix.hl.model.AppearanceType

data class RegisteredDataSourceData(
        @SerializedName("AnnualIncomeTypes")
        var annualIncomeTypes: List<AnnualIncomeType>,
        @SerializedName("AppearanceTypes")
        var appearanceTypes: List<AppearanceType>
)

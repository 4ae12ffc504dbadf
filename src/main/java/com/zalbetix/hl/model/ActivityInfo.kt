/*
 * Holds an activity's title, cover and url, all defaulting to empty strings. Gson fills title from
 * either "title" or "name".
 */
package com.zalbetix.hl.model

import com.google.gson.annotations.SerializedName

data class ActivityInfo(@SerializedName(value = "title", alternate = ["name"])var title: String = "",
                        var cover: String = "",
                        var url: String = "")

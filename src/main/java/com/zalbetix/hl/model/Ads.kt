/*
 * Plain holder for one ad's name, cover, url and sort value.
 */
package com.zalbetix.hl.model

data class Ads(var name: String, var cover: String, var url: String, var sort: Int)

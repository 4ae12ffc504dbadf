/*
 * Sets up Glide's disk cache and offers helpers to clear it and report its size. applyOptions caps
 * the internal disk cache at maxCacheSize. cleanCache deletes the photo cache directory.
 * getCacheSize measures the directory on a new thread and hands the formatted text to the observer
 * on the main thread.
 */
package com.zalbetix.hl.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import online.fenvavel.framework.FileUtil
import online.fenvavel.framework.convertFileSize

@GlideModule
class HLAppGlideModule : AppGlideModule() {

    /**
     * 1024 * 1024 * 512 gives 536,870,912 bytes (512 MiB), which still fits in Int before toLong.
     */
    private val maxCacheSize = (1024 * 1024 * 512).toLong()

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, maxCacheSize))
    }

    companion object {

        fun cleanCache(context: Context) {
            val cacheDir = Glide.getPhotoCacheDir(context)
            FileUtil.deleteFile(cacheDir!!)
        }

        fun getCacheSize(context: Context, observer: Observer<String>?) {
            Observable.fromCallable {
                val cacheDir = Glide.getPhotoCacheDir(context)
                // If there is no cache directory, the observer receives "0kb" instead.
                cacheDir?.let {
                    cacheDir.convertFileSize()
                } ?: "0kb"
            }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer!!)
        }
    }

}

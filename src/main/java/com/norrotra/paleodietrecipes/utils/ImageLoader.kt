/*
 * Shows a URL's image in an ImageView through the library's shared singleton, setting it up with
 * default configuration the first time it is needed.
 */
package com.norrotra.paleodietrecipes.utils

import android.content.Context
import android.widget.ImageView
import com.norrotra.paleodietrecipes.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.ImageLoader as UniversalImageLoader

object ImageLoader {
    fun universalImageLoader(context: Context, url: String?, image: ImageView?) {
        val imageLoader = UniversalImageLoader.getInstance()
        // Setup runs once per process, so later calls leave the existing configuration as it is.
        if (!imageLoader.isInited) {
            val config = ImageLoaderConfiguration.createDefault(context)
            imageLoader.init(config)
        }
        // Images are cached in memory and on disk; the placeholder shows while loading, on failure
        // and for an empty URL.
        val displayImageOption = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(
                R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).showImageOnLoading(R.drawable.placeholder).resetViewBeforeLoading(true).build()
        imageLoader.displayImage(url, image, displayImageOption)
    }
}

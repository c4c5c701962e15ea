/*
 * Reads the shuffling list inside the BannerInfo and passes that list on; null data or a null
 * shuffling list skips the callback.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.BannerInfo
import com.melnenix.chuyu.model.Shuffling

class HomeBannerCallback(private val callback: (List<Shuffling>) -> Unit) : (Result<BannerInfo>) -> Unit {
    override fun invoke(result: Result<BannerInfo>) {
        result.data?.shuffling?.let { callback(it) }
    }
}

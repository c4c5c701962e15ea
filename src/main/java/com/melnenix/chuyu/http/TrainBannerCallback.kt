/*
 * Takes the shuffling list out of a result's BannerInfo and passes it to success; null data or a
 * null list skips the call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.BannerInfo
import com.melnenix.chuyu.model.Shuffling

internal class TrainBannerCallback(
    private val success: (List<Shuffling>) -> Unit
) : (Result<BannerInfo>) -> Unit {

    override fun invoke(it: Result<BannerInfo>) {
        it.data?.let {
            it.shuffling?.let {
                success(it)
            }
        }
    }

}

/*
 * Unwraps the AlbumInfo payload; when data is null, the success function is skipped.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.AlbumInfo

class GetAlbumInfoCallback(private val success: (data: AlbumInfo) -> Unit) : (Result<AlbumInfo>) -> Unit {

    override fun invoke(data: Result<AlbumInfo>) {
        data.data?.let { success(it) }
    }
}

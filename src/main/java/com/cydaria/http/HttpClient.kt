/*
 * Wraps the emoji-group server calls and image uploads to object storage for one base url and
 * token. Each API method builds a call on api, hands it to MyHttpClientFactory.execute and passes
 * the response payload to the caller's success lambda, often toasting the server message first.
 * Group rename and reorder both serialise a SortInfo to JSON and differ only by its type field, 1
 * or 2. Uploads create one OSSClient on first use, authorised through the server's oss/token
 * endpoint, then put the file and return a presigned public URL.
 */
package com.cydaria.http

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class HttpClient(val context: Context,val url:String,val token:String) {

    private val gson: Gson = Gson()

    /**
     * Built once at construction; the lambda hands the constructor token to the factory.
     */
    val api: EmojiApi = MyHttpClientFactory.createHttpClient(url, EmojiApi::class.java) { token }

    fun getEmojiGroup(
        page: Int,
        failed: ((Result<*>?) -> Unit)? = null,
        success: (List<EmojiGroup>) -> Unit
    ) {
        // success fires only when both result.data and its inner data list are non-null; failed is
        // given to the factory.
        MyHttpClientFactory.execute(api.getGroupList(page), failed = failed) { result ->
            result.data?.data?.let { list ->
                success.invoke(list)
            }
        }
    }


    fun getGroupEmojiList(groupId: Int, page: Int, success: (List<Emoji>) -> Unit) {
        // No failed handler is passed here, unlike getEmojiGroup.
        MyHttpClientFactory.execute(api.getGroupEmoji(groupId, page)) { result ->
            result.data?.data?.let { list ->
                success.invoke(list)
            }
        }
    }

    fun renameGroup(groupId: Int, name: String, success: () -> Unit) {
        val info = SortInfo()
        info.type = 1
        val sorts = ArrayList<HashMap<Int, Any>>()
        // One entry keyed by group id, e.g. group 7 renamed "Cats" gives sorts [{7:"Cats"}], with
        // Gson writing the key as the string "7".
        val req = HashMap<Int, Any>()
        req[groupId] = name
        sorts.add(req)
        info.sorts = sorts
        // Any exception while building the body or starting the call is caught and ignored, so
        // success is not invoked.
        try {
            val body = RequestBody.create(
                "application/json;charset=UTF-8".toMediaTypeOrNull(),
                gson.toJson(info)
            )
            MyHttpClientFactory.execute(api.renameGroup(body)) { result ->
                ToastUtils.toast(result.msg)
                success.invoke()
            }
        } catch (e: Exception) {
        }
    }


    fun sortGroup(list: List<EmojiGroup>, success: () -> Unit) {
        val info = SortInfo()
        info.type = 2
        val sort = ArrayList<HashMap<Int, Int>>()
        // Positions are 1-based: groups with ids 3 then 9 give sorts [{3:1},{9:2}].
        list.forEachIndexed { index, emojiGroup ->
            val map = HashMap<Int, Int>()
            emojiGroup?.let {
                map[it.id] = index + 1
                sort.add(map)
            }
        }
        info.sorts = sort
        try {
            val body = RequestBody.create(
                "application/json;charset=UTF-8".toMediaTypeOrNull(),
                gson.toJson(info)
            )
            // Reordering goes through the same renameGroup endpoint; only SortInfo type 2 marks it
            // as a sort.
            MyHttpClientFactory.execute(api.renameGroup(body)) { result ->
                ToastUtils.toast(result.msg)
                success.invoke()
            }
        } catch (e: Exception) {
        }
    }

    fun deleteGroup(groupId: Int?, success: () -> Unit) {
        MyHttpClientFactory.execute(api.deleteGroup(groupId)) {
            success.invoke()
        }
    }


    fun deleteEmoji(ids: String?, success: () -> Unit) {
        MyHttpClientFactory.execute(api.deleteGroupEmoji(ids)) { result ->
            ToastUtils.toast(result.msg)
            success.invoke()
        }
    }


    fun createGroup(name: String, success: () -> Unit) {
        MyHttpClientFactory.execute(api.createGroup(name)) { result ->
            ToastUtils.toast(result.msg)
            success.invoke()
        }
    }


    fun addEmoji(groupId: Int, url: String, success: (Emoji) -> Unit) {
        MyHttpClientFactory.execute(api.addEmoji(groupId, url)) { result ->
            result.data?.let {
                ToastUtils.toast(result.msg)
                success.invoke(it)
            }
        }
    }

    /**
     * Set by initOSSClient on the first upload and reused afterwards.
     */
    var  ossClient: OSSClient? = null

    private fun initOSSClient() {
        // Plain concatenation, so url must end with "/" for the token path to join correctly.
        val credentialProvider: OSSCredentialProvider = OSSAuthCredentialsProvider("${url}oss/token")
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
        conf.socketTimeout = 15 * 1000 // socket超时，15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数，5个
        conf.maxErrorRetry = 2
        ossClient = OSSClient(context, context.resources.getString(R.string.oss_endpoint), credentialProvider, conf)
    }


    fun uploadFile(file: File, objectKey: String = "images",callback: (String) -> Unit) {
        // A missing file returns silently: no dialog, no toast, no callback.
        if(!file.exists()){
            return
        }
        showLoadingDialog()
        // Hashing the token, name and current time makes keys differ between uploads of the same
        // file; the original name is appended after an underscore.
        val fileName =  "${token}${file.name}${System.currentTimeMillis()}".md5() +"_${file.name}"
        if(ossClient==null){
            initOSSClient()
        }
        val put = PutObjectRequest("first-meet", "$objectKey/${fileName}", file.path)
        ossClient?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // callback runs only if a URL comes back, but the dialog is hidden either way.
                ossClient?.presignPublicObjectURL("first-meet", "$objectKey/${fileName}")?.let {
                    callback.invoke(it)
                }
                hideLoadingDialog()
            }

            // On failure callback is never invoked; the user sees only the toast.
            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                ToastUtils.toast("上传失败")
                clientException?.printStackTrace()
                serviceException?.printStackTrace()
                hideLoadingDialog()
            }
        })
    }
}

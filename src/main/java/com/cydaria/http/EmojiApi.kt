package com.cydaria.http

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *    desc  : 表情配置项API
 */
interface EmojiApi {

    /**
     * 获取表情分组
     */
    @GET("face/group")
    fun getGroupList(@Query("page") page: Int = 1, @Query("size") pageSize: Int = 10): Call<Result<EmojiGroupInfo>>


    /**
     * 获取组下的照片
     *
     * @param id 组Id
     * @return 组下的表情列表
     */
    @GET("face")
    fun getGroupEmoji(@Query("id") id: Int, @Query("page") page: Int = 1, @Query("size") pageSize: Int = 20): Call<Result<EmojiInfo>>


    /**
     * 新建表情组
     *
     * @param name 新的表情组名
     * @return 新建的表情组
     */
    @POST("create/group")
    @FormUrlEncoded
    fun createGroup(@Field("name") name: String): Call<Result<EmojiGroup>>

    /**
     * 更新组名
     *
     * @param body 参数
     */
    @POST("rename/cate")
    fun renameGroup(@Body body: RequestBody): Call<Result<Any>>

    /**
     * 删除分组
     *
     * @param id 组id
     */
    @POST("delete/cate")
    @FormUrlEncoded
    fun deleteGroup(@Field("id") id: Int?): Call<Result<Any>>

    /**
     * 添加表情
     *
     * @param id    表情组id
     * @param image 表情名字
     * @return 表情
     */
    @POST("create/face")
    @FormUrlEncoded
    fun addEmoji(@Field("id") id: Int?, @Field("image") image: String): Call<Result<Emoji>>

    /**
     * 删除表情
     *
     * @param ids 要删除的表情id
     */
    @POST("delete/face")
    @FormUrlEncoded
    fun deleteGroupEmoji(@Field("ids") ids: String?): Call<Result<Any>>
}

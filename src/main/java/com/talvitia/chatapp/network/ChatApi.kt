/*
 * Retrofit description of the two backend POSTs; the status body's Any values need
 * @JvmSuppressWildcards, as Retrofit rejects wildcard parameter types.
 */
package com.talvitia.chatapp.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ChatApi {
    // 回复在返回体的 "reply" 字段中
    @POST("chat")
    fun sendMessage(@Body params: Map<String, String>): Call<Map<String, Any>>

    @POST("updateSingleStatus")
    fun updateSingleStatus(@Body data: @JvmSuppressWildcards Map<String, Any>): Call<Any>
}

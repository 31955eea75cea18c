/*
 * Builds the one ChatApi the app uses. The address is read when this object is first touched, and
 * the Retrofit instance is built on first use of api, so the system property must be set before
 * either; a later change has no effect.
 */
package com.talvitia.chatapp.network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    // 后端地址：系统属性 chatapp.backend，默认是本机上的 stubs/ChatServer
    private val baseUrl = System.getProperty("chatapp.backend", "http://127.0.0.1:8080/")

    val api: ChatApi by lazy {
        val mainHandler = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            // 回调在主线程执行，界面可以直接更新
            .callbackExecutor { mainHandler.post(it) }
            .build()
            .create(ChatApi::class.java)
    }
}

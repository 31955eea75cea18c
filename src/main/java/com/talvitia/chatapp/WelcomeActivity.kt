package com.talvitia.chatapp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.talvitia.chatapp.utils.Prefs

/**
 * 欢迎页面。延迟 2 秒后根据本地是否存有 uuid 决定跳转：
 *   · 没有 uuid：跳转到 SingleStatusActivity
 *   · 已有 uuid：直接进入 MainActivity
 */
class WelcomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prefs.init stores a new uuid when none is saved, so the saved one is read before it.
        val uuid = getSharedPreferences("my_app_prefs", MODE_PRIVATE).getString("uuid", null)
        Prefs.init(applicationContext)
        setContentView(R.layout.activity_welcome)
        // After 2000 ms, routing depends only on the stored uuid. The language, privacy and
        // nickname checks used by SplashActivity are not applied. Both branches finish this
        // activity.
        Handler(Looper.getMainLooper()).postDelayed({
            if (uuid.isNullOrEmpty()) {
                // 首次使用，进入单身状态选择页面
                startActivity(Intent(this, SingleStatusActivity::class.java))
            } else {
                // 非首次使用，进入主页面
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }, 2000)
    }
}

/*
 * Makes the privacy agreement a required step of onboarding. Confirming saves agreedPrivacy and
 * opens SingleStatusActivity in a cleared task. Back reopens LanguageSelectActivity in the same
 * way, so neither route leaves this page on the back stack.
 */
package com.talvitia.chatapp

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvitia.chatapp.utils.Prefs

/**
 * 隐私政策协议页面。
 * 用户必须勾选同意隐私政策后才能继续，否则无法进入下一页。
 * 同意后保存同意状态并跳转到 SingleStatusActivity。
 */
class TermsOfServiceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Prefs.init(applicationContext)
        setContentView(R.layout.activity_terms_of_service)
        val tvTitle = findViewById<TextView>(R.id.tv_terms_title)
        val tvContent = findViewById<TextView>(R.id.tv_terms_content)
        val cbAgree = findViewById<CheckBox>(R.id.cb_terms_agree)
        val btnStart = findViewById<Button>(R.id.btn_start_using)
        // 多语言 UI 文案
        tvTitle.text = getString(R.string.terms_title)
        tvContent.text = getString(R.string.terms_content)
        cbAgree.text = getString(R.string.terms_agree)
        // 按钮是否可用跟随勾选状态
        btnStart.isEnabled = cbAgree.isChecked
        cbAgree.setOnCheckedChangeListener { _, isChecked ->
            btnStart.isEnabled = isChecked
        }
        btnStart.setOnClickListener {
            // Saved before navigating, so SplashActivity's routing skips this page on later
            // launches.
            Prefs.agreedPrivacy = true
            val intent = Intent(this, SingleStatusActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so pressing back on the
            // next screen cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Back does not simply close this page. It restarts language selection in a fresh task and
     * leaves agreedPrivacy unchanged.
     */
    override fun onBackPressed() {
        val intent = Intent(this, LanguageSelectActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}

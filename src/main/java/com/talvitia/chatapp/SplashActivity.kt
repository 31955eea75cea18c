/*
 * Chooses the first screen at launch. A forced update hands off to ForceUpdateActivity. An older
 * version gets a non-cancelable update dialog, and both of its buttons continue. Routing then
 * waits 1.5 seconds before reading the onboarding state from Prefs. Each route starts exactly one
 * activity and finishes this one. Exceptions fall back to LoginActivity.
 */
package com.talvitia.chatapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.talvitia.chatapp.utils.Prefs
import com.talvitia.chatapp.utils.VersionChecker

/**
 * 启动页面
 * 路由顺序：
 * 1. 检测版本
 *    - 强制更新：全屏阻断（ForceUpdateActivity）
 *    - 可选更新：弹出对话框，允许稍后
 * 2. 延迟 1.5 秒后执行下一步：
 *    - 语言未选择 → LanguageSelectActivity
 *    - 隐私未同意 → TermsOfServiceActivity
 *    - isSingle == null → SingleStatusActivity
 *    - nickname 为空 → LoginActivity（昵称页）
 *    - 否则 → MainActivity
 */
class SplashActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        try {
            Prefs.init(applicationContext)

            // The version check is called directly on the main thread, and its one result drives
            // both the forced and the optional update branches.
            val versionResult = VersionChecker.checkVersion()

            if (versionResult.forceUpdate) {
                // A forced update skips onboarding routing entirely. Only the update URL is passed
                // on, under EXTRA_UPDATE_URL.
                val intent = Intent(this, ForceUpdateActivity::class.java)
                    .putExtra(ForceUpdateActivity.EXTRA_UPDATE_URL, versionResult.updateUrl)
                startActivity(intent)
                finish()
                return
            }

            // Only a negative comparison result shows the optional update dialog; zero or positive
            // routes straight on.
            val compare = VersionChecker.compareVersion(versionResult.currentVersion, versionResult.latestVersion)
            if (compare < 0) {
                // Because the dialog is not cancelable, back presses and outside taps cannot
                // dismiss it, so routing continues only through one of its two buttons.
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.optional_update_title))
                    .setMessage(getString(R.string.optional_update_message, versionResult.currentVersion, versionResult.latestVersion))
                    .setPositiveButton(getString(R.string.optional_update_now)) { _, _ ->
                        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                        // If no app handles the market: scheme, startActivity throws and the
                        // updateUrl from the version check is opened in its place.
                        try {
                            startActivity(marketIntent)
                        } catch (e: Exception) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(versionResult.updateUrl)))
                        }
                        // Routing continues even after the store or browser opens, so this
                        // activity finishes and routes on while the user is away.
                        routeNextWithDelay()
                    }
                    .setNegativeButton(getString(R.string.optional_update_later)) { _, _ ->
                        routeNextWithDelay()
                    }
                    .setCancelable(false)
                    .show()
            } else {
                routeNextWithDelay()
            }
        } catch (e: Exception) {
            android.util.Log.e("SplashActivity", "Fatal error in onCreate", e)
            // Try to proceed anyway
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                } catch (e2: Exception) {
                    android.util.Log.e("SplashActivity", "Failed to start LoginActivity", e2)
                    finish()
                }
            }, 1500L)
        }
    }

    private fun routeNextWithDelay() {
        // The checks run in onboarding order and stop at the first unmet step. For example, a user
        // who has chosen a language and agreed to privacy but has no single status goes to
        // SingleStatusActivity, even if a nickname is saved.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                // 基于本地状态决定下一步路由
                if (!Prefs.hasChosenLanguage) {
                    startActivity(Intent(this, LanguageSelectActivity::class.java))
                    finish()
                    return@postDelayed
                }
                if (!Prefs.agreedPrivacy) {
                    startActivity(Intent(this, TermsOfServiceActivity::class.java))
                    finish()
                    return@postDelayed
                }
                // A failed read is treated as not yet answered, so the user is asked again.
                val isSingle = try {
                    Prefs.isSingle
                } catch (e: Exception) {
                    android.util.Log.e("SplashActivity", "Error getting isSingle", e)
                    null
                }
                if (isSingle == null) {
                    startActivity(Intent(this, SingleStatusActivity::class.java))
                    finish()
                    return@postDelayed
                }
                // A read failure is treated like a missing nickname. Null and empty both lead to
                // LoginActivity, the nickname screen.
                val nickname = try {
                    Prefs.nickname
                } catch (e: Exception) {
                    android.util.Log.e("SplashActivity", "Error getting nickname", e)
                    null
                }
                if (nickname.isNullOrEmpty()) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                    return@postDelayed
                }
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } catch (e: Exception) {
                // Any exception in the checks or in starting an activity sends the user to
                // LoginActivity without a further delay.
                android.util.Log.e("SplashActivity", "Fatal error in delayed action", e)
                // Fallback to Login as safe default
                try {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                } catch (e2: Exception) {
                    android.util.Log.e("SplashActivity", "Failed to start LoginActivity", e2)
                    finish()
                }
            }
        }, 1500L)
    }
}

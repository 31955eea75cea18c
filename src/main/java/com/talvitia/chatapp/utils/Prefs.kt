/*
 * Keeps the app's per-user settings in one private SharedPreferences file and exposes each key as
 * a typed property. init must run before any property or clear is used: it opens the file once per
 * process, then fills in a random uuid and a registerTime if they are missing. Every accessor
 * calls checkInit first and throws IllegalStateException when init has not run. Writes use apply,
 * so new values are visible to the next read at once while the disk write finishes in the
 * background.
 */
package com.talvitia.chatapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.util.UUID

object Prefs {

    /**
     * Set only inside init; the isInitialized checks on this field decide whether init does any
     * work and whether accessors throw.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * Only the first call in a process does anything, so a different context passed on later calls
     * is ignored.
     */
    fun init(context: Context) {
        // 防止重复赋值
        if (!::prefs.isInitialized) {
            // This file name must match the one in getSavedLanguage, or the language read there
            // would differ from the language property, and the one WelcomeActivity reads the saved
            // uuid from before init.
            prefs = context.getSharedPreferences("my_app_prefs", Context.MODE_PRIVATE)

            // 启动时兜底生成全局唯一ID
            val currentId = prefs.getString("uuid", null)
            // An empty string counts as missing too, so a stored "" is replaced with a fresh UUID.
            if (currentId.isNullOrEmpty()) {
                val newId = UUID.randomUUID().toString()
                prefs.edit().putString("uuid", newId).apply()
                Log.d("Prefs", "首次生成全局唯一uuid: $newId")
            }

            // 首次初始化时，如果 registerTime 为空则写入当前时间
            if (prefs.getLong("registerTime", 0L) == 0L) {
                // Because 0 doubles as the absent default, a registerTime explicitly set to 0 is
                // overwritten with the current time at the next process start.
                prefs.edit().putLong("registerTime", System.currentTimeMillis()).apply()
            }
        }
    }

    private fun checkInit() {
        if (!::prefs.isInitialized) {
            throw IllegalStateException("Prefs 未初始化！请先调用 Prefs.init(context)！")
        }
    }

    // 用户的全球唯一id
    var uuid: String
        get() {
            checkInit()
            // After clear the uuid key is gone, and init will not recreate it in the same process,
            // so this getter throws until the setter writes a new value.
            return prefs.getString("uuid", null) ?: throw IllegalStateException("uuid 丢失")
        }
        set(value) {
            checkInit()
            prefs.edit().putString("uuid", value).apply()
        }

    /**
     * Stored as a string so null can mean unanswered; toBoolean gives true only for "true" in any
     * letter case, and any other text reads as false.
     */
    var isSingle: Boolean?
        get() {
            checkInit()
            val v = prefs.getString("isSingle", null)
            return v?.toBoolean()
        }
        set(value) {
            checkInit()
            // Writing null removes the key, which turns the getter back to null.
            prefs.edit().putString("isSingle", value?.toString()).apply()
        }

    var nicknameLastUpdate: Long
        get() {
            checkInit()
            // 0 is returned when no update has been recorded.
            return prefs.getLong("nicknameLastUpdate", 0L)
        }
        set(value) {
            checkInit()
            prefs.edit().putLong("nicknameLastUpdate", value).apply()
        }

    var language: String
        get() {
            checkInit()
            // The elvis fallback only satisfies the nullable return type of getString; an absent
            // key already yields "zh".
            return prefs.getString("language", "zh") ?: "zh"
        }
        set(value) {
            checkInit()
            prefs.edit().putString("language", value).apply()
        }

    var phone: String?
        get() { checkInit(); return prefs.getString("phone", null) }
        set(value) { checkInit(); prefs.edit().putString("phone", value).apply() }

    var nickname: String?
        get() { checkInit(); return prefs.getString("nickname", null) }
        set(value) { checkInit(); prefs.edit().putString("nickname", value).apply() }

    var group: String?
        get() { checkInit(); return prefs.getString("group", null) }
        set(value) { checkInit(); prefs.edit().putString("group", value).apply() }

    var avatarUrl: String?
        get() { checkInit(); return prefs.getString("avatarUrl", null) }
        set(value) { checkInit(); prefs.edit().putString("avatarUrl", value).apply() }

    var romantic: String?
        get() { checkInit(); return prefs.getString("romantic", null) }
        set(value) { checkInit(); prefs.edit().putString("romantic", value).apply() }

    var styleKey: String?
        get() { checkInit(); return prefs.getString("styleKey", null) }
        set(value) { checkInit(); prefs.edit().putString("styleKey", value).apply() }

    var agreedPrivacy: Boolean
        get() { checkInit(); return prefs.getBoolean("agreedPrivacy", false) }
        set(value) { checkInit(); prefs.edit().putBoolean("agreedPrivacy", value).apply() }

    // 清空全部偏好
    fun clear() {
        checkInit()
        // This also removes uuid and registerTime; they stay absent until the next process runs
        // init.
        prefs.edit().clear().apply()
    }

    // 单独获取语言用
    fun getSavedLanguage(context: Context): String {
        // Opens the file directly without checkInit, so it can be called before init; the file
        // name and default must stay identical to the language property.
        val prefs = context.getSharedPreferences("my_app_prefs", Context.MODE_PRIVATE)
        return prefs.getString("language", "zh") ?: "zh"
    }

    // ---------- 注册时间 ----------

    /** 用户注册时间（毫秒时间戳） */
    var registerTime: Long
        get() {
            checkInit()
            // Normally nonzero, since init writes the current time when the key is absent or 0.
            return prefs.getLong("registerTime", 0L)
        }
        set(value) {
            checkInit()
            prefs.edit().putLong("registerTime", value).apply()
        }

    // ---------- 周问卷弹窗相关 ----------

    /** 第1周问卷弹窗是否已显示 */
    var surveyPopupWeek1Shown: Boolean
        get() {
            checkInit()
            // Each survey flag defaults to false, so a fresh install or a cleared file treats
            // every popup as not yet shown and every survey as not done.
            return prefs.getBoolean("surveyPopupWeek1Shown", false)
        }
        set(value) {
            checkInit()
            prefs.edit().putBoolean("surveyPopupWeek1Shown", value).apply()
        }

    /** 第2周问卷弹窗是否已显示 */
    var surveyPopupWeek2Shown: Boolean
        get() {
            checkInit()
            return prefs.getBoolean("surveyPopupWeek2Shown", false)
        }
        set(value) {
            checkInit()
            prefs.edit().putBoolean("surveyPopupWeek2Shown", value).apply()
        }

    /** 第1周问卷是否已完成 */
    var survey1Done: Boolean
        get() {
            checkInit()
            return prefs.getBoolean("survey1Done", false)
        }
        set(value) {
            checkInit()
            prefs.edit().putBoolean("survey1Done", value).apply()
        }

    /** 第2周问卷是否已完成 */
    var survey2Done: Boolean
        get() {
            checkInit()
            return prefs.getBoolean("survey2Done", false)
        }
        set(value) {
            checkInit()
            prefs.edit().putBoolean("survey2Done", value).apply()
        }

    /** 是否已选过语言 */
    var hasChosenLanguage: Boolean
        get() {
            checkInit()
            return prefs.getBoolean("hasChosenLanguage", false)
        }
        set(value) {
            checkInit()
            prefs.edit().putBoolean("hasChosenLanguage", value).apply()
        }
}

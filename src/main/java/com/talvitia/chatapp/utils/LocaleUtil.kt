/*
 * Returns a new context that copies the given one's configuration except for the locale, leaving
 * the original unchanged; any code other than zh_tw or en gets Simplified Chinese.
 */
package com.talvitia.chatapp.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleUtil {
    // 按保存的语言代码返回对应语言资源的 context：zh 简体，zh_tw 繁体，en 英文
    fun applyLanguage(context: Context, code: String): Context {
        val locale = when (code) {
            "zh_tw" -> Locale.TRADITIONAL_CHINESE
            "en" -> Locale.ENGLISH
            else -> Locale.SIMPLIFIED_CHINESE
        }
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}

package com.talvitia.chatapp.utils

import java.lang.reflect.Field

object VersionChecker {

    // 当前版本号，从 BuildConfig 中读取，如果不存在或为空则使用硬编码版本号
    val currentVersion: String
        get() {
            return try {
                // This is looked up by reflection, so a missing class or field falls back to "4.2"
                // instead of failing.
                val cls = Class.forName("com.talvitia.chatapp.BuildConfig")
                val field: Field = cls.getField("VERSION_NAME")
                (field.get(null) as? String)?.takeIf { it.isNotBlank() } ?: "4.2"
            } catch (e: Exception) {
                "4.2" // 硬编码版本号，确保始终可用
            }
        }

    // 配置参数：请根据实际情况修改这些值
    private const val latestVersion = "4.2"        // 最新版本
    private const val playStoreUpdateUrl =
        "https://play.google.com/store/apps/details?id=com.talvitia.chatapp"

    // 最低支持版本：
    // - 设置为当前版本或更低：不会触发强制更新
    // - 设置为高于当前版本：当前版本过低，必须强制更新
    private const val minimumSupportedVersion = "4.2"  // 最低支持版本

    /**
     * 检查版本
     * @return VersionCheckResult 返回版本检查结果
     */
    fun checkVersion(): VersionCheckResult {
        val current = currentVersion
        // 比较当前版本与最低支持版本
        // 如果当前版本 < 最低支持版本，则强制更新
        // 如果当前版本 >= 最低支持版本，则不强制更新
        val forceUpdate = compareVersion(current, minimumSupportedVersion) < 0

        return VersionCheckResult(
            currentVersion = current,
            minimumVersion = minimumSupportedVersion,
            latestVersion = latestVersion,
            forceUpdate = forceUpdate,
            updateUrl = playStoreUpdateUrl
        )
    }

    /**
     * 比较版本号
     * @return 1 如果 v1 > v2, 0 如果 v1 == v2, -1 如果 v1 < v2
     */
    fun compareVersion(v1: String, v2: String): Int {
        // Each segment counts by its leading digits, so "4.2-beta" compares as "4.2".
        val parts1 = v1.split(".").mapNotNull { it.takeWhile(Char::isDigit).toIntOrNull() }
        val parts2 = v2.split(".").mapNotNull { it.takeWhile(Char::isDigit).toIntOrNull() }

        val maxLength = maxOf(parts1.size, parts2.size)

        for (i in 0 until maxLength) {
            // Missing segments count as 0, so "4.2" equals "4.2.0". Numbers compare as integers,
            // so "4.10" is greater than "4.9".
            val num1 = parts1.getOrNull(i) ?: 0
            val num2 = parts2.getOrNull(i) ?: 0

            when {
                num1 > num2 -> return 1
                num1 < num2 -> return -1
            }
        }

        return 0
    }
}

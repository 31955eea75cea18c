package com.talvitia.chatapp.utils

// 版本检查结果数据类
data class VersionCheckResult(
    val currentVersion: String,    // 当前版本
    val minimumVersion: String,    // 最低支持版本
    val latestVersion: String,     // 最新版本
    val forceUpdate: Boolean,      // 是否强制更新
    val updateUrl: String          // 更新链接
)

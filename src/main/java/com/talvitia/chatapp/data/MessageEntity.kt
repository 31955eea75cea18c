package com.talvitia.chatapp.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// 数据库中保存的一条聊天消息
@Entity(tableName = "messages")
data class MessageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val text: String,
    val isUser: Boolean
)

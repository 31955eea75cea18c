package com.talvitia.chatapp.model

// 聊天列表中的一条消息
data class Message(val text: String, val isUser: Boolean)

/*
 * Room database over the messages table, shared per process: getDatabase returns the cached
 * instance without locking, and otherwise checks again under a lock so threads racing on first use
 * still open one instance, built from the application context.
 */
package com.talvitia.chatapp.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [MessageEntity::class], version = 1, exportSchema = false)
abstract class ChatDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao

    companion object {
        @Volatile
        private var INSTANCE: ChatDatabase? = null

        // 每个进程只打开一个数据库文件
        fun getDatabase(context: Context): ChatDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, ChatDatabase::class.java, "chat.db")
                    .build().also { INSTANCE = it }
            }
    }
}

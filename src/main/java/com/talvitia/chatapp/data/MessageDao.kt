/*
 * Room access to the messages table: suspend calls, run off the main thread, that read every row
 * by ascending id and insert one row.
 */
package com.talvitia.chatapp.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MessageDao {
    // 按写入顺序，最早的在前
    @Query("SELECT * FROM messages ORDER BY id ASC")
    suspend fun getAll(): List<MessageEntity>

    @Insert
    suspend fun insert(message: MessageEntity)
}

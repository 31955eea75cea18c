/*
 * Runs the nickname screen only once. If Prefs already holds a uuid and a nickname, it goes
 * straight to MainActivity. Otherwise the button requires a non-blank nickname, then creates a
 * random UUID, draws group A or B and derives a fixed style key from the group. It stores all four
 * values in Prefs and opens MainActivity.
 */
package com.talvitia.chatapp

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.talvitia.chatapp.utils.Prefs

import java.util.UUID

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nickname)

        val editTextNickname = findViewById<EditText>(R.id.edit_nickname)
        val buttonDone = findViewById<Button>(R.id.btn_submit_nickname)

        // 如果已经存过 uuid 和 nickname，直接跳到主页（免重复输入）
        if (!Prefs.uuid.isNullOrEmpty() && !Prefs.nickname.isNullOrEmpty()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }

        buttonDone.setOnClickListener {
            // Trimmed so that whitespace-only input counts as empty.
            val nickname = editTextNickname.text.toString().trim()
            if (nickname.isEmpty()) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val uuid = UUID.randomUUID().toString()
            val romantic = (0..1).random().let { if (it == 0) "A" else "B" }
            // Each group maps to exactly one style key, so the stored group and key always match.
            val styleKey = if (romantic == "A") "ty72k" else "ui93d"
            // Save to prefs
            Prefs.uuid = uuid
            Prefs.nickname = nickname
            Prefs.romantic = romantic
            Prefs.styleKey = styleKey

            // Go to MainActivity
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}

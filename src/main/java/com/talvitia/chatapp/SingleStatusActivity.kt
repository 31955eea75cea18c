/*
 * Asks whether the user is single and saves the answer to Prefs. The answer is posted to the
 * server together with the uuid, and the user then moves on to LoginActivity. Prefs is initialised
 * in onCreate before either button can write to it.
 */
package com.talvitia.chatapp

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.talvitia.chatapp.utils.Prefs

/**
 * 单身状态询问页面。
 * 用户点击“单身”或“非单身”后保存至本地并上报服务器，然后进入 LoginActivity。
 */
class SingleStatusActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Prefs.init(applicationContext)
        setContentView(R.layout.activity_single_status)
        findViewById<Button>(R.id.btn_single).setOnClickListener { saveSingleStatus(true) }
        findViewById<Button>(R.id.btn_not_single).setOnClickListener { saveSingleStatus(false) }
    }

    /**
     * 保存单身状态到本地，并上报到服务器，然后跳转下一步（LoginActivity）。
     * @param isSingle 是否单身
     */
    private fun saveSingleStatus(isSingle: Boolean) {
        try {
            Prefs.isSingle = isSingle
            // If reading the uuid throws, a random UUID is sent in its place. It is not written
            // back to Prefs here, so the next request may carry a different id.
            val uuid = try {
                Prefs.uuid
            } catch (e: Exception) {
                android.util.Log.e("SingleStatusActivity", "Error getting uuid", e)
                java.util.UUID.randomUUID().toString()
            }

            // Request body: the uuid under the key appleID and the answer under isSingle. Mixed
            // value types make this a Map<String, Any>.
            val data = mapOf("appleID" to uuid, "isSingle" to isSingle)
            // The upload runs in the background. Navigation below does not wait for it, and
            // success is ignored. A failure toast, for a network failure or an error status, may
            // appear after this activity has finished.
            com.talvitia.chatapp.network.RetrofitClient.api.updateSingleStatus(data).enqueue(object : retrofit2.Callback<Any> {
                override fun onResponse(call: retrofit2.Call<Any>, response: retrofit2.Response<Any>) {
                    if (!response.isSuccessful) Toast.makeText(this@SingleStatusActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }
                override fun onFailure(call: retrofit2.Call<Any>, t: Throwable) {
                    Toast.makeText(this@SingleStatusActivity, "网络错误", Toast.LENGTH_SHORT).show()
                }
            })

            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } catch (e: Exception) {
            // Any exception, including one thrown while writing Prefs.isSingle, still leads to
            // LoginActivity. If even that launch fails, the nested catch finishes this activity
            // anyway.
            android.util.Log.e("SingleStatusActivity", "Error in saveSingleStatus", e)
            // Still try to proceed
            try {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            } catch (e2: Exception) {
                android.util.Log.e("SingleStatusActivity", "Failed to start LoginActivity", e2)
                finish()
            }
        }
    }
}

/*
 * Runs a chat screen that keeps messages in a list shown by a RecyclerView and stored in a local
 * database, sends each user message with profile fields to a backend through Retrofit, and appends
 * the reply or an error line. Two heart progress bars track usage: a timer started in onResume and
 * stopped in onPause adds one minute per tick while the user has sent a message within the last
 * minute, and loading history restores the first bar from the count of stored user messages. When
 * a bar reaches twenty minutes its gift icon turns pink, and tapping it opens a survey link and
 * hides that bar. The second bar only appears and grows after the first gift has been tapped.
 */
package com.talvitia.chatapp

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvitia.chatapp.data.ChatDatabase
import com.talvitia.chatapp.data.MessageEntity
import com.talvitia.chatapp.model.Message
import com.talvitia.chatapp.network.RetrofitClient
import com.talvitia.chatapp.ui.HeartProgressBarView
import com.talvitia.chatapp.utils.NotificationHelper
import com.talvitia.chatapp.utils.Prefs
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class ChatFragment : Fragment() {
    /**
     * Shared by the adapter, the history load, the send button and the Retrofit callbacks; all of
     * these run on the main thread, so the list is changed and the adapter notified there.
     */
    internal val messages = mutableListOf<Message>()
    internal lateinit var adapter: ChatAdapter

    internal lateinit var db: ChatDatabase
    /**
     * Milliseconds counted toward the first bar. The timer caps it at 1,200,000, but the history
     * restore can set it as high as 2,400,000.
     */
    private var totalUsageTimeMs: Long = 0L
    /**
     * Milliseconds counted toward the second bar; it only grows once the first gift is handled and
     * until the second is dismissed.
     */
    private var secondBarUsageTimeMs: Long = 0L
    /**
     * These three flags are only set by gift taps and are held in memory, so a new fragment
     * instance starts with them all false.
     */
    private var heartBar1Dismissed = false
    private var heartBar2Dismissed = false
    private var firstGiftTapped = false
    private var usageTimer: Timer? = null
    /**
     * Stays null until the first send in this instance, so the timer adds no time before then.
     */
    private var lastUserMessageTime: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true) // 启用 Fragment 的选项菜单
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 读取并持久化本地信息
        Prefs.init(requireContext())
        // Prefs.init runs first because the lines below read and write Prefs.
        db = ChatDatabase.getDatabase(requireContext())
        // 唯一UUID
        var uuid = Prefs.uuid
        // An empty stored value is treated like a missing one. The id is created once and later
        // sent as appleID.
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            Prefs.uuid = uuid
        }
        // 随机styleKey
        // romantic and styleKey are chosen together, once, when romantic is unset. After that the
        // pair stays fixed for this install.
        if (Prefs.romantic.isNullOrEmpty()) {
            if (Random().nextBoolean()) {
                Prefs.romantic = "A"
                Prefs.styleKey = "ty72k"
            } else {
                Prefs.romantic = "B"
                Prefs.styleKey = "ui93d"
            }
        }

        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.rv_messages)
        val editText = view.findViewById<EditText>(R.id.edit_message)
        val btnSend = view.findViewById<ImageButton>(R.id.btn_send)
        val heartBarView1 = view.findViewById<HeartProgressBarView>(R.id.heart_progress_1)
        val heartBarView2 = view.findViewById<HeartProgressBarView>(R.id.heart_progress_2)
        val giftIcon1 = view.findViewById<ImageView>(R.id.iv_gift_1)
        val giftIcon2Back = view.findViewById<ImageView>(R.id.iv_gift_2_back)
        val giftIcon2Front = view.findViewById<ImageView>(R.id.iv_gift_2_front)
        val heartBarLayout1 = view.findViewById<View>(R.id.layout_heart_bar_1)
        val heartBarLayout2 = view.findViewById<View>(R.id.layout_heart_bar_2)
        // 状态栏自适应安全区
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.tv_ai_nickname)) { v, insets ->
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Top padding is the system bar inset plus 8dp, e.g. a 72px inset at density 3 gives
            // 72 + 24 = 96px. The insets are returned unconsumed so other views still receive
            // them.
            v.setPadding(v.paddingLeft, statusBar.top + dp2px(8f), v.paddingRight, v.paddingBottom)
            insets
        }
        // 更新两个心形进度条及礼物图标
        fun updateHeartBars() {
            // Twenty minutes in milliseconds. For example, 600,000 ms gives progress 0.5, and the
            // icon stays grey until progress reaches 1.
            val maxMs = 20 * 60 * 1000L
            // 第1进度条
            val progress1 = (totalUsageTimeMs.toFloat() / maxMs.toFloat()).coerceIn(0f, 1f)
            heartBarView1.setProgress(progress1)
            giftIcon1.setColorFilter(if (progress1 >= 1f) Color.parseColor("#FF69B4") else Color.parseColor("#B0B0B0"))
            // 第2进度条：点击第一个礼物后才显示
            val showSecond = firstGiftTapped || heartBar1Dismissed
            // The second bar shows only after the first gift is handled and hides again once it is
            // itself dismissed.
            heartBarLayout2.visibility = if (showSecond && !heartBar2Dismissed) View.VISIBLE else View.GONE
            val progress2 = (secondBarUsageTimeMs.toFloat() / maxMs.toFloat()).coerceIn(0f, 1f)
            heartBarView2.setProgress(progress2)
            val tint2 = if (progress2 >= 1f) Color.parseColor("#FF69B4") else Color.parseColor("#B0B0B0")
            giftIcon2Back.setColorFilter(tint2)
            giftIcon2Front.setColorFilter(tint2)
        }
        // 礼物图标点击事件
        giftIcon1.setOnClickListener {
            val maxMs = 20 * 60 * 1000L
            // Taps do nothing before the bar is full or after it was dismissed, so this survey
            // opens at most once per fragment instance.
            if (totalUsageTimeMs >= maxMs && !heartBar1Dismissed) {
                heartBar1Dismissed = true
                firstGiftTapped = true
                heartBarLayout1.visibility = View.GONE
                // Visibility is set directly here because updateHeartBars is not called again on
                // tap.
                heartBarLayout2.visibility = View.VISIBLE
                // 弹问卷1
                val url = "https://survey.example/jfe/form/SURVEY_1"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }
        // One listener is shared by both stacked icons, so a tap on either part of the second gift
        // behaves the same.
        val giftClickListener2 = View.OnClickListener {
            val maxMs = 20 * 60 * 1000L
            if (secondBarUsageTimeMs >= maxMs && !heartBar2Dismissed) {
                heartBar2Dismissed = true
                heartBarLayout2.visibility = View.GONE
                // 弹问卷2
                val url = "https://survey.example/jfe/form/SURVEY_2"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }
        giftIcon2Back.setOnClickListener(giftClickListener2)
        giftIcon2Front.setOnClickListener(giftClickListener2)
        updateHeartBars()
        // 聊天消息列表
        adapter = ChatAdapter(messages)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // 从数据库加载历史消息
        lifecycleScope.launch {
            val dbMsgs = db.messageDao().getAll()
            messages.clear()
            messages.addAll(dbMsgs.map { Message(it.text, it.isUser) })
            adapter.notifyDataSetChanged()
            if (messages.isNotEmpty()) rv.scrollToPosition(messages.size - 1)
            // 根据历史用户消息数恢复总使用时长，每条计20秒，最多计120条
            val userMsgCount = dbMsgs.count { it.isUser }
            // Each stored user message counts as 20 seconds. For example, 30 messages give 600,000
            // ms, or half a bar. Sixty messages already fill the bar, and the cap at 120 messages
            // gives 2,400,000 ms.
            totalUsageTimeMs = (userMsgCount.coerceAtMost(120) * 60_000L) / 3
            updateHeartBars()
        }
        btnSend.setOnClickListener {
            // Whitespace is trimmed, and a blank input sends nothing.
            val text = editText.text.toString().trim()
            if (text.isNotEmpty()) {
                val userMsg = Message(text, true)
                messages.add(userMsg)
                adapter.notifyItemInserted(messages.size - 1)
                rv.scrollToPosition(messages.size - 1)
                editText.setText("")
                editText.setSelection(0)
                // 记录最近一次用户发消息的时间，用于使用时长计时
                lastUserMessageTime = System.currentTimeMillis()
                // 保存用户消息到数据库
                lifecycleScope.launch {
                    db.messageDao().insert(
                        MessageEntity(
                            text = userMsg.text,
                            isUser = userMsg.isUser
                        )
                    )
                }
                // 组装后端需要的参数
                val language = Prefs.language
                // "zh_tw" maps to "zh-Hant" and "en" stays "en"; any other value, null included,
                // falls back to "zh-Hans".
                val backendLang = when (language) {
                    "zh_tw" -> "zh-Hant"
                    "en" -> "en"
                    else -> "zh-Hans"
                }
                // Nullable profile fields are sent as empty strings rather than being left out of
                // the map.
                val params = mapOf(
                    "appleID" to Prefs.uuid,
                    "nickname" to (Prefs.nickname ?: ""),
                    "romantic" to (Prefs.romantic ?: ""),
                    "styleKey" to (Prefs.styleKey ?: ""),
                    "isSingle" to (Prefs.isSingle?.toString() ?: ""),
                    "userMessage" to text,
                    "language" to backendLang
                )
                // Retrofit delivers enqueue callbacks on Android's main thread, so the list and
                // RecyclerView are updated here without switching threads.
                RetrofitClient.api.sendMessage(params).enqueue(object : Callback<Map<String, Any>> {
                    override fun onResponse(call: Call<Map<String, Any>>, response: Response<Map<String, Any>>) {
                        // A null body, which Retrofit returns for non-success responses, or a
                        // missing or non-string "reply" produces the error text. That text is
                        // shown and saved exactly like a real reply.
                        val reply = response.body()?.get("reply") as? String
                        val aiMsg = Message(reply ?: "网络错误", false)
                        messages.add(aiMsg)
                        adapter.notifyItemInserted(messages.size - 1)
                        rv.scrollToPosition(messages.size - 1)
                        // 保存AI消息到数据库
                        lifecycleScope.launch {
                            db.messageDao().insert(
                                MessageEntity(
                                    text = aiMsg.text,
                                    isUser = aiMsg.isUser
                                )
                            )
                        }
                        try {
                            // A notification is only posted when the fragment is not resumed, not
                            // visible, or its activity is finishing.
                            val isInForeground = isResumed && isVisible && activity?.isFinishing != true
                            if (!isInForeground) {
                                // The "✨ " prefix is stripped from the display name before it is
                                // used as the notification title.
                                val aiName = getString(R.string.ai_name_with_emoji).replace("✨ ", "")
                                NotificationHelper.showMessageNotification(requireContext(), aiMsg.text, aiName)
                            }
                        } catch (e: Exception) {
                            // requireContext throws if the fragment is detached by the time the
                            // reply arrives; the exception is only logged here.
                            Log.e("ChatFragment", "Error showing notification", e)
                        }
                    }
                    override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                        // The failure line is saved as an AI message, so it reappears the next
                        // time history is loaded.
                        val errorMsg = Message("网络错误", false)
                        messages.add(errorMsg)
                        adapter.notifyItemInserted(messages.size - 1)
                        rv.scrollToPosition(messages.size - 1)
                        // 保存错误消息到数据库
                        lifecycleScope.launch {
                            db.messageDao().insert(
                                MessageEntity(
                                    text = errorMsg.text,
                                    isUser = errorMsg.isUser
                                )
                            )
                        }
                    }
                })
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // 恢复时启动计时
        startUsageTimer()
    }

    override fun onPause() {
        super.onPause()
        // 暂停时停止计时
        stopUsageTimer()
    }

    private fun startUsageTimer() {
        // Cancelling first keeps at most one timer alive across repeated onResume calls.
        stopUsageTimer()
        usageTimer = Timer()
        // The first tick comes one minute after resume, and later ticks follow one minute apart,
        // so pausing sooner adds nothing.
        usageTimer?.schedule(object : TimerTask() {
            override fun run() {
                // 只有用户最近1分钟内发过消息才计时
                if (lastUserMessageTime != null && System.currentTimeMillis() - lastUserMessageTime!! <= 60_000L) {
                    // Capped at twenty minutes, so time gained after the bar is full is dropped.
                    totalUsageTimeMs = (totalUsageTimeMs + 60_000L).coerceAtMost(20 * 60 * 1000L)
                    if ((firstGiftTapped || heartBar1Dismissed) && !heartBar2Dismissed) {
                        secondBarUsageTimeMs = (secondBarUsageTimeMs + 60_000L).coerceAtMost(20 * 60 * 1000L)
                    }
                    // Views may only be touched on the main thread. The two progress views and
                    // their gift tints are refreshed here; bar visibility changes only when
                    // updateHeartBars runs or a gift is tapped.
                    activity?.runOnUiThread {
                        // 更新UI
                        view?.findViewById<HeartProgressBarView>(R.id.heart_progress_1)?.let {
                            val progress = (totalUsageTimeMs.toFloat() / (20 * 60 * 1000L)).coerceIn(0f, 1f)
                            it.setProgress(progress)
                            view?.findViewById<ImageView>(R.id.iv_gift_1)?.setColorFilter(Color.parseColor(if (progress >= 1f) "#FF69B4" else "#B0B0B0"))
                        }
                        view?.findViewById<HeartProgressBarView>(R.id.heart_progress_2)?.let {
                            val progress = (secondBarUsageTimeMs.toFloat() / (20 * 60 * 1000L)).coerceIn(0f, 1f)
                            it.setProgress(progress)
                            val tint2 = Color.parseColor(if (progress >= 1f) "#FF69B4" else "#B0B0B0")
                            view?.findViewById<ImageView>(R.id.iv_gift_2_back)?.setColorFilter(tint2)
                            view?.findViewById<ImageView>(R.id.iv_gift_2_front)?.setColorFilter(tint2)
                        }
                    }
                }
            }
        }, 60_000L, 60_000L)
    }

    private fun stopUsageTimer() {
        // Cancelling discards pending ticks, and the field is cleared so startUsageTimer creates a
        // fresh timer.
        usageTimer?.cancel()
        usageTimer = null
    }

    /**
     * Converts dp to pixels using the screen density and truncates, e.g. 8dp at density 2.75 gives
     * 22px.
     */
    private fun dp2px(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            requireContext().resources.displayMetrics
        ).toInt()
    }
}

/*
 * Robolectric tests of the chat screen. Each test starts from a fresh install that has finished
 * onboarding, seeds the Room database, launches MainActivity and drives its views, while Backend
 * records requests and answers /chat with a fixed reply. Database writes and network callbacks
 * finish on other threads, so checks wait by idling the main looper. The last two tests use
 * reflection to set usage time and run one timer tick.
 */
package com.talvitia.chatapp

import android.app.NotificationManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvitia.chatapp.data.ChatDatabase
import com.talvitia.chatapp.data.MessageEntity
import com.talvitia.chatapp.utils.Prefs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    /**
     * A getter, not a stored value: freshInstall closes and drops the database singleton, so each
     * access fetches the current test's instance.
     */
    private val dao get() = ChatDatabase.getDatabase(app).messageDao()
    private val list get() = main.findViewById<RecyclerView>(R.id.rv_messages)

    @Before
    fun setUp() {
        freshInstall()
        onboard()
    }

    /**
     * Rows go into the database before the activity starts, so they load as history; the wait ends
     * when the adapter holds exactly that many items.
     */
    private fun openChat(vararg stored: MessageEntity) {
        runBlocking { stored.forEach { dao.insert(it) } }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { list.adapter!!.itemCount == stored.size }
    }

    private fun send(text: String) {
        main.findViewById<EditText>(R.id.edit_message).setText(text)
        main.findViewById<View>(R.id.btn_send).performClick()
    }

    private fun shown(): List<String> {
        // Waits until every item has a child view so that all texts get read; this holds only
        // while the whole list fits on screen.
        idleUntil { list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_message).text.toString() }
    }

    private fun stored() = runBlocking { dao.getAll().map { it.text to it.isUser } }

    @Test
    fun historyShowsInOrderWithTheUserOnTheRight() {
        openChat(MessageEntity(text = "在吗", isUser = true), MessageEntity(text = "在呀", isUser = false))
        assertEquals(listOf("在吗", "在呀"), shown())
        // Masks off the vertical bits so only the start/end placement is compared: END for the
        // user, START for the reply.
        val side = { i: Int -> (list.getChildAt(i) as LinearLayout).gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK }
        assertEquals(listOf(Gravity.END, Gravity.START), listOf(side(0), side(1)))
    }

    @Test
    fun sendShowsSavesAndAsksTheBackend() {
        openChat()
        // Whitespace-only input adds no item, and the padded message below arrives bare, so the
        // text is trimmed before the empty check.
        send("   ")
        assertEquals(0, list.adapter!!.itemCount)

        send(" 你好 ")
        val body = JSONObject(Backend.take().body.readUtf8())
        assertEquals("你好", body.getString("userMessage"))
        assertEquals("zh-Hans", body.getString("language"))
        assertEquals(Prefs.uuid, body.getString("appleID"))
        assertEquals("小明", body.getString("nickname"))
        // Sent as the string "true", since the chat body is a Map<String, String>.
        assertEquals("true", body.getString("isSingle"))
        // The key depends on the romantic field, with A giving one value and anything else the
        // other, so the test accepts either assignment.
        assertEquals(if (body.getString("romantic") == "A") "ty72k" else "ui93d", body.getString("styleKey"))
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("你好", "收到"), shown())
        // The rows are written asynchronously, so the test waits for both before checking their
        // order and sides.
        idleUntil { stored().size == 2 }
        assertEquals(listOf("你好" to true, "收到" to false), stored())
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun savedLanguageIsSentAsTheBackendCode() {
        openChat()
        for ((saved, sent) in listOf("zh_tw" to "zh-Hant", "en" to "en")) {
            // Changed after the screen opened, and the request carries the new code, so the
            // language is read at send time; each pass takes its own request so bodies do not mix.
            Prefs.language = saved
            send("hi")
            assertEquals(sent, JSONObject(Backend.take().body.readUtf8()).getString("language"))
        }
    }

    @Test
    fun failedSendShowsAndSavesNetworkError() {
        // Set before any request: the mock server drops every connection at once, so the call
        // fails.
        Backend.fail = true
        openChat()
        send("你好")
        idleUntil { stored().size == 2 }
        assertEquals(listOf("你好", "网络错误"), shown())
        assertEquals("网络错误" to false, stored()[1])
    }

    @Test
    fun replyWhileAwayPostsANotification() {
        openChat()
        send("你好")
        // The reply callback is posted to the main looper, which runs only when the test idles it,
        // so the screen is already paused when the reply is handled.
        controller.pause()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        val notification = shadowOf(notifications.allNotifications[0])
        assertEquals("小暖", notification.contentTitle)
        assertEquals("收到", notification.contentText)
        val opens = shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun fullHeartBarsOpenTheirSurveys() {
        openChat(*Array(60) { MessageEntity(text = "$it", isUser = true) })
        val bar1 = main.findViewById<View>(R.id.layout_heart_bar_1)
        val bar2 = main.findViewById<View>(R.id.layout_heart_bar_2)
        main.findViewById<View>(R.id.iv_gift_1).performClick()
        assertEquals(Uri.parse("https://survey.example/jfe/form/SURVEY_1"), shadowOf(main).nextStartedActivity.data)
        assertEquals(View.GONE, bar1.visibility)
        assertEquals(View.VISIBLE, bar2.visibility)

        val gift2 = main.findViewById<View>(R.id.iv_gift_2_front)
        gift2.performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        val chat = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Writes 20 minutes into the private usage counter by reflection, so the next click sees
        // enough time without waiting.
        ChatFragment::class.java.getDeclaredField("secondBarUsageTimeMs").apply { isAccessible = true }.set(chat, 20 * 60 * 1000L)
        gift2.performClick()
        assertEquals(Uri.parse("https://survey.example/jfe/form/SURVEY_2"), shadowOf(main).nextStartedActivity.data)
        assertEquals(View.GONE, bar2.visibility)
    }

    @Test
    fun usageTimerLightsTheGiftWhenItFillsTheBar() {
        // Fifty-seven saved messages leave the first bar short of full, so the gift starts
        // untinted.
        openChat(*Array(57) { MessageEntity(text = "$it", isUser = true) })
        val gift = main.findViewById<ImageView>(R.id.iv_gift_1)
        val pink = PorterDuffColorFilter(Color.parseColor("#FF69B4"), PorterDuff.Mode.SRC_ATOP)
        assertNotEquals(pink, gift.colorFilter)
        send("你好")
        // One tick of the usage timer, run now instead of a minute later on the timer's thread.
        val chat = main.supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Loads the anonymous TimerTask inside startUsageTimer by its JVM class name and binds it
        // to the shown fragment through the constructor that takes the enclosing ChatFragment;
        // moving or adding anonymous classes in that code can change the name.
        val tick = Class.forName("com.talvitia.chatapp.ChatFragment\$startUsageTimer\$1").getDeclaredConstructor(ChatFragment::class.java)
        (tick.newInstance(chat) as TimerTask).run()
        assertEquals(pink, gift.colorFilter)
    }
}

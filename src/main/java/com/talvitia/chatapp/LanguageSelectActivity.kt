/*
 * Shows a language picker as a vertical wheel, a snapping RecyclerView whose centred row is the
 * current choice. The stored language sets the starting index, and scroll-idle events update the
 * index and the button label. Scroll events rescale rows by their distance from the centre.
 * Confirm writes the code and a chosen flag to Prefs and replaces the task with the terms screen.
 */
package com.talvitia.chatapp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.talvitia.chatapp.utils.Prefs

import kotlin.math.abs

class LanguageSelectActivity : AppCompatActivity() {

    data class LangItem(val code: String, val display: String)

    private lateinit var recycler: RecyclerView
    private lateinit var btnConfirm: Button

    val items = listOf(
        LangItem("zh", "简体中文"),
        LangItem("zh_tw", "繁體中文"),
        LangItem("en", "English")
    )

    /**
     * Index into items of the centred row. It starts at 0 and is overwritten from Prefs before the
     * posted scroll runs.
     */
    var currentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prefs must be initialised before the language read further down in onCreate.
        Prefs.init(applicationContext)
        setContentView(R.layout.activity_language_select)

        recycler = findViewById(R.id.recycler_lang)
        btnConfirm = findViewById(R.id.btn_confirm)

        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.adapter = LangAdapter(items)

        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recycler)

        // Posted so the RecyclerView has been laid out and has a height. The runnable runs after
        // onCreate returns, so it scrolls to the index already loaded from Prefs.
        recycler.post {
            val itemHeight = resources.getDimensionPixelSize(R.dimen.lang_item_height)
            // Equal top and bottom padding lets the first and last rows reach the centre; for
            // example, a height of 600 and an item height of 100 give 250 on each side.
            val padding = (recycler.height - itemHeight) / 2
            recycler.setPadding(0, padding, 0, padding)
            // Scrolled once the padding is in, so the selected row lands in the centre.
            recycler.scrollToPosition(currentIndex)
        }

        // init selection
        currentIndex = when (Prefs.language) {
            "zh" -> 0
            "zh_tw" -> 1
            "en" -> 2
            else -> 0
        }
        updateConfirmText()

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snap = snapHelper.findSnapView(rv.layoutManager) ?: return
                    // getChildAdapterPosition can return -1 for a view with no bound position, and
                    // coercion keeps the index valid for items.
                    val pos = rv.getChildAdapterPosition(snap).coerceIn(0, items.lastIndex)
                    currentIndex = pos
                    updateConfirmText()
                    applyWheelEffect(rv)
                }
            }
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                applyWheelEffect(rv)
            }
        })

        btnConfirm.setOnClickListener {
            val sel = items[currentIndex]
            Prefs.language = sel.code
            Prefs.hasChosenLanguage = true

            val i = Intent(this, TermsOfServiceActivity::class.java)
            // Clearing the task means pressing back on the terms screen does not return here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            finish()
        }
    }

    fun updateConfirmText() {
        // The label uses the language under the centre, not the stored one, so it previews the
        // choice.
        val code = items[currentIndex].code
        when (code) {
            "zh" -> btnConfirm.text = "确认"
            "zh_tw" -> btnConfirm.text = "確認"
            "en" -> btnConfirm.text = "Confirm"
        }
    }

    /**
     * Scales and fades each visible row by its distance from the centre in row heights, capped at
     * one row. For example, a row 50 px off centre with height 100 gives ratio 0.5, scale 0.925
     * and alpha 0.75.
     */
    fun applyWheelEffect(rv: RecyclerView) {
        val center = rv.height / 2f
        val count = rv.childCount
        for (i in 0 until count) {
            val child = rv.getChildAt(i) ?: continue
            val childCenter = (child.top + child.bottom) / 2f
            val distance = abs(childCenter - center)
            val itemH = child.height.coerceAtLeast(1)
            val ratio = (distance / itemH).coerceAtMost(2f)
            val scale = 1f - (ratio.coerceAtMost(1f) * 0.15f) // 1.0 ~ 0.85
            val alpha = 1f - (ratio.coerceAtMost(1f) * 0.5f) // 1.0 ~ 0.5
            child.scaleX = scale
            child.scaleY = scale
            child.alpha = alpha
        }
    }

    private class LangVH(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.tv_lang_name)
    }

    private class LangAdapter(private val list: List<LangItem>) : RecyclerView.Adapter<LangVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LangVH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language_choice, parent, false)
            return LangVH(v)
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: LangVH, position: Int) {
            holder.title.text = list[position].display
        }
    }
}

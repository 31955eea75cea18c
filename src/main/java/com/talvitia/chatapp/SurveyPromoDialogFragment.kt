/*
 * Shows a full-width, centred dialog promoting the survey for week 1 or week 2. newInstance stores
 * the week and its survey URL in the fragment arguments. onCreateDialog reads the URL back from
 * the arguments each time the dialog is built.
 */
package com.talvitia.chatapp

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment

class SurveyPromoDialogFragment : DialogFragment() {
    private var surveyUrl: String = ""
    companion object {
        /**
         * Any week other than 1 or 2 stores an empty URL, and the survey button then only
         * dismisses the dialog.
         */
        fun newInstance(week: Int): SurveyPromoDialogFragment {
            val fragment = SurveyPromoDialogFragment()
            val args = Bundle()
            args.putInt("week", week)
            val url = when (week) {
                1 -> "https://www.credamo.com/s/RBf2M3ano/"
                2 -> "https://www.credamo.com/s/Mbiu6fano/"
                else -> ""
            }
            args.putString("surveyUrl", url)
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog with its own layout, so the title feature is removed and the window size
        // is set by hand below.
        val dialog = Dialog(requireContext(), androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_survey_promo)
        dialog.setCanceledOnTouchOutside(true)
        // The URL is read from arguments, which the fragment framework keeps across recreation,
        // not only from the field.
        surveyUrl = arguments?.getString("surveyUrl") ?: ""
        dialog.findViewById<ImageButton>(R.id.btn_close)?.setOnClickListener { dismiss() }
        dialog.findViewById<Button>(R.id.btn_go_survey)?.setOnClickListener {
            if (surveyUrl.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(surveyUrl))
                startActivity(intent)
            }
            dismiss()
        }
        val window = dialog.window
        window?.let {
            // Full width, content height, centred, with the activity behind dimmed at half
            // strength.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setDimAmount(0.5f)
        }
        return dialog
    }
}

/*
 * Shows the profile tab, copying the nickname saved in Prefs into the title each time the view is
 * created, so a nickname saved meanwhile appears when the tab returns; a null nickname leaves the
 * title empty.
 */
package com.talvitia.chatapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talvitia.chatapp.utils.Prefs

/**
 * 我的：显示用户昵称。
 */
class ProfileFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        view.findViewById<TextView>(R.id.tv_nickname_title).text = Prefs.nickname
        return view
    }
}

/*
 * A screen with only a header: the title reads Notifications and the back arrow closes the
 * activity.
 */
package com.galnebex.ui.activity.notifications

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galnebex.R
import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        imgHeaderBack.setOnClickListener { finish() }
        tvHeaderTitle.text = "Notifications"
    }
}

/*
 * Launcher screen with no UI logic of its own: it reads the stored login flag, opens the matching
 * screen and closes itself.
 */
package com.galnebex.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alrilin.utils.MySharedPref
import com.galnebex.R
import com.galnebex.ui.activity.auth.SignupActivity
import com.galnebex.ui.activity.dashboard.DashboardActivity

/**
 * The launcher: a signed-in user goes to the dashboard, anyone else to sign-up.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // This must run before the getBoolean below, because MySharedPref's preferences are
        // lateinit and any read before init throws.
        MySharedPref.init(this)
        val next = if (MySharedPref.getBoolean("islogin")) DashboardActivity::class.java else SignupActivity::class.java
        startActivity(Intent(this, next))
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish()
    }
}

/*
 * Confirms an order and chooses where its one button leads from the "payment_mode" extra. For
 * "online" it changes the message and labels the button Close, which returns to the dashboard as a
 * new cleared task. For any other value, the button keeps its layout label and opens
 * PaymentInformationActivity as a new cleared task. Back always lands on the dashboard.
 */
package com.galnebex.ui.activity.checkout

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galnebex.R
import com.galnebex.ui.activity.dashboard.DashboardActivity

class orderCreatedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_created)

        // A missing extra becomes an empty string, which takes the non-online branch.
        var orderType = intent.getStringExtra("payment_mode") ?: ""

        if (orderType == "online") {
            findViewById<TextView>(R.id.tv_Msg).text = "Thank you!\nyour order has been received"
            findViewById<Button>(R.id.btnViewAccountInformation).text = "Close"
            findViewById<Button>(R.id.btnViewAccountInformation).setOnClickListener {
                val intent = Intent(this, DashboardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        } else {
            findViewById<Button>(R.id.btnViewAccountInformation).setOnClickListener {
                val intent = Intent(this, PaymentInformationActivity::class.java)
                // Clearing the task drops this screen, so back from the payment screen goes to the
                // dashboard, not here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

    }

    override fun onBackPressed() {
        // super finishes this activity, then the dashboard starts as a new cleared task.
        super.onBackPressed()
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}

/*
 * Runs the app's main screen: a toolbar tied to a navigation drawer, a bottom navigation bar, and
 * a content frame that starts with the home fragment. onCreate initializes MySharedPref and binds
 * the drawer header views before onResume uses them to show stored profile and cart data. Drawer
 * and bottom-bar taps either swap the fragment in flContent, start other activities, share the
 * store link or open a chat link. Logout clears the saved login flag and hands control back to the
 * splash screen.
 */
package com.galnebex.ui.activity.dashboard

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.alrilin.utils.MySharedPref
import com.galnebex.R
import com.galnebex.ui.SplashActivity
import com.galnebex.ui.activity.SearchActivity
import com.galnebex.ui.activity.checkout.PaymentInformationActivity
import com.galnebex.ui.activity.editprofile.ViewProfileActivity
import com.galnebex.ui.activity.list.CartListActivity
import com.galnebex.ui.activity.list.OrderHistoryActivity
import com.galnebex.ui.activity.notifications.NotificationActivity
import com.galnebex.ui.fragments.HomeFragment
import com.galnebex.utils.AppHelper

import kotlinx.android.synthetic.main.activity_dashboard.*

import java.net.URLEncoder

class DashboardActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer header views bound in onInitializations and refilled on every onResume; they are
     * lateinit, so reading them before onInitializations runs throws.
     */
    lateinit var headerview: View
    lateinit var tvNavName: TextView
    lateinit var tvNavEmailId: TextView
    lateinit var imgNavProfilePic: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Must come before onResume and the logout handler, both of which read or write these
        // preferences.
        MySharedPref.init(this)
        onInitializations()

        setSupportActionBar(toolbar)
        val icon: Drawable? =
            ContextCompat.getDrawable(applicationContext, R.drawable.ic_nav_icon)
        toolbar.overflowIcon = icon

        // The toggle links the toolbar's home icon to the drawer; calling syncState after adding
        // the listener makes the icon match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)
        onClickHandler()

        //Display Home Fragment
        val fragment: Fragment = HomeFragment()
        // This runs on every creation, including recreation, so a fresh HomeFragment replaces any
        // fragment the manager restored in super.onCreate.
        displaySelectedScreen(fragment, getString(R.string.app_name))

        //Bottom Navigation View
        navigationView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Returning true highlights the tapped item in the bottom bar, even when the item
                // starts another activity; ids not listed return false and leave the selection
                // unchanged.
                when (item.itemId) {
                    R.id.nav_home -> {
                        val fragment: Fragment = HomeFragment()
                        displaySelectedScreen(fragment, getString(R.string.app_name))
                        return true
                    }
                    R.id.nav_order -> {
                        val i = Intent(this@DashboardActivity, OrderHistoryActivity::class.java)
                        startActivity(i)
                        return true
                    }
                    R.id.nav_more -> {
                        val i = Intent(this@DashboardActivity, NotificationActivity::class.java)
                        startActivity(i)
                        return true
                    }
                    R.id.nav_whatsapp -> {
                        openWhatsApp()
                        return true
                    }
                }
                return false
            }
        })
    }

    fun showSearch() {
        rlSearch.visibility = View.VISIBLE
    }

    /**
     * The text is cleared before hiding so the box is empty when showSearch shows it again.
     */
    fun hideSearch() {
        edtSearch.text = ""
        rlSearch.visibility = View.GONE
    }

    private fun onClickHandler() {
        imgCartList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@DashboardActivity, CartListActivity::class.java)
                startActivity(intent)
            }
        })
        // Tapping the field opens SearchActivity instead of editing text on this screen.
        edtSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@DashboardActivity, SearchActivity::class.java)
                startActivity(intent)
            }

        })
    }

    /**
     * replace removes whatever fragment flContent holds, and no back stack entry is added, so Back
     * does not return to the previous fragment; a null fragment does nothing and title is not
     * read.
     */
    private fun displaySelectedScreen(fragment: Fragment?, title : String) {
        if (fragment != null) {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.flContent, fragment)
            transaction.commit()
        }
    }

    fun onInitializations() {
        // Index 0 is the first header view inflated into the drawer.
        headerview = nav_view.getHeaderView(0)
        tvNavName = headerview.findViewById(R.id.tvNavName)
        tvNavEmailId = headerview.findViewById(R.id.tvNavEmailId)
        imgNavProfilePic = headerview.findViewById(R.id.imgNavProfilePic)
    }

    /**
     * Every item, matched or not, closes the drawer and returns true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_my_account -> startActivity(Intent(this, ViewProfileActivity::class.java))
            R.id.nav_goto_cart -> startActivity(Intent(this, CartListActivity::class.java))
            R.id.nav_payment -> startActivity(Intent(this, PaymentInformationActivity::class.java))
            R.id.nav_my_order -> startActivity(Intent(this, OrderHistoryActivity::class.java))
            R.id.nav_share -> {
                try {
                    // The message ends with the store link, where id= is followed by the installed
                    // package name; any exception raised while sending is caught, and the drawer
                    // still closes afterwards.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    val shareMessage =
                        "\nPlease share and download. Get it for free at \nhttps://play.google.com/store/apps/details?id="+application.packageName+"\n\n"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                    startActivity(Intent.createChooser(shareIntent, "Share via"))
                } catch (e: Exception) {
                }
            }
            R.id.nav_rateus -> AppHelper.rateApp(this)
            R.id.nav_logout -> logoutDialog()
        }
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun logoutDialog() {
        val alertBox = AlertDialog.Builder(this)
        alertBox.setTitle("Logout")
        alertBox.setMessage("Are you sure to Logout ?")
        // Yes sets "islogin" to false, starts SplashActivity and finishes this activity, so Back
        // from the splash screen does not return to the dashboard.
        alertBox.setPositiveButton("Yes", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.dismiss()
                MySharedPref.put("islogin", false)
                val mainIntent = Intent(this@DashboardActivity, SplashActivity::class.java)
                this@DashboardActivity.startActivity(mainIntent)
                finish()
            }
        })
        alertBox.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.dismiss()
            }
        })
        alertBox.create().show()
    }

    /**
     * Runs each time the screen returns, so profile or cart changes made in other activities show
     * without recreating it. The name field displays the stored mobile number. An empty image URL
     * skips loading and leaves the current picture. Both caches are turned off, so a new image
     * saved under the same URL is fetched again.
     */
    override fun onResume() {
        super.onResume()
        val imageUrl = MySharedPref.getString("profile_image")
        tvNavName.text = MySharedPref.getString("mobile_number")
        tvNavEmailId.text = MySharedPref.getString("emailid")
        if (!imageUrl.equals("")) {
            Glide.with(this).load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user).into(imgNavProfilePic)
        }
        // The cart badge shows the stored "cartcount" string exactly as saved.
        tvHeaderCartCount.text = MySharedPref.getString("cartcount")
    }

    /**
     * The empty message encodes to an empty text parameter. The intent is limited to the package
     * "com.whatsapp", and when resolveActivity finds no handler nothing starts. Encoding or
     * parsing errors are printed and ignored.
     */
    private fun openWhatsApp() {
        val activitiesPackageManager: PackageManager = packageManager
        val sendIntent = Intent(Intent.ACTION_VIEW)
        val message = ""
        try {
            val url = "https://api.whatsapp.com/send?phone=" + "910000000000" + "&text=" + URLEncoder.encode(message, "UTF-8")
            sendIntent.setPackage("com.whatsapp")
            sendIntent.setData(Uri.parse(url))
            if (sendIntent.resolveActivity(activitiesPackageManager) != null) {
                startActivity(sendIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike openWhatsApp, this sets no package and does not check resolveActivity, so any app
     * that handles the link may open it, and startActivity throws ActivityNotFoundException when
     * none does.
     */
    fun sendWhatsApp() {
        val intent = Intent(Intent.ACTION_VIEW)
        val url: String = "https://wa.me/message/EXAMPLE"
        intent.data = Uri.parse(url)
        startActivity(intent)
    }
}

/*
 * Shows a profile-editing screen, checks its fields, and sends them in an update request. onCreate
 * fills the fields from intent extras and the stored email, and wires the back arrow and the
 * update button. The button calls validateAndUpdate, which stops at the first failing check with a
 * toast and calls wsEditProfile only when every check passes. wsEditProfile shows the shared
 * progress dialog, enqueues the request, and hides the dialog in both callbacks and in both catch
 * blocks. On a SUCCESS status it saves the name and email to shared preferences.
 */
package com.galnebex.ui.activity.editprofile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.MySharedPref
import com.alrilin.utils.Utils
import com.alrilin.utils.getEdtString
import com.alrilin.utils.showDialogMessage
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseStatusMsg
import com.galnebex.utils.CustomProgressDialog
import kotlinx.android.synthetic.main.activity_edit_profile.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity: AppCompatActivity() {

    /**
     * A single dialog serves the whole activity. wsEditProfile shows it, and every exit path of
     * the request hides it through its dialog field.
     */
    private var progressDialog: CustomProgressDialog = CustomProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        MySharedPref.init(this)

        imgHeaderBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        tvHeaderTitle.text = "Edit Profile"

        // An extra missing from the intent comes back null, and setText with null leaves that
        // field empty.
        var name = intent.getStringExtra("name")
        var address = intent.getStringExtra("address")
        var city = intent.getStringExtra("city")
        var country = intent.getStringExtra("country")
        var pincode = intent.getStringExtra("pincode")
        var state = intent.getStringExtra("state")

        edtName.setText(name)
        edtDelAddress.setText(address)
        edtCity.setText(city)
        edtCountry.setText(country)
        edtPincode.setText(pincode)
        edtState.setText(state)
        edtEmailId.setText(MySharedPref.getString("emailid"))

        btnUpdateProfile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                validateAndUpdate()
            }
        })
    }

    fun validateAndUpdate() {
        // The checks run in this order and only the first failing one shows a toast. For example,
        // a blank name and a blank city show only "Enter name".
        if (edtName.text.toString().trim().isEmpty()) {
            toast(this, "Enter name")
        } else if (edtDelAddress.text.toString().trim().isEmpty()) {
            toast(this, "Enter delivery address")
        } else if (edtCity.text.toString().trim().isEmpty()) {
            toast(this, "Enter city")
        } else if (edtState.text.toString().trim().isEmpty()) {
            toast(this, "Enter state")
        } else if (edtEmailId.text.toString().trim().isEmpty()) {
            toast(this, "Enter email id")
        } else if (!Utils.isValidEmail(edtEmailId.text.toString().trim())) {
            toast(this, "Invalid email id")
        } else if (edtCountry.text.toString().trim().isEmpty()) {
            toast(this, "Enter country")
        } else if (edtPincode.text.toString().trim().isEmpty()) {
            toast(this, "Enter pincode")
        } else if (edtPincode.text.toString().trim().length != 6) {
            toast(this, "Enter valid pincode")
        } else {
            wsEditProfile()
        }
    }

    fun wsEditProfile() {
        try {
            // The dialog is shown before the call is built so the catch blocks below can hide it
            // if building or enqueuing throws.
            progressDialog.show(this, "Please wait...")
            // The first parameter of requestUpdateProfile keeps its default value
            val call = MyApi(this).requestUpdateProfile(
                userId = MySharedPref.getString("user_id")!!,
                pincode = getEdtString(this, edtPincode),
                city = getEdtString(this, edtCity),
                emailId = getEdtString(this, edtEmailId),
                state = getEdtString(this, edtState),
                country = getEdtString(this, edtCountry),
                name = getEdtString(this, edtName),
                address = getEdtString(this, edtDelAddress),
            )
            // enqueue returns at once and the callbacks run later, so the dialog stays visible
            // until one of them hides it.
            call.enqueue(object : Callback<ResponseStatusMsg> {
                override fun onResponse(
                    call: Call<ResponseStatusMsg>,
                    response: Response<ResponseStatusMsg>
                ) {
                    // Retrofit gives a null body for non-2xx responses, so status and message are
                    // null and the else branch falls back to the HTTP message.
                    val data: ResponseStatusMsg? = response.body()
                    progressDialog.dialog.hide()
                    var status = data?.STATUS
                    var message = data?.MESSAGE
                    // Only the exact string "SUCCESS" counts. Any other status, or a missing body,
                    // goes to the else branch.
                    if (status == "SUCCESS") {
                        toast(this@EditProfileActivity, message!!)
                        showDialogMessage(this@EditProfileActivity, message)

                        // The preferences are written only after the server reports success.
                        MySharedPref.put("name", getEdtString(this@EditProfileActivity, edtName))
                        MySharedPref.put("emailid", getEdtString(this@EditProfileActivity, edtEmailId))
                    } else {
                        toast(this@EditProfileActivity, message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<ResponseStatusMsg>, t: Throwable) {
                    toast(this@EditProfileActivity, t.message ?: t.toString())
                    progressDialog.dialog.hide()
                }
            })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, e.message!!)
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(
                this,
                "Check your internet connection or restart your application"
            )
        }
    }

}

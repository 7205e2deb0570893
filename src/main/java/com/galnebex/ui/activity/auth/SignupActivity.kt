/*
 * Collects a name, phone, email and password, checks them locally, and on a click of btnNext sends
 * them as a sign-up request through MyApi. onCreate wires the click handler, and validation must
 * return true before wsSignUp runs. wsSignUp shows a progress dialog that each result path hides
 * again. When the server answers with sTATUS "SUCCESS", the returned user id, the entered fields
 * and an "islogin" flag go into MySharedPref, then DashboardActivity opens and this screen
 * finishes.
 */
package com.galnebex.ui.activity.auth

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alrilin.utils.MySharedPref
import com.alrilin.utils.Utils
import com.alrilin.utils.checkEditTextIsNull
import com.alrilin.utils.checkEdittextLength
import com.alrilin.utils.getEdtString
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseSignUp
import com.galnebex.ui.activity.dashboard.DashboardActivity
import com.galnebex.utils.CustomProgressDialog

import com.s.oyohotelvendor.networkcalls.MyApi

import kotlinx.android.synthetic.main.activity_signup.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignupActivity : AppCompatActivity() {
    /**
     * One dialog instance serves every request: show is called before the call, and dialog.hide is
     * called in each result path.
     */
    private var progressDialog = CustomProgressDialog()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        onClickHandler()
    }
    private fun onClickHandler(){
        btnNext.setOnClickListener{
            if (validation()) wsSignUp()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: all four fields
     * must be non-empty, then the phone length, email format and password length are checked.
     * Returns true only when every check passes.
     */
    private fun validation() : Boolean
    {

            if(checkEditTextIsNull(this, edtName)) {
                toast(this,"Please enter your name")
                return false
            }
            if(checkEditTextIsNull(this, edtPhone)) {
                toast(this,"Please enter phone number")
                return false
            }
            if(checkEditTextIsNull(this, edtEmailId)) {
                toast(this,"Please enter email id")
                return false
            }
            if(checkEditTextIsNull(this, edtPassword)) {
                toast(this,"Please enter password")
                return false
            }
            // The phone field must measure exactly 10, so 9 or 11 both fail.
            if(checkEdittextLength(this, edtPhone)!=10) {
                toast(this,"Invalid phone number")
                return false
            }
            // The email is trimmed before the format check, so surrounding spaces alone do not
            // make it fail.
            if(!Utils.isValidEmail(edtEmailId.text.toString().trim())) {
                toast(this,"Invalid email id")
                return false
            }
            // The range is inclusive: 6 and 15 pass, while 5 and 16 fail.
            if(checkEdittextLength(this,edtPassword)<6 || checkEdittextLength(this, edtPassword)>15) {
                toast(this, "Password must be 6-15 characters")
                return false
            }
        return true
    }

    private fun wsSignUp() {
        try {
            progressDialog.show(this, "Please wait...")
            // Values are read once here, so the callback stores exactly what was sent even if the
            // fields change while the request runs.
            val name = getEdtString(this, edtName)
            val phone = getEdtString(this, edtPhone)
            val email = getEdtString(this, edtEmailId)
            MyApi(this).requestSignUp(name = name, phone = phone, emailId = email, password = getEdtString(this, edtPassword))
                .enqueue(object : Callback<ResponseSignUp> {
                    override fun onResponse(call: Call<ResponseSignUp>, response: Response<ResponseSignUp>) {
                        progressDialog.dialog.hide()
                        val model = response.body()
                        // A null body makes model?.sTATUS null, so the else branch runs and toasts
                        // model?.mESSAGE.orEmpty(). On success, model is known non-null and
                        // dATA.iD can be read.
                        if (model?.sTATUS == "SUCCESS") {
                            // init runs before the puts. The "user_id" stored here is what
                            // CheckoutActivity later reads with a non-null assertion.
                            MySharedPref.init(this@SignupActivity)
                            MySharedPref.put("user_id", model.dATA.iD)
                            MySharedPref.put("mobile_number", phone)
                            MySharedPref.put("name", name)
                            MySharedPref.put("emailid", email)
                            MySharedPref.put("islogin", true)
                            startActivity(Intent(this@SignupActivity, DashboardActivity::class.java))
                            // finish removes this screen, so Back from the dashboard does not
                            // return to sign-up.
                            finish()
                        } else {
                            toast(this@SignupActivity, model?.mESSAGE.orEmpty())
                        }
                    }

                    override fun onFailure(call: Call<ResponseSignUp>, t: Throwable) {
                        progressDialog.dialog.hide()
                        toast(this@SignupActivity, t.message.orEmpty())
                    }
                })
        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, e.message)
        }
    }
}

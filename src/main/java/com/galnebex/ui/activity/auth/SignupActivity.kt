package com.galnebex.ui.activity.auth

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alrilin.utils.Utils
import com.alrilin.utils.checkEditTextIsNull
import com.alrilin.utils.checkEdittextLength
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.utils.CustomProgressDialog

import kotlinx.android.synthetic.main.activity_signup.*

class SignupActivity : AppCompatActivity() {
    private var CustomProgressDialog = CustomProgressDialog()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        onClickHandler()
    }
    private fun onClickHandler(){
        btnNext.setOnClickListener{

        }
    }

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
            if(checkEdittextLength(this, edtPhone)!=10) {
                toast(this,"Invalid phone number")
                return false
            }
            if(!Utils.isValidEmail(edtEmailId.text.toString().trim())) {
                toast(this,"Invalid email id")
                return false
            }
            if(checkEdittextLength(this,edtPassword)<6 || checkEdittextLength(this, edtPassword)>15) {
                toast(this, "Password must be 6-15 characters")
                return false
            }
        return true
    }


}

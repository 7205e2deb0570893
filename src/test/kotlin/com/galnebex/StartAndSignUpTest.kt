/*
 * Checks that launch leads to sign-up until a sign-up succeeds and to the dashboard afterwards,
 * that sign-up stores the user in MySharedPref, that the form toasts only its first failing check,
 * and that a refused sign-up starts no screen.
 */
package com.galnebex

import android.app.Activity
import android.view.View
import com.alrilin.utils.MySharedPref
import com.galnebex.ui.activity.auth.SignupActivity
import com.galnebex.ui.activity.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartAndSignUpTest : AppTest() {

    @Test
    fun startOpensSignUpThenTheDashboardOnceSignedIn() {
        assertTrue(next<Activity>(launch()) is SignupActivity)
        signUp<DashboardActivity>()
        // The phone is stored under mobile_number, and user_id 1 belongs to the first user signed
        // up.
        assertEquals("9876543210", MySharedPref.getString("mobile_number"))
        assertEquals("asha@example.com", MySharedPref.getString("emailid"))
        assertEquals("Asha", MySharedPref.getString("name"))
        assertEquals("1", MySharedPref.getString("user_id"))
        assertTrue(MySharedPref.getBoolean("islogin"))
        assertTrue(next<Activity>(launch()) is DashboardActivity)
    }

    @Test
    fun signUpChecksTheFieldsInOrderAndToastsTheFirstFailure() {
        val signup: SignupActivity = next(launch())
        fun expect(message: String) = tapToasts(signup, R.id.btnNext, message)
        // Spaces alone count as no name.
        type(signup, R.id.edtName, "   ")
        expect("Please enter your name")
        type(signup, R.id.edtName, "Asha")
        // All four fields are first checked for presence and only then for format, so the 5-digit
        // phone passes here but fails later.
        expect("Please enter phone number")
        type(signup, R.id.edtPhone, "98765")
        expect("Please enter email id")
        type(signup, R.id.edtEmailId, "asha@")
        expect("Please enter password")
        type(signup, R.id.edtPassword, "12345")
        expect("Invalid phone number")
        type(signup, R.id.edtPhone, "9876543210")
        expect("Invalid email id")
        type(signup, R.id.edtEmailId, "asha@example.com")
        // Both 5 and 16 characters are refused, which bounds the password at 6 to 15 characters.
        expect("Password must be 6-15 characters")
        type(signup, R.id.edtPassword, "1234567890123456")
        expect("Password must be 6-15 characters")
        waitUntil { true }
        assertNull(shadowOf(signup).nextStartedActivity)
    }

    @Test
    fun aRefusedSignUpToastsTheServerMessageAndStaysThere() {
        signUp<DashboardActivity>()
        // The first sign-up registered this phone; a second try with another password gets the
        // server's refusal as a toast.
        val again = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        type(again, R.id.edtName, "Asha")
        type(again, R.id.edtPhone, "9876543210")
        type(again, R.id.edtEmailId, "asha@example.com")
        type(again, R.id.edtPassword, "another1")
        again.findViewById<View>(R.id.btnNext).performClick()
        toastSoon("Wrong password for this phone number")
        assertNull(shadowOf(again).nextStartedActivity)
    }
}

/*
 * Shows the signed-in user's profile and lets them replace the profile photo. On each resume, the
 * name and phone are filled from MySharedPref, and then wsViewProfile fetches the user detail from
 * the server. A successful fetch refreshes the views and the cache, and it sets the edit button to
 * pass the fetched fields on to EditProfileActivity. The photo path runs from selectImage through
 * a camera or gallery intent to onActivityResult, which decodes a bitmap, keeps its string form
 * from Utils.getStringImage in mProfileImage, shows it, and calls uploadImage, which hands that
 * string to wsUpdateProfilePicture. rootLayout is visible only after the latest profile request
 * succeeds.
 */
package com.galnebex.ui.activity.editprofile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.MySharedPref
import com.alrilin.utils.Utils
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseStatusMsg
import com.galnebex.network.response.ResponseUserDetail
import com.galnebex.utils.AppHelper
import com.galnebex.utils.CustomProgressDialog
import com.ssdfashion.utils.MarshMallowPermissionUtils
import kotlinx.android.synthetic.main.activity_view_profile.*
import java.io.FileNotFoundException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewProfileActivity : AppCompatActivity() {

    /**
     * The last bitmap decoded in onActivityResult, either the camera thumbnail or a downsampled
     * gallery image, which is shown in imgUser and passed to uploadImage.
     */
    var selectedThumbBitmap: Bitmap? = null
    /**
     * One dialog is shared by both requests and by onActivityResult, so each request path,
     * including its catch blocks, hides it through dialog.hide.
     */
    private var progressDialog = CustomProgressDialog()
    /**
     * The string form of the selected bitmap, which uploadImage sends only when it is not the
     * empty string.
     */
    var mProfileImage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_profile)

        imgUpdate.setOnClickListener {
            selectImage()
        }
        share.setOnClickListener {
            AppHelper.shareApp(this)
        }
        rateus.setOnClickListener {
            AppHelper.rateApp(this)
        }
    }

    /**
     * Hides rootLayout before the request, so the name and phone that onResume just set stay
     * hidden until a SUCCESS status makes the layout visible again.
     */
    fun wsViewProfile() {
        try {
            rootLayout.visibility = View.GONE
            progressDialog.show(this, "Please wait...")
            // Retrofit's enqueue returns at once, so the catch blocks below cover only what is
            // thrown while building and queuing the call, such as a missing user_id failing the !!
            // check; later network errors arrive in onFailure.
            MyApi(this).requestUserDetail(user_id = MySharedPref.getString("user_id")!!)
                .enqueue(object : Callback<ResponseUserDetail> {
                    override fun onResponse(call: Call<ResponseUserDetail>, response: Response<ResponseUserDetail>) {
                        val responseData = response.body()
                        progressDialog.dialog.hide()
                        // An HTTP error leaves body() null, so status is null and the else branch
                        // shows response.message().
                        val status = responseData?.STATUS
                        val message = responseData?.MESSAGE
                        if (status == "SUCCESS") {
                            rootLayout.visibility = View.VISIBLE
                            // Only the first entry of USERINFO is read, here and in the click
                            // listener below.
                            tvName.setText(responseData!!.USERINFO!!.get(0).name)
                            tvModelNumber.setText(responseData!!.USERINFO!!.get(0).phone)
                            val profileImage = responseData!!.USERINFO!!.get(0).image
                            // The name and phone are cached so that onResume can show them at once
                            // on the next visit, before the request returns; the photo's address is
                            // cached for the dashboard's drawer header.
                            MySharedPref.put("name",responseData!!.USERINFO!!.get(0).name)
                            MySharedPref.put("mobile_number",responseData!!.USERINFO!!.get(0).phone)
                            MySharedPref.put("profile_image",profileImage)

                            // When the server sends no image, imgUser keeps whatever it already
                            // shows, such as a bitmap picked moments before.
                            if (!profileImage.isNullOrEmpty()) {
                                Glide.with(this@ViewProfileActivity).load(profileImage)
                                        .placeholder(R.drawable.ic_user)
                                        .error(R.drawable.bg_placeholder)
                                        .into(imgUser)
                            }
                            // The listener is set again on each successful load, so it always
                            // passes the latest responseData; until the first success, this code
                            // sets no listener on editprofile.
                            editprofile.setOnClickListener {
                                val intent = Intent(this@ViewProfileActivity, EditProfileActivity::class.java)
                                intent.putExtra("name", responseData!!.USERINFO!!.get(0).name)
                                intent.putExtra("address", responseData!!.USERINFO!!.get(0).address)
                                intent.putExtra("city", responseData!!.USERINFO!!.get(0).city)
                                intent.putExtra("country", responseData!!.USERINFO!!.get(0).country)
                                intent.putExtra("pincode", responseData!!.USERINFO!!.get(0).pincode)
                                intent.putExtra("state", responseData!!.USERINFO!!.get(0).state)
                                startActivity(intent)
                            }

                        } else {
                            // A server MESSAGE takes priority, and the HTTP status text is the
                            // fallback when the body is missing.
                            toast(this@ViewProfileActivity, message ?: response.message())
                            rootLayout.visibility = View.GONE
                        }
                    }

                    override fun onFailure(call: Call<ResponseUserDetail>, t: Throwable) {
                        toast(this@ViewProfileActivity, t.message ?: t.toString())
                        progressDialog.dialog.hide()
                        rootLayout.visibility = View.GONE
                    }
                })

        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            rootLayout.visibility = View.GONE
            showDialogNoInternetConnection(this, e.message!!)

        } catch (e: Exception) {
            progressDialog.dialog.hide()
            rootLayout.visibility = View.GONE
            showDialogNoInternetConnection(this, "Check your internet connection or restart your application")
        }
    }

    /**
     * The parameter shadows the field of the same name, and the value passed is the field itself,
     * from uploadImage. A success only shows a toast; the picture on screen is the local bitmap
     * already set in onActivityResult.
     */
    fun wsUpdateProfilePicture(mProfileImage: String) {
        try {
            progressDialog.show(this@ViewProfileActivity, "Updating picture...")
            MyApi(this@ViewProfileActivity).requestUpdateProfilePhoto(image = mProfileImage, user_id = MySharedPref.getString("user_id")!!)
                .enqueue(object : Callback<ResponseStatusMsg> {
                    override fun onResponse(call: Call<ResponseStatusMsg>, response: Response<ResponseStatusMsg>) {
                        val responseData = response.body()
                        progressDialog.dialog.hide()
                        val status = responseData?.STATUS
                        val message = responseData?.MESSAGE
                        if (status == "SUCCESS") {
                            // Assumes that a SUCCESS reply always carries a MESSAGE.
                            toast(this@ViewProfileActivity, message!!)

                        } else {
                            toast(this@ViewProfileActivity, message ?: response.message())

                        }
                    }

                    override fun onFailure(call: Call<ResponseStatusMsg>, t: Throwable) {
                        toast(this@ViewProfileActivity, t.message ?: t.toString())
                        progressDialog.dialog.hide()
                    }
                })

        } catch (e: NoConnectivityException) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, e.message!!)
        } catch (e: Exception) {
            progressDialog.dialog.hide()
            showDialogNoInternetConnection(this, "Check your internet connection or restart your application")
        }
    }

    /**
     * This runs after returning from EditProfileActivity or the image pickers as well, so each
     * return starts a new profile fetch. When the return follows an image pick, that fetch runs
     * alongside the upload and shares the same progress dialog.
     */
    override fun onResume() {
        super.onResume()
        tvName.setText(MySharedPref.getString("name"))
        tvModelNumber.setText(MySharedPref.getString("mobile_number"))
        wsViewProfile()
    }


    /**
     * Both buttons dismiss the chooser right after starting their intent, and both pass the same
     * "shop" flag.
     */
    fun selectImage() {
        val builder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_image, null)
        builder.setView(dialogView)
        val dialog = builder.show()
        dialogView.findViewById<TextView>(R.id.cameraButton).setOnClickListener {
            takeImageFromCamera("shop")
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.galleryButton).setOnClickListener {
            pickImageFromGallery("shop")
            dialog.dismiss()
        }
    }

    /**
     * When the camera permission is missing, this only requests it, so no picture is taken on that
     * tap.
     */
    private fun takeImageFromCamera(flag: String?) {
        if (MarshMallowPermissionUtils.checkPermissionForCamera(this)) {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The flag travels as an intent extra, and onActivityResult never reads it back.
            takePictureIntent.putExtra("flag_image", flag)
            startActivityForResult(takePictureIntent, MarshMallowPermissionUtils.CAMERA_REQUEST_CODE)
        } else {
            MarshMallowPermissionUtils.requestPermissionForCamera(this)
        }
    }

    private fun pickImageFromGallery(flag: String?) {
        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)) {
            val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
            photoPickerIntent.putExtra("flag_image", flag)
            photoPickerIntent.type = "image/*"
            startActivityForResult(photoPickerIntent, MarshMallowPermissionUtils.GALLERY_REQUEST_CODE)
        } else {
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(this)
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker leaves the current picture and
     * mProfileImage unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            progressDialog.dialog.hide()
            if (requestCode == MarshMallowPermissionUtils.CAMERA_REQUEST_CODE) {
                if (data == null) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show()

                    return
                }
                val extras = data.extras
                // ACTION_IMAGE_CAPTURE without an output Uri returns only a small thumbnail bitmap
                // in the "data" extra, and that thumbnail is what gets uploaded.
                val imageBitmap = extras!!["data"] as Bitmap
                selectedThumbBitmap = imageBitmap
                mProfileImage = Utils.getStringImage(selectedThumbBitmap!!)
                imgUser!!.setImageBitmap(selectedThumbBitmap)
                uploadImage(selectedThumbBitmap!!)

            } else if (requestCode == MarshMallowPermissionUtils.GALLERY_REQUEST_CODE) {
                if (data == null) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show()

                    return
                }
                try {
                    val imageStream = getContentResolver().openInputStream(data.data!!)
                    // Read only the bounds first to pick a sample size near 100dp
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(imageStream, null, options)
                    imageStream?.close()

                    // BitmapFactory reports -1 for both sizes when the stream is not a decodable
                    // image.
                    if (options.outWidth == -1 || options.outHeight == -1) {
                        Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show()

                        return
                    }

                    val requiredSize = Utils.dpToPx(this, 100)

                    if (options.outWidth > requiredSize || options.outHeight > requiredSize) {
                        // For example, if requiredSize is 300 px, a 4000x3000 photo gives 4000 /
                        // 300 = 13. BitmapFactory rounds this down to the power of two 8, so it
                        // decodes a 500x375 bitmap.
                        options.inSampleSize = Math.max(options.outHeight, options.outWidth) / requiredSize
                    }
                    options.inJustDecodeBounds = false
                    // The stream is opened a second time because the bounds pass read the first
                    // one to its end and closed it. The use block closes this one.
                    val selectedBitmap = getContentResolver().openInputStream(data.data!!)?.use { BitmapFactory.decodeStream(it, null, options) }
                    selectedThumbBitmap = selectedBitmap
                    mProfileImage = Utils.getStringImage(selectedThumbBitmap!!)
                    imgUser!!.setImageBitmap(selectedThumbBitmap)
                    uploadImage(selectedThumbBitmap!!)
                } catch (e: FileNotFoundException) {
                    Toast.makeText(this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show()

                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * The bitmap argument only gates the upload, which sends the mProfileImage field that
     * onActivityResult set just before this call.
     */
    private fun uploadImage(selectedThumbBitmap: Bitmap?) {
        if (selectedThumbBitmap != null) {
            if (mProfileImage != "") {
                wsUpdateProfilePicture(mProfileImage)
            } else {
                mProfileImage = ""
            }
        }
    }
}

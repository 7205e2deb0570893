/*
 * Loads the order history for the user_id stored in MySharedPref into a list, and lets a tapped
 * order download a file to external storage. wsOrderHistory runs once on create and switches the
 * screen to its loading state. On reply it either fills rvProducts with an OrderHistoryAdapter
 * whose clicks come back to this activity, or it shows the error panel. A download click first
 * goes through checkPermission, which may request read or write storage permission and stop there.
 * Only when both permissions are already granted does it build the shared dialog pd and start
 * DownloadImage, which relies on pd being set first.
 */
package com.galnebex.ui.activity.list

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.s.oyohotelvendor.networkcalls.MyApi
import com.alrilin.utils.MySharedPref
import com.alrilin.utils.showDialogNoInternetConnection
import com.alrilin.utils.toast
import com.galnebex.R
import com.galnebex.adapters.OrderHistoryAdapter
import com.galnebex.network.NoConnectivityException
import com.galnebex.network.response.ResponseOrderHistory

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_product_history_list.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderHistoryActivity : AppCompatActivity(), OrderHistoryAdapter.onClick {

    private var progressDialog: ProgressBar? = null

    var PERMISSIONS = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    val PERMISSION_WRITE = 109
    val PERMISSION_READ = 1039
    private var pd: ProgressDialog? = null
    private var di: DownloadImage? = null
    /**
     * MySharedPref.init runs before wsOrderHistory because the request reads user_id from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_history_list)
        progressDialog = ProgressBar(this)
        setHeader()
        MySharedPref.init(this)
        wsOrderHistory()
    }

    private fun setHeader() {
        imgHeaderBack.setOnClickListener {
            finish()
        }
        tvHeaderTitle.text = "orders"
    }
    override fun onResume() {
        super.onResume()

    }
    /**
     * The try/catch covers only building and enqueueing the call. Failures after enqueue arrive in
     * onFailure, which toasts and shows the error panel with the same text.
     */
    fun wsOrderHistory() {

        try {
            showProgress()
            MyApi(this).requestOrders(user_id = MySharedPref.getString("user_id")!!)
                    .enqueue(object : Callback<ResponseOrderHistory> {
                        override fun onResponse(
                                call: Call<ResponseOrderHistory>,
                                response: Response<ResponseOrderHistory>
                        ) {

                            val model = response.body()
                            val status = model?.STATUS
                            val message = model?.MESSAGE
                            // A missing body leaves status null, so it falls to the error branch.
                            // That branch shows the server MESSAGE if there is one, otherwise the
                            // HTTP reason phrase.
                            if (status == "SUCCESS") {
                                showContent()
                                val orderList = model!!.oRDERHISTORY
                                // A fresh layout manager and adapter are set on each successful
                                // reply. The adapter reports download taps to clickDownloadFile
                                // through setClickListner.
                                rvProducts.layoutManager =
                                        LinearLayoutManager(this@OrderHistoryActivity)
                                val ordersAdapter = OrderHistoryAdapter(
                                        this@OrderHistoryActivity,
                                        orderList
                                )
                                ordersAdapter.setClickListner(this@OrderHistoryActivity)
                                rvProducts.adapter = ordersAdapter
                            } else {
                                showError(message ?: response.message())
                            }
                        }

                        override fun onFailure(call: Call<ResponseOrderHistory>, t: Throwable) {
                            toast(this@OrderHistoryActivity, t.message ?: t.toString())
                            showError(t.message ?: t.toString())
                        }

                    })

        } catch (e: NoConnectivityException) {
            showDialogNoInternetConnection(this, e.message!!)
        } catch (e: Exception) {
            showDialogNoInternetConnection(this, "Check your internet connection or restart your application")
        }
    }

    /**
     * showError, showProgress and showContent each set the same three views, so exactly one of
     * list, error panel or spinner is visible at a time.
     */
    fun showError(msg: String) {
        rvProducts.visibility = View.GONE
        llError.visibility = View.VISIBLE
        tvEmpty.text = msg
        progresslist.visibility = View.GONE
    }

    fun showProgress() {
        rvProducts.visibility = View.GONE
        llError.visibility = View.GONE
        progresslist.visibility = View.VISIBLE
    }

    fun showContent() {
        rvProducts.visibility = View.VISIBLE
        llError.visibility = View.GONE
        progresslist.visibility = View.GONE
    }

    override fun onRestart() {
        super.onRestart()

    }

    /**
     * Checks read first, then write, and requests only the first missing one per call. It returns
     * true only when both are granted. The result callback starts no download, so the user must
     * tap again after granting.
     */
    fun checkPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_READ
            )
            return false
        } else if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_WRITE
            )
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_WRITE -> {
                var saved = false
                if (grantResults.isNotEmpty()) {
                    saved = grantResults[0] == PackageManager.PERMISSION_GRANTED
                }
            }
        }
    }

    /**
     * Each tap makes a new ProgressDialog and DownloadImage, replacing the fields. The KB number
     * format matches the values set by doInBackground and onProgressUpdate.
     */
    override fun clickDownloadFile(url: String?, position: Int) {
        if (checkPermission()) {
            pd = ProgressDialog(this)
            pd!!.setMessage("Downloading, please wait ...")
            pd!!.isIndeterminate = true
            pd!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            pd!!.setCancelable(false)
            pd!!.setProgressNumberFormat("%1d KB/%2d KB")
            di = DownloadImage(this)
            di!!.execute(url)
        }
    }

    /**
     * Runs the download off the main thread. It returns null on success or cancel and an error
     * text otherwise, which onPostExecute shows as a toast.
     */
    inner class DownloadImage(private val c: Context) : AsyncTask<String, Int, String?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            pd!!.show()
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            pd!!.isIndeterminate = false
            // Bytes are turned into KB by dividing by 1000, matching max, which is set from
            // contentLength / 1000. For example, a 3,000,000-byte file gives max 3000, and after
            // 1,500,000 bytes the progress is 1500.
            pd!!.progress = values[0]?.div(1000)!!
        }

        override fun doInBackground(vararg sUrl: String?): String? {
            var input: InputStream? = null
            var output: OutputStream? = null
            var connection: HttpURLConnection? = null
            return try {
                val url = URL(sUrl[0])
                connection = url.openConnection() as HttpURLConnection
                connection.connect()

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return "HTTP CODE: " + connection.responseCode + " " + connection.responseMessage
                }
                // contentLength is -1 when the server sends no length. Integer division then makes
                // max 0, progress is never published, and the dialog stays indeterminate.
                val fileLength = connection.contentLength
                pd!!.max = fileLength / 1000
                input = connection.inputStream
                // The file goes in the external storage root, with a number from randomNumber in
                // its name. Repeated downloads usually get different names, but they can collide.
                output = FileOutputStream(
                        Environment.getExternalStorageDirectory().absolutePath + "/sonutek_" + randomNumber() + ".png"
                )
                val data = ByteArray(4096)
                var total: Long = 0
                var count: Int
                // Reads in 4096-byte chunks until read returns -1. A cancel check on each chunk
                // returns null, and finally still closes the output and disconnects.
                while (input.read(data).also { count = it } != -1) {
                    if (isCancelled) {
                        input.close()
                        return null
                    }
                    total += count.toLong()
                    if (fileLength > 0) publishProgress(total.toInt())
                    output.write(data, 0, count)
                }
                null
            } catch (e: Exception) {
                // Any exception, such as a malformed URL or a failed file write, becomes its
                // toString and is reported as the error result.
                e.toString()
            } finally {
                // Close errors are swallowed so that disconnect still runs.
                try {
                    output?.close()
                    input?.close()
                } catch (ignored: IOException) {
                }
                connection?.disconnect()
            }
        }

        override fun onPostExecute(result: String?) {
            pd!!.dismiss()
            if (result != null) Toast.makeText(
                    c,
                    "Download error: $result",
                    Toast.LENGTH_LONG
            ).show() else Toast.makeText(
                    c, "Courier receipt downloaded successfully!", Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The upper bound of nextInt is exclusive, so the result is 1000 to 99999.
     */
    fun randomNumber(): Int {
        return Random.nextInt(1000, 100000)
    }
}

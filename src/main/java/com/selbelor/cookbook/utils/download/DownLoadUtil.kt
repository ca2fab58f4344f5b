/*
 * Runs the download as one RxJava chain. The request and the file writing happen on an io thread
 * inside map; the finished file or the error comes back on the main thread, which dismisses the
 * dialog and then installs the file or shows a toast.
 */
package com.selbelor.cookbook.utils.download

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.support.v4.content.FileProvider
import com.selbelor.cookbook.share.Const
import com.selbelor.cookbook.utils.LUtils
import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Downloads url into Const.Data_FileDirPath/fileName with a progress dialog, then opens the package installer on it.
 * isContinue resumes a partial file through the Range header; otherwise the download starts over.
 */
class DownLoadUtil(private val activity: Activity, private val fileName: String, private val url: String, private val isContinue: Boolean) {

    fun start() {
        val file = File(Const.Data_FileDirPath, fileName)
        file.parentFile.mkdirs()
        if (!isContinue) file.delete()
        // With the file deleted, from is 0 and the whole file is asked for. A 4 000-byte partial
        // file kept by isContinue sends "bytes=4000-".
        val from = file.length()
        val progress = ProgressDialog(activity)
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progress.setCancelable(false)
        progress.show()
        RetrofitUtils.getApiService(activity).downloadFile("bytes=$from-", url)
                .subscribeOn(Schedulers.io())
                .map { body ->
                    val total = from + body.contentLength()
                    var done = from
                    body.byteStream().use { input ->
                        FileOutputStream(file, true).use { out ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                done += n
                                // Percent of the whole file: after 3 000 more bytes of the
                                // example, (7 000 × 100) / 10 000 = 70. A fresh download of
                                // unknown length reports -1, which leaves total at -1 and the bar
                                // unchanged.
                                if (total > 0) progress.progress = (done * 100 / total).toInt()
                            }
                        }
                    }
                    file
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progress.dismiss()
                    install(it)
                }, {
                    progress.dismiss()
                    LUtils.showToask(activity, it.message)
                })
    }

    private fun install(apk: File) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider"; otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", apk)
        // The read grant lets the package installer open the content URI.
        activity.startActivity(Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}

/*
 * Bottom-sheet text box for writing a comment, or a reply to someone when strName is set.
 * onCreateView inflates the layout, and initView wires the hint, the publish button's enabled
 * state and its click action. setUiBeforShow clears the box and starts a 200 ms timer. That timer
 * posts to handle, which focuses the box and opens the soft keyboard. Publishing hands the trimmed
 * text to the callback with position 0, then dismisses the dialog.
 */
package com.selbelor.cookbook.ui.commom.dialog

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.flyco.dialog.widget.base.BottomBaseDialog
import com.selbelor.cookbook.R

import iam.lfc.myretrofitcache.CallBack.OnItemClickCallback

import java.util.Timer
import java.util.TimerTask

/**
 * 评论、回复输入框
 */
class EditBottomDialog(mContext: Context, var strName: String = "", private val onItemClickCallback: OnItemClickCallback) : BottomBaseDialog<EditBottomDialog>(mContext) {

    /**
     * Nullable copy of the constructor context, used for inflating and for string and drawable
     * lookups.
     */
    var baseContext: Context? = mContext

    override fun onCreateView(): View {
        val inflate = View.inflate(baseContext, R.layout.dialog_edit_bottom, null)
        initView(inflate)
        return inflate
    }

    private var mEtEbDialog: EditText? = null
    private var mTvPublishDialog: TextView? = null
    private fun initView(inflate: View) {
        mEtEbDialog = inflate.findViewById(R.id.et_eb_dialog) as EditText
        mTvPublishDialog = inflate.findViewById(R.id.tv_publish_dialog) as TextView

        // An empty strName gives the plain comment hint; otherwise the name is formatted into the
        // reply hint.
        if (TextUtils.isEmpty(strName)) {
            mEtEbDialog?.hint = baseContext?.getString(R.string.Coments_hint)
        } else {
            mEtEbDialog?.hint = baseContext?.getString(R.string.Coments_hint_Reply, strName)
        }
        // Publish clickability and background follow whether the text is empty, but
        // whitespace-only text counts as non-empty here.
        mEtEbDialog?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    mTvPublishDialog!!.isClickable = false
                    baseContext?.let {
                        mTvPublishDialog!!.setBackground(ContextCompat.getDrawable(baseContext!!, R.drawable.bg_publish0_dialog))
                    }
                } else {
                    mTvPublishDialog!!.isClickable = true
                    baseContext?.let {
                        mTvPublishDialog!!.setBackground(ContextCompat.getDrawable(baseContext!!, R.drawable.bg_publish1_dialog))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Trimming makes input like "  " do nothing and leaves the dialog open.
        mTvPublishDialog!!.setOnClickListener {
            if (TextUtils.isEmpty(mEtEbDialog!!.text.toString().trim())) {
                return@setOnClickListener
            }
            onItemClickCallback.OnItemClickCallbackListener(0, mEtEbDialog!!.text.toString().trim())
            dismiss()
        }
    }

    override fun setUiBeforShow() {
        // Setting empty text fires afterTextChanged, so publish is reset to its disabled look.
        mEtEbDialog?.setText("")
        // The task runs on the timer's own thread, so it only posts a message, and showKeyboard
        // then runs on the Handler's looper thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                handle.sendEmptyMessage(1)
                // The timer runs this one task, so its thread ends here.
                timer.cancel()
            }
        }, 200)
    }

    val handle: Handler = object : Handler() {
        // Any message, whatever its what value, opens the keyboard.
        override fun handleMessage(msg: Message?) {
            showKeyboard()
        }
    }

    fun showKeyboard() {
        // Does nothing until initView has found the field.
        if (mEtEbDialog != null) {
            val editText = mEtEbDialog
            editText!!.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            val inputManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, 0)
        }
    }

}

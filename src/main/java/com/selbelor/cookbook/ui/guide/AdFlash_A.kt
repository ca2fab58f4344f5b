/*
 * Full-screen splash screen that shows a stored ad image, counts down, and then opens
 * MainActivity. initmView loads the ad at the stored index. A loaded image starts Countdown, and a
 * failed load goes straight to initNomalJump. Tapping the skip text, reaching the end of the
 * countdown, or a banner jump that returns true sets the flags ISjump and ISClicked. These flags
 * stop the timer and block any further action. onDestroy disposes the timer and sets mStop so that
 * no tick updates views after the screen is gone.
 */
package com.selbelor.cookbook.ui.guide

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.selbelor.cookbook.Beans.BannerDataM
import com.selbelor.cookbook.R
import com.selbelor.cookbook.base.BaseMain
import com.selbelor.cookbook.ui.MainActivity2
import com.selbelor.cookbook.utils.CookUtils
import com.selbelor.cookbook.utils.LUtils
import com.selbelor.cookbook.utils.LgU
import com.selbelor.cookbook.utils.PreferencesUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_ad_flash.*

class AdFlash_A : BaseMain() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature and full-screen flags are requested before setContentView, because
        // window features must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_flash)
        initmView()

        initData()

    }

    private fun initmView() {
        SetToolBarVisiabale(false)
        ImmersionBar.with(this).transparentBar().init()

        // The same two preference keys are read again in onClick, so the image shown here and the
        // banner that a tap opens come from the same index.
        val currentIndex = PreferencesUtils.getInt(baseContext_2, "AdDataIndex", 0)
        val LocalData = PreferencesUtils.getObject(baseContext_2, "AdData") as BannerDataM


        // When no stored ad exists, this branch is skipped, so nothing here starts the countdown
        // or the jump.
        if (!CookUtils.JudgeIsNull(LocalData)) {
            Glide.with(baseContext_2).asBitmap().load(LocalData!!.data!!.get(currentIndex)!!.logo)
                    .apply(LUtils.getGlideOptions(5))
                    .thumbnail(0.3f)
                    .into(object : SimpleTarget<Bitmap>() {
                        // The countdown starts only once the bitmap is on screen, so load time
                        // does not use up the ad's display time.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            img_flash.setImageBitmap(resource)
                            Countdown()
                        }

                        // If the image fails to load, the countdown is skipped and the screen
                        // moves on to the main screen.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            img_flash.setImageDrawable(errorDrawable)
                            initNomalJump()
                        }

                    })
        }

    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // The first action wins: once either flag is set, later taps on the skip text or the image
        // do nothing.
        if (!ISClicked && !ISjump) {
            when (v?.id) {
                R.id.tv_time_flash -> {
                    ISClicked = true
                    ISjump = true
                    initNomalJump()
                }
                R.id.img_flash -> {

                    val LocalData = PreferencesUtils.getObject(baseContext_2, "AdData") as BannerDataM
                    if (!CookUtils.JudgeIsNull(LocalData)) {
                        val currentIndex = PreferencesUtils.getInt(baseContext_2, "AdDataIndex", 0)

                        // ISClicked takes the result of JumpBanner. If it is true, the next
                        // countdown tick sees the flag, disposes the timer, and blocks further
                        // taps. If it is false, the countdown keeps running.
                        ISClicked = CookUtils.JumpBanner(baseContext_2, LocalData!!.data!!.get(currentIndex), 1)
                    }

                }
            }


        }
    }



    // Hides the countdown and plays the scale animation on the image; the main screen opens only
    // when the animation ends.
    private fun initNomalJump() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                MainActivity2.EnterThis(baseContext_2)
                finish()
                // overridePendingTransition is called right after finish so the switch to the main
                // screen uses these enter and exit animations.
                overridePendingTransition(R.anim.enter_animation, R.anim.exit_animation)
            }

            override fun onAnimationStart(animation: Animation?) {


            }
        })
        lay_time_flash.visibility = View.GONE

        img_flash.startAnimation(animation)

    }


    private fun initData() {


    }


    // ISjump marks that navigation has been committed; ISClicked marks a skip or a successful
    // banner tap. Any tick that sees either one stops the timer.
    private var ISjump = false
    private var ISClicked = false
    private fun Countdown() {
        tv_time_flash.visibility = View.VISIBLE
        // ticks every millisecond; after this many ticks the ad moves on to the main screen
        val maxTime = 5000L
        // doOnSubscribe stores the disposable so that ticks and onDestroy can cancel it. takeWhile
        // stops emission once mStop is set, and observeOn moves each tick to the main thread so it
        // can change views.
        Observable
                .interval(0, 1, TimeUnit.MILLISECONDS)
                .doOnSubscribe { disposable = it }
                .takeWhile { !mStop }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    LgU.d("rxTime_adFlash", it.toString())
                    if (ISClicked || ISjump) {
                        disposable?.dispose()
                    } else {
                        // Only the tick equal to maxTime triggers the jump; any later tick just
                        // hides the countdown and disposes again, so initNomalJump runs only once.
                        if (it == maxTime) {
                            ISjump = true
                            disposable?.dispose()
                            lay_time_flash.visibility = View.GONE
                            tv_time_flash.text = getString(R.string.skip2)
                            initNomalJump()
                        } else if (it > maxTime) {
                            lay_time_flash.visibility = View.GONE
                            disposable?.dispose()
                            tv_time_flash.text = getString(R.string.skip2)

                        } else {
                            // Shows whole seconds left, using integer division: tick 1500 gives 5
                            // - 1 = 4, and tick 4999 gives 5 - 4 = 1.
                            tv_time_flash.text = getString(R.string.skip, (maxTime / 1000 - it / 1000))
                        }


                    }


                }

    }

    // Set by doOnSubscribe when Countdown subscribes; stays null if the countdown never started.
    private var disposable: Disposable? = null
    private var mStop = false
    override fun onDestroy() {
        // The timer is disposed before super.onDestroy, so no tick from the interval reaches views
        // that are being torn down.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            disposable = null
        }
        mStop = true
        super.onDestroy()
    }

    companion object {
        /**
         * Puts the Title and Time extras into the intent (defaults "" and 0); AdFlash_A does not
         * read them.
         */
        fun EnterThis(context: Context, string: String = "", i: Int = 0) {
            val intent = Intent(context, AdFlash_A().javaClass)
            intent.putExtra("Title", string)
            intent.putExtra("Time", i)
            context.startActivity(intent)
        }
    }
}

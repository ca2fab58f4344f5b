/*
 * Gathers the static helpers that screens call directly: a shared toast, dp and screen-size
 * conversions, Glide loading by a numeric style, a full-screen picture pager, login state kept in
 * PreferencesUtils, input checks, a resend countdown and multi-part styled HTML text. The login
 * helpers share the "Token", "UserInfo" and "UserID" preference keys, so JudgeUserLogin turns
 * false once resetuserinfo removes the token. The cached Toast is the only mutable state here:
 * showToask creates it and hideToask drops it. The picture pager builds its dialog on the activity
 * from ActivityStack rather than on the passed context.
 */
package com.selbelor.cookbook.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selbelor.cookbook.Beans.SystemSetM;
import com.selbelor.cookbook.Beans.UserInfoM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.guide.LoginPW_A;

import java.util.List;

public class LUtils {
    /**
     * Created lazily on the first showToask. hideToask sets it back to null, so the next showToask
     * builds a fresh Toast instead of reusing a cancelled one.
     */
    private static Toast mToast;

    /** Short toast through one shared Toast, so a new text replaces the one showing; empty text shows nothing. */
    public static void showToask(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (mToast == null) {
            // Built on the application context so that the static field does not hold on to an
            // Activity after that screen closes.
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Each call builds a new long toast, so repeated calls queue one after another instead of
     * replacing each other, unlike showToask.
     */
    public static void showLongToask(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /** A toast of its own that hideToask leaves alone, for messages shown while the screen closes. */
    public static void showExitToask(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels only the shared toast from showToask. Toasts made by showLongToask and showExitToask
     * keep showing.
     */
    public static void hideToask() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        // The cast selects the float overload, so int and float callers share the same rounding.
        // Without it, this method would call itself.
        return dp2px(context, (float) dp);
    }

    public static int getPhoneWidth(Context context) {
        // Taken from the context's resource metrics, whereas getScreenWidth asks the default
        // display through WindowManager.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // getMetrics fills dm in place; the new DisplayMetrics only serves as its target.
        return dm.widthPixels;
    }

    /** Glide options by image style: 0 round head, 5 full ad image, others cropped pictures (1 square, 2 wide, 4 product). */
    public static RequestOptions getGlideOptions(int style) {
        switch (style) {
            case 0:
                // The round logo shows while the head loads and again if loading fails.
                return RequestOptions.circleCropTransform().placeholder(R.mipmap.logo_round).error(R.mipmap.logo_round);
            case 5:
                // Caches both the source and the decoded image on disk, and sets no transform or
                // placeholder, so the picture keeps the view's own scaling. ShowLargeImg uses this
                // style.
                return RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
            default:
                // Styles 1, 2, 4 and any other unmapped number land here. A light grey solid fill
                // stands in while loading and on error.
                return RequestOptions.centerCropTransform().placeholder(new ColorDrawable(0xFFEEEEEE)).error(new ColorDrawable(0xFFEEEEEE));
        }
    }

    public static void ShowImgHead(Context context, ImageView imageView, String url) {
        // Defaults to style 0, the round head crop.
        ShowImgHead(context, imageView, url, 0);
    }

    public static void ShowImgHead(Context context, ImageView imageView, String url, int style) {
        // Glide.with(context) ties the load to that context's lifecycle when the context is an
        // Activity.
        Glide.with(context).load(url).apply(getGlideOptions(style)).into(imageView);
    }

    /** Shows the pictures full screen over the current screen, one a page, opened at position; a tap or back closes them. */
    public static void ShowLargeImg(Context context, List<String> urls, int position) {
        // A Dialog needs an Activity window, so it is built on the current activity. The passed
        // context is still the one used for the Glide loads in instantiateItem.
        final Dialog dialog = new Dialog(ActivityStack.getScreenManager().currentActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(dialog.getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per URL; an empty list gives an empty pager.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is
                // enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                ImageView img = new ImageView(container.getContext());
                img.setOnClickListener(v -> dialog.dismiss());
                // Style 5 keeps the full image on disk, so paging back reloads it from cache
                // without a crop.
                ShowImgHead(context, img, urls.get(page), 5);
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                // Pages that scroll out of range are removed here, and ViewPager recreates them
                // through instantiateItem when they come back.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index to the adapter range, so an out-of-range position opens the
        // nearest end page.
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }

    /** Whether a user is logged in; if not, opens the login screen. */
    public static boolean IsUserLogin(Context context) {
        if (JudgeUserLogin(context)) {
            return true;
        }
        // Opens the login screen and then returns false, so the caller can stop the action that
        // needed a user.
        LoginPW_A.Companion.EnterThis(context, "", 0);
        return false;
    }

    /** Whether a user is logged in (a login token is stored). */
    public static boolean JudgeUserLogin(Context context) {
        // Any non-empty stored token counts as logged in; an absent or empty one counts as logged
        // out.
        return !TextUtils.isEmpty(PreferencesUtils.getString(context, "Token"));
    }

    public static UserInfoM getUserData(Context context) {
        // Returns null when UserInfo is absent or no longer deserializes, since getObject yields
        // null then. The cast throws if another type was stored under the key.
        return (UserInfoM) PreferencesUtils.getObject(context, "UserInfo");
    }

    /** Forgets the logged-in user; the phone number stays to fill the login form. */
    public static void resetuserinfo(Context context) {
        PreferencesUtils.remove(context, "UserInfo");
        // Removing Token is what makes JudgeUserLogin and IsUserLogin report no user afterwards.
        PreferencesUtils.remove(context, "Token");
        PreferencesUtils.remove(context, "UserID");
    }

    public static SystemSetM getSystemData(Context context) {
        return (SystemSetM) PreferencesUtils.getObject(context, "SystemData");
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Password length rule: 6 to 16 characters. */
    public static boolean isPWSize(String pw) {
        // Counts UTF-16 chars: "abc123" (6) passes, and a 17-character string fails.
        return pw.length() >= 6 && pw.length() <= 16;
    }

    /** Mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobileNumber(String tel) {
        // matches requires the whole string to fit, so 13800000000 passes, while a leading +86 or
        // a trailing space fails.
        return tel.matches("1[3-9]\\d{9}");
    }

    /** Resend-code countdown: disables the view for 60 s showing the seconds left, then restores its text. */
    public static void startCountDown(final TextView textView, Context context) {
        // The label is saved before the countdown overwrites it, so onFinish can put it back.
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time: with 4 500 ms left, the view shows
                // "4s".
                textView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(text);
            }
        }.start();
    }

    /** Lets a multi-line EditText inside a scrolling parent scroll its own text. */
    @SuppressLint("ClickableViewAccessibility")
    public static void SetEditScorll(EditText editText) {
        editText.setOnTouchListener((v, event) -> {
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                // Only a field whose text can actually scroll blocks the parent from intercepting,
                // and only until the finger lifts: ACTION_UP passes false and hands scrolling back
                // to the parent.
                v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
            }
            // Returning false leaves the EditText to handle the touch itself, so cursor placement
            // and its own scrolling still work.
            return false;
        });
    }

    /** Two HTML parts in a row, each in its colour resource and text size (sp). */
    public static void HtmlText(Context context, TextView textView, String str1, String str2, int color1, int color2, int size1, int size2) {
        // All parts go into one builder, so each part keeps its own span range within the single
        // text set on the view.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendHtml(context, sb, str1, color1, size1, false);
        appendHtml(context, sb, str2, color2, size2, false);
        textView.setText(sb);
    }

    /** Three HTML parts in a row, the second in italics; a colour or size of 0 keeps the view's own. */
    public static void HtmlTextItalic(Context context, TextView textView, String str1, String str2, String str3,
                                      int color1, int color2, int color3, int size1, int size2, int size3) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendHtml(context, sb, str1, color1, size1, false);
        appendHtml(context, sb, str2, color2, size2, true);
        appendHtml(context, sb, str3, color3, size3, false);
        textView.setText(sb);
    }

    private static void appendHtml(Context context, SpannableStringBuilder sb, String html, int color, int size, boolean italic) {
        // A null or empty part adds no text and no spans.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // Offsets are taken around the converted text, so removed tags do not count. A 3-character
        // part followed by a 4-character part gets ranges 0–3 and 3–7.
        int start = sb.length();
        sb.append(Html.fromHtml(html));
        int end = sb.length();
        // color is a colour resource id, which ContextCompat resolves here; it is not a packed
        // colour value.
        if (color != 0) {
            // EXCLUSIVE_EXCLUSIVE stops the next part, appended right after, from taking on this
            // part's style.
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size != 0) {
            // The true flag makes size count in density-independent pixels.
            sb.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (italic) {
            sb.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

/*
 * Dispatches push broadcasts by action string. Registration, custom-message, rich-push and
 * connection actions are only logged; a received notification posts an EB_ReceiveJPush
 * MessageEvent on the default EventBus; an opened notification reads type, message_status and id
 * from the EXTRA JSON and starts CommonWebCopy_A for type "1" or MsgList_A otherwise. The message
 * fields are instance fields rather than locals, so within one instance a key missing from a later
 * JSON keeps the value parsed before. printBundle turns every extra into a log string on each
 * broadcast.
 */
package com.selbelor.cookbook.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selbelor.cookbook.share.MessageEvent;
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A;
import com.selbelor.cookbook.ui.fg01.view.MsgList_A;
import com.selbelor.cookbook.utils.ActivityStack;
import com.selbelor.cookbook.utils.LgU;
import com.selbelor.cookbook.utils.PreferencesUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private int Flag;

    int notifactionId = 0;
    /**
     * Starts as ""; the received branch overwrites it only on a good parse, while the opened
     * branch also overwrites it on failure, with "0".
     */
    private String message_type = "";
    private String message_status = "";
    private String message_id = "";

    String reason = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LgU.d("bundle\n" + bundle.toString());
        // printBundle runs for every action, before dispatch, only to build this log text.
        Log.d(TAG, "----------1------------------[MyReceiver] onReceive-----" + intent.getAction() + ", extras: " + printBundle(bundle));
        // The constant is the receiver of equals, so a null action matches nothing and reaches the
        // final else.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "---------2-------------------[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "======================3========  [MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "======================4 =========  [MyReceiver] 接收到推送下来的通知");

            // getInt yields 0 when the NOTIFICATION_ID extra is absent.
            notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "----------5------------------[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // The event carries the notification's type from its EXTRA JSON, or "" when it has none.
            try {
                message_type = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", "{}")).optString("type");
            } catch (JSONException e) {
                // On malformed EXTRA JSON message_type keeps its previous value, and that value is
                // what the event below carries.
                e.printStackTrace();
            }
            EventBus.getDefault().post(new MessageEvent("EB_ReceiveJPush",message_type+""));

            try {
                processCustomMessage(context, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "-----------6-----------------[MyReceiver] 用户点击打开了通知");
            LgU.d(TAG,"bundle\n" + bundle.toString());
            String msgStr = bundle.getString("cn.jpush.android.MESSAGE");

            String uid = PreferencesUtils.getString(context, "UserID", "0");

            Intent i = new Intent();
            try {
                JSONObject json  = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                LgU.d(TAG, "--------------0 openNotification--------------  ||" + json.toString());
                // Each key is read only when present, so a JSON such as {"id":"5"} updates
                // message_id alone and leaves type and status as they were.
                if (json.has("type")) {
                    message_type = json.getString("type");
                }
                if (json.has("message_status")) {
                    message_status = json.getString("message_status");
                }
                if (json.has("id")) {
                    message_id = json.getString("id");
                }
            } catch (Exception e) {
                e.printStackTrace();
                message_type = "0";
                message_status = "0";
                message_id = "0";
            }
            // A String switch compares with equals: only "1" opens the web page, and "", "0" or
            // any other type opens the message list.
            switch (message_type){
                case "1":
                    i = new Intent(context, CommonWebCopy_A.class);
                    // Finishes an open CommonWebCopy_A first so the new one replaces it instead of
                    // stacking; currentActivity() must be non-null here.
                    if (ActivityStack.getScreenManager().currentActivity().getClass().equals(CommonWebCopy_A.class)) {
                        ActivityStack.getScreenManager().currentActivity().finish();
                    }
                    // WebType 104 selects the page mode in CommonWebCopy_A and WebInfo passes the
                    // message id to it.
                    i.putExtra("WebType", 104);
                    i.putExtra("WebTitle", "");
                    i.putExtra("WebInfo", message_id);
                    break;

                default:
                    i = new Intent(context, MsgList_A.class);
                    // Same check as in case "1", here closing an open MsgList_A so the new intent
                    // does not stack a second one on top.
                    if (ActivityStack.getScreenManager().currentActivity().getClass().equals(MsgList_A.class)) {
                        ActivityStack.getScreenManager().currentActivity().finish();
                    }
                    break;

            }
            if (i != null) {
                // A receiver's Context is not an Activity, and starting an activity from such a
                // Context without FLAG_ACTIVITY_NEW_TASK throws.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "------------7----------------[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // getBooleanExtra returns false when the extra is absent, so a missing flag logs as
            // disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "-------------8---------------[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "--------------9--------------[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each value is read with the getter for its known type: NOTIFICATION_ID as int,
        // CONNECTION_CHANGE as boolean, EXTRA expanded as JSON, every other key as a string.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                LgU.d(TAG, "--------------10--------------  ||" + sb.toString());

            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                LgU.d(TAG, "--------------11--------------  ||" + sb.toString());

            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is logged and skipped, since parsing "" would throw
                // JSONException.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    LgU.d(TAG, "--------------12--------------  ||" + json.toString());

                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        // One line per inner key; EXTRA {"type":"1","id":"7"} adds lines ending
                        // value: [type - 1] and value: [id - 7].
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                        LgU.d(TAG, "--------------13--------------  ||" + json.toString());

                    }
                } catch (JSONException e) {
                    // Only the error is logged; lines appended for earlier keys stay in the
                    // result.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for a value of another type, so such extras print
                // as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                LgU.d(TAG, "--------------14--------------  ||" + sb.toString());

            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) throws JSONException {

    }

}

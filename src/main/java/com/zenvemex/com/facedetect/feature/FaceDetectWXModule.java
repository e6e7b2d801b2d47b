/*
 * Exposes four JavaScript-callable Weex methods that open PreviewActivity for a face operation and
 * report its result back to the script. Each method stores the caller's callback in
 * pendingCallback, copies "url" and, depending on the operation, "token", "userId" and "method"
 * from the JSON argument into the intent, then starts the activity for a result with request code
 * 22. When the host forwards the result to onActivityResult, the stored callback receives the
 * "return_data" string extra. Only one callback is held, so a second call made before the first
 * result arrives replaces the earlier callback.
 */
package com.zenvemex.com.facedetect.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenvemex.com.facedetect.activity.PreviewActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class FaceDetectWXModule extends WXSDKEngine.DestroyableModule {
    /**
     * Tags activity results so that onActivityResult handles only the ones started from this
     * module.
     */
    private static final int FACE_REQUEST_CODE = 22;
    private static final String TAG = "FaceDetectWXModule";
    /**
     * The callback from the latest launch, shared by all four methods and read in
     * onActivityResult.
     */
    private JSCallback pendingCallback;

    /**
     * Sends only "url" and no "method" extra, so PreviewActivity receives no operation name from
     * this entry point.
     */
    @JSMethod(uiThread = true)
    public void faceLoginAndSignature(JSONObject jsonParam, JSCallback jsCallback) {
        try {
            Context context = mWXSDKInstance.getContext();
            // A context that is not an Activity cannot start an activity for a result, so the call
            // does nothing and the callback is never invoked.
            if (context instanceof Activity) {
                pendingCallback = jsCallback;
                Activity activity = (Activity) context;
                Intent intent = new Intent(mWXSDKInstance.getContext(), PreviewActivity.class);
                String url = jsonParam.getString("url");
                Log.i(TAG, "url: " + url);
                intent.putExtra("url", url);
                activity.startActivityForResult(intent, FACE_REQUEST_CODE);
            }
        } catch (Exception e) {
            // Reports the failure to the JavaScript side by passing the exception message to the
            // stored callback.
            pendingCallback.invoke(e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void faceLogin(JSONObject jsonParam, JSCallback jsCallback) {
        try {
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity) {
                pendingCallback = jsCallback;
                Activity activity = (Activity) context;
                Intent intent = new Intent(mWXSDKInstance.getContext(), PreviewActivity.class);
                intent.putExtra("url", jsonParam.getString("url"));
                // Tells PreviewActivity which face operation to perform; the other methods send
                // "signature" or "register".
                intent.putExtra("method","login");
                activity.startActivityForResult(intent, FACE_REQUEST_CODE);
            }
        } catch (Exception e) {
            pendingCallback.invoke(e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void faceSignature(JSONObject jsonParam, JSCallback jsCallback) {
        try {
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity) {
                pendingCallback = jsCallback;
                Activity activity = (Activity) context;
                Intent intent = new Intent(mWXSDKInstance.getContext(), PreviewActivity.class);
                intent.putExtra("url", jsonParam.getString("url"));
                // Signature needs the caller's token in addition to the URL.
                intent.putExtra("token", jsonParam.getString("token"));
                intent.putExtra("method","signature");
                activity.startActivityForResult(intent, FACE_REQUEST_CODE);
            }
        } catch (Exception e) {
            pendingCallback.invoke(e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void faceRegister(JSONObject jsonParam, JSCallback jsCallback) {
        try {
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity) {
                pendingCallback = jsCallback;
                Activity activity = (Activity) context;
                Intent intent = new Intent(mWXSDKInstance.getContext(), PreviewActivity.class);
                intent.putExtra("url", jsonParam.getString("url"));
                intent.putExtra("token", jsonParam.getString("token"));
                // Registration is the only operation that also sends a user ID.
                intent.putExtra("userId", jsonParam.getString("userId"));
                intent.putExtra("method","register");
                activity.startActivityForResult(intent, FACE_REQUEST_CODE);
            }
        } catch (Exception e) {
            pendingCallback.invoke(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any result for this request, including a cancelled
        // one, is forwarded as the "return_data" string.
        if (requestCode == FACE_REQUEST_CODE) {
            pendingCallback.invoke(data.getStringExtra("return_data"));
        }
    }

    @Override
    public void destroy() {

    }
}

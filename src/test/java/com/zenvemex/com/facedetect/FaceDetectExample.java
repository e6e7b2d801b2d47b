/*
 * Runs a whole face call under Robolectric. It invokes the module's JS method by name with the
 * parsed JSON, then builds the PreviewActivity the module started from the recorded Intent. A fake
 * front camera and a granted permission let the surface open the camera, and a blank frame is
 * pushed through it. The preview's result is then fed back to module.onActivityResult, so the
 * JSCallback gets the answer. run reads its inputs from system properties, and FaceDetectTest
 * reuses call directly.
 */
package com.zenvemex.com.facedetect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.zenvemex.com.facedetect.activity.PreviewActivity;
import com.zenvemex.com.facedetect.feature.FaceDetectWXModule;
import com.zenvemex.com.facedetect.util.camera.CameraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

import server.FaceServer;

/**
 * The start: plays the Weex host and the camera under Robolectric for the JS method -Dcall= with
 * the JSON -Djson= ("url" defaults to the face server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectExample {
    @Test
    public void run() throws Exception {
        call(System.getProperty("call", "faceLogin"), System.getProperty("json", "{}"),
                data -> System.out.println("JS callback: " + data));
    }

    static void call(String method, String json, JSCallback callback) throws Exception {
        JSONObject param = JSON.parseObject(json);
        // Each call starts a new echo server on a port the system picks. An explicit "url" in the
        // JSON wins and leaves that server unused.
        param.putIfAbsent("url", "http://127.0.0.1:" + FaceServer.start(0).getAddress().getPort());
        Activity host = Robolectric.setupActivity(Activity.class);
        FaceDetectWXModule module = new FaceDetectWXModule();
        module.mWXSDKInstance = new WXSDKInstance(host);
        // Only a public method taking (JSONObject, JSCallback) is found. Any other name throws
        // NoSuchMethodException.
        module.getClass().getMethod(method, JSONObject.class, JSCallback.class).invoke(module, param, callback);
        // This is null if the module started no activity, which then fails when the preview is
        // built.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers id 0 as a front camera so the helper's search finds it.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, started.intent).setup().get();
        ViewGroup content = preview.findViewById(android.R.id.content);
        // The surface view is the content's first child because showPreview made it the content
        // view.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) content.getChildAt(0)).getFakeSurfaceHolder();
        // The camera field is private, so it is read by reflection to reach its shadow and push a
        // frame.
        Field camera = CameraHelper.class.getDeclaredField("camera");
        camera.setAccessible(true);
        for (SurfaceHolder.Callback helper : holder.getCallbacks()) {
            helper.surfaceCreated(holder);
            // 640*480*3/2 = 460800 bytes, the size the echo server reports back as imageBytes.
            shadowOf((Camera) camera.get(helper)).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        }
        // Polls for up to 500 × 10 ms = 5 s, idling the main looper so the upload thread's
        // runOnUiThread can run and finish the activity. On timeout the result stays the cancel
        // set in onCreate.
        for (int i = 0; i < 500 && !preview.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        module.onActivityResult(started.requestCode, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    }
}

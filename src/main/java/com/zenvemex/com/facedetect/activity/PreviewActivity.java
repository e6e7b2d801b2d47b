/*
 * Shows the front camera in a CircleSurfaceView and posts its first preview frame to the "url"
 * extra, then finishes with the server's answer in "return_data". onCreate sets a cancelled result
 * first, so every exit carries an Intent. Once the camera permission is held, showPreview hands
 * the view to a CameraHelper. The helper then calls onPreview for every frame, and the posted flag
 * lets only the first one through. The HTTP post runs on its own thread, and returnData moves the
 * result back to the UI thread before finishing.
 */
package com.zenvemex.com.facedetect.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenvemex.com.facedetect.util.camera.CameraHelper;
import com.zenvemex.com.facedetect.util.camera.CameraListener;
import com.zenvemex.com.facedetect.widget.CircleSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the first frame of the front camera to "url" and returns the answer as "return_data".
 */
public class PreviewActivity extends Activity implements CameraListener {
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final String TAG = "PreviewActivity";
    /**
     * Set on the first frame and never cleared, so the frames that keep arriving while the preview
     * runs are all ignored.
     */
    private boolean posted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every way out, the back key too, hands the module an Intent.
        setResult(RESULT_CANCELED, new Intent());
        // Without the permission, the preview is built only later, in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showPreview();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    private void showPreview() {
        CircleSurfaceView surfaceView = new CircleSurfaceView(this);
        // The helper is not stored: it registers itself as a callback of the view's holder and
        // opens the camera when the surface is created. The rotation passed is the display's
        // rotation constant, which CameraHelper multiplies by 90.
        new CameraHelper(surfaceView, getWindowManager().getDefaultDisplay().getRotation(), this);
        setContentView(surfaceView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as refusal. Finishing then keeps the cancelled Intent set
        // in onCreate. requestCode is not checked, since only one request is ever made.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPreview();
        } else {
            finish();
        }
    }

    @Override
    public void onPreview(byte[] data, Camera camera) {
        if (posted) {
            return;
        }
        posted = true;
        // The size comes from the camera's parameters, so width and height describe the preview
        // buffer, for example 640 by 480 for the test's 460800-byte frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        JSONObject json = new JSONObject();
        json.put("image", Base64.encodeToString(data, Base64.NO_WRAP));
        json.put("width", size.width);
        json.put("height", size.height);
        for (String key : new String[]{"method", "token", "userId"}) {
            // A missing extra gives null here, and fastjson leaves null values out of toJSONString
            // by default.
            json.put(key, getIntent().getStringExtra(key));
        }
        String url = getIntent().getStringExtra("url");
        // The network call must not run on the main thread. The Intent extras are read above,
        // before the thread starts.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(json.toJSONString().getBytes(StandardCharsets.UTF_8));
                // HttpURLConnection throws on an error status, so such answers end in the catch
                // below rather than being read as the body.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                returnData(RESULT_OK, body.toString("UTF-8"));
            } catch (Exception e) {
                // The exception message, which may be null, becomes return_data. A refused
                // connection gives "Connection refused".
                returnData(RESULT_CANCELED, e.getMessage());
            }
        }).start();
    }

    /**
     * This is called from the upload thread and from the camera callback. setResult must happen
     * before finish for the caller to receive this Intent.
     */
    private void returnData(int resultCode, String data) {
        runOnUiThread(() -> {
            setResult(resultCode, new Intent().putExtra("return_data", data));
            finish();
        });
    }

    @Override
    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
        Log.i(TAG, "onCameraOpened: cameraId = " + cameraId);
    }

    @Override
    public void onCameraClosed() {
        Log.i(TAG, "onCameraClosed");
    }

    @Override
    public void onCameraError(Exception e) {
        // A camera failure ends the activity cancelled, and no frame is ever posted.
        returnData(RESULT_CANCELED, e.getMessage());
    }

    @Override
    public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
        Log.i(TAG, "onCameraConfigurationChanged");
    }
}

/*
 * Checks face calls end to end through FaceDetectExample, the module's edge cases, the preview's
 * exits, the circle view's text sizing and the manifest's permissions. Values passed to
 * JSCallbacks collect in received, which each test drains or inspects.
 */
package com.zenvemex.com.facedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.peldevo.tszy.Manifest;
import com.taobao.weex.WXSDKInstance;
import com.zenvemex.com.facedetect.activity.PreviewActivity;
import com.zenvemex.com.facedetect.feature.FaceDetectWXModule;
import com.zenvemex.com.facedetect.widget.CircleSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> received = new ArrayList<>();

    @Test
    public void eachCallPostsTheFaceWithItsExtrasAndReturnsTheAnswer() throws Exception {
        // Each JS method maps to the fields the echo server should send back, which shows which
        // extras that method forwards. faceLogin drops token and userId although both are given,
        // and faceLoginAndSignature forwards none.
        Map<String, String> calls = Map.of("faceLogin", "{method:'login'}",
                "faceSignature", "{method:'signature',token:'t'}",
                "faceRegister", "{method:'register',token:'t',userId:'i'}", "faceLoginAndSignature", "{}");
        for (String call : calls.keySet()) {
            FaceDetectExample.call(call, "{token:'t',userId:'i'}", received::add);
            // 460800 is the byte count of the 640*480*3/2 frame that FaceDetectExample pushes.
            assertEquals(JSON.parseObject(calls.get(call)).fluentPut("width", 640).fluentPut("height", 480)
                    .fluentPut("imageBytes", 460800), JSON.parseObject((String) received.remove(0)));
        }
        // Nothing listens on loopback port 1, so the connection fails and the callback receives
        // only the exception message.
        FaceDetectExample.call("faceLogin", "{url:'http://127.0.0.1:1'}", received::add);
        assertEquals(List.of("Connection refused"), received);
    }

    @Test
    public void moduleEdges() {
        FaceDetectWXModule module = new FaceDetectWXModule();
        module.mWXSDKInstance = new WXSDKInstance(app);
        // With the Application as context, faceLogin starts no activity and calls no callback.
        // received is still empty until the null call below.
        module.faceLogin(JSON.parseObject("{url:'u'}"), received::add);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        Activity host = Robolectric.setupActivity(Activity.class);
        module.mWXSDKInstance = new WXSDKInstance(host);
        module.faceSignature(JSON.parseObject("{url:'u'}"), received::add);
        Intent started = shadowOf(host).getNextStartedActivity();
        // A missing token is still forwarded as an extra, with a null value.
        assertTrue(started.hasExtra("token") && started.getStringExtra("token") == null);
        // A null parameter produces exactly one callback, whose text mentions "jsonParam".
        module.faceLogin(null, received::add);
        assertEquals(1, received.size());
        assertTrue(received.get(0).toString().contains("jsonParam"));
    }

    @Test
    public void backKeyAndRefusedCameraReturnAnIntent() {
        // No camera permission is granted here, so onCreate requests it, and the denied result
        // finishes the activity.
        Activity refused = Robolectric.setupActivity(PreviewActivity.class);
        refused.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        Activity back = Robolectric.setupActivity(PreviewActivity.class);
        back.onBackPressed();
        for (Activity activity : new Activity[]{refused, back}) {
            assertTrue(activity.isFinishing() && shadowOf(activity).getResultIntent() != null);
        }
    }

    @Test
    public void circleSurfaceViewFontSizeAndPrompt() {
        CircleSurfaceView view = new CircleSurfaceView(app);
        // Each pair is an input and the font size adjustFontSize must return for it with 0 as its
        // second argument.
        int[][] steps = {{240, 10}, {320, 14}, {480, 24}, {540, 26}, {800, 35}, {801, 50}};
        for (int[] step : steps) {
            assertEquals(step[1], view.adjustFontSize(step[0], 0));
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A host app that targets Android 9.
        ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion",
                ReflectionHelpers.ClassParameter.from(int.class, 28));
        // Only drawText calls are recorded, as text, x, y and text size. All other drawing goes to
        // the bitmap.
        StringBuilder drawn = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text + " " + x + " " + y + " " + paint.getTextSize());
            }
        });
        // One prompt is expected, drawn at (150, 280) with size 35.
        assertEquals("请将正脸完全放入框内 150.0 280.0 35.0", drawn.toString());
    }

    @Test
    public void manifestDeclaresEveryPermissionName() throws Exception {
        // PermissionInfo.toString ends with " name}", so the contains check below matches only a
        // complete permission name.
        String declared = Arrays.toString(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).permissions);
        // Each public field of the generated Manifest.permission class holds a permission name
        // that must be declared.
        for (Field field : Manifest.permission.class.getFields()) {
            assertTrue(declared, declared.contains(" " + field.get(null) + "}"));
        }
    }
}

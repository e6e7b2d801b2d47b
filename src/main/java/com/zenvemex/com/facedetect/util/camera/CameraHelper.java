/*
 * Opens the front camera when the view's surface is created and releases it when the surface is
 * destroyed. The constructor only registers this object as the holder's callback, so nothing
 * happens until a surface exists. On creation it picks the camera, computes the display
 * orientation, binds the preview to the holder and routes every frame to the listener's onPreview.
 * Any failure there is reported through onCameraError instead of onCameraOpened. The camera field
 * is the state shared between the two callbacks.
 */
package com.zenvemex.com.facedetect.util.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the front camera on the view's surface and reports to the CameraListener.
 */
public class CameraHelper implements SurfaceHolder.Callback {
    private final int rotation;
    private final CameraListener cameraListener;
    private Camera camera;

    public CameraHelper(SurfaceView surfaceView, int rotation, CameraListener cameraListener) {
        this.rotation = rotation;
        this.cameraListener = cameraListener;
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraId = 0;
            // Searching down from the highest id means the highest-numbered front camera is
            // chosen. With no front camera, cameraId stays 0 and info ends holding id 0's data.
            for (int id = Camera.getNumberOfCameras() - 1; id >= 0; id--) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            boolean isMirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            int degrees = rotation * 90;
            // Front cameras are mirrored, so the orientation is negated. For example, a front
            // sensor at 270 with rotation 1 gives (270+90)%360 = 0, then (360-0)%360 = 0. A back
            // sensor at 90 with rotation 0 gives (90-0+360)%360 = 90.
            int displayOrientation = isMirror ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(cameraListener::onPreview);
            camera.startPreview();
            cameraListener.onCameraOpened(camera, cameraId, displayOrientation, isMirror);
        } catch (Exception e) {
            cameraListener.onCameraError(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check makes a destroy after a failed open a no-op and prevents a double
        // release. The preview callback is cleared first so no frame reaches the listener during
        // teardown.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraListener.onCameraClosed();
        }
    }
}

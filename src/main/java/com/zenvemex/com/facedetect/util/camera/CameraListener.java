package com.zenvemex.com.facedetect.util.camera;

import android.hardware.Camera;

/**
 * 相机回调接口
 */
public interface CameraListener {

    /**
     * 相机打开时的回调，用于获取相机配置信息
     *
     * @param camera              相机
     * @param cameraId            相机ID
     * @param displayOrientation  相机预览方向
     * @param isMirror            是否镜像显示
     */
    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    /**
     * 预览数据回调
     *
     * @param data        预览数据
     * @param camera      相机
     */
    void onPreview(byte[] data, Camera camera);

    /**
     * 相机关闭时回调
     */
    void onCameraClosed();

    /**
     * 相机出错时的回调
     *
     * @param e 相机相关的异常
     */
    void onCameraError(Exception e);

    /**
     * 相机配置发生改变时回调
     *
     * @param cameraID    相机ID
     * @param displayOrientation  预览方向
     */
    void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}

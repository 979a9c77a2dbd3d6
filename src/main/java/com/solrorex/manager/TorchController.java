/*
 * Drives the camera flash as a torch through one shared static Camera, which turnOn opens lazily
 * and release frees. turnOn opens the camera if needed and sets torch mode, but starts the preview
 * only on the first call after a release. turnOff only switches the flash mode off and leaves the
 * camera open and previewing. Whether the device has a flash, and whether it needs a preview
 * texture, are each computed once and cached in the Boolean fields.
 */
package com.solrorex.manager;

import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import com.solrorex.LTApplication;
import com.solrorex.util.ConfigUtil;

import java.util.List;

/**
 * Controller of the camera flash used as a torch.
 * <p/>
 * To turn on the flash light, the camera is opened, the flash mode is set to
 * {@link Camera.Parameters#FLASH_MODE_TORCH} and the preview is started.
 * On devices matching one of the configured keywords a dummy preview texture
 * is set before starting the preview.
 */
public class TorchController {
    /**
     * Null until first checked; after that it holds the feature query result for the life of the
     * process.
     */
    private static Boolean flashSupported;
    /**
     * Set once the preview has started, so repeated turnOn calls only reapply torch mode; only
     * release clears it.
     */
    private static boolean torchOn;
    private static Camera camera;
    /**
     * Null means not yet computed; needsPreviewTexture fills it once.
     */
    private static Boolean previewTextureNeeded;

    private static Camera openCamera() {
        Camera camera = null;
        try {
            // Without a flash the camera is never opened; the hint is posted and null is returned.
            if (!hasFlash()) {
                /* Flash is not available in this device. */
                LTApplication.post(new NoCameraHint());
            } else {
                if (TorchController.camera == null) {
                    TorchController.camera = Camera.open();
                }

                // Called here only to fill the cache early; turnOn reads the cached result later.
                needsPreviewTexture();

                camera = TorchController.camera;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as Camera.open failing while another client holds the camera,
            // returns null and posts the in-use hint.
            LTApplication.post(new CameraInUseHint());
        }
        return camera;
    }

    public static void turnOn() {
        try {
            final Camera camera = openCamera();
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);

                // When torchOn is already true the preview is running, so only the flash mode
                // changes; this relights the flash after turnOff without restarting the preview.
                if (!torchOn) {
                    if (needsPreviewTexture() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // On devices that match a configured keyword, the preview gets a throwaway
                        // SurfaceTexture before it starts; setPreviewTexture exists only from
                        // Honeycomb, hence the version check.
                        camera.setPreviewTexture(new SurfaceTexture(0));
                    }
                    camera.startPreview();
                    torchOn = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged and reported, never thrown to the caller.
            LTApplication.reportErrorWithLevel(Thread.currentThread().getName(), e, (byte) 2);
        }
    }

    public static void turnOff() {
        try {
            // Does nothing before turnOn has opened the camera. The camera stays open, so isLit
            // becomes false but torchOn stays true.
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LTApplication.reportErrorWithLevel(Thread.currentThread().getName(), e, (byte) 2);
        }
    }

    public static void release() {
        try {
            if (camera != null) {
                if (needsPreviewTexture() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Detaches the dummy texture on the same devices that received it, before the
                    // preview stops.
                    camera.setPreviewTexture(null);
                }
                camera.stopPreview();
                camera.release();
                // Cleared so the next turnOn opens a fresh camera; torchOn is reset even when no
                // camera was open.
                camera = null;
            }
            torchOn = false;
        } catch (Exception e) {
            e.printStackTrace();
            LTApplication.reportErrorWithLevel(Thread.currentThread().getName(), e, (byte) 2);
        }
    }

    /**
     * Whether the flash is lit now.
     */
    public static boolean isLit() {
        // Reads the live flash mode on each call, so it returns false after turnOff even though
        // the camera is still open.
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    private static boolean hasFlash() {
        if (flashSupported == null) {
            flashSupported = checkFlashFeature();
        }
        return flashSupported;
    }

    private static boolean checkFlashFeature() {
        PackageManager pm = LTApplication.getAppContext().getPackageManager();
        // A null PackageManager counts as no flash.
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private static boolean needsPreviewTexture() {
        if (previewTextureNeeded == null) {
            previewTextureNeeded = false;
            List<String> flashKeywords = ConfigUtil.getFlashKeywords();
            // A keyword found as a case-sensitive substring of Build.MODEL or Build.MANUFACTURER
            // sets true and stops the scan; an empty keyword list leaves the value false.
            for (int index = 0; index < flashKeywords.size(); ++index) {
                String keyword = flashKeywords.get(index);
                if (Build.MODEL.contains(keyword)
                        || Build.MANUFACTURER.contains(keyword)) {
                    previewTextureNeeded = true;
                    break;
                }
            }
        }
        return previewTextureNeeded;
    }
}

/*
 * startPreview sizes the SurfaceView to the fixed width and height, opens a camera, rotates its
 * preview for a portrait screen and draws it into the holder; stopPreview stops and releases the
 * camera. The previewing flag turns repeated startPreview calls into no-ops until stopPreview
 * clears it. Any exception while opening or starting goes to stopPreview, so the camera is
 * released and the surface stays empty.
 */
package camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Shows the front camera (camera 0 when there is none) on a SurfaceView of a fixed size.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewHelper {
    private final SurfaceHolder holder;
    private final SurfaceView surfaceView;
    private final int width;
    private final int height;
    private Camera camera;
    private boolean previewing;

    public CameraPreviewHelper(SurfaceHolder holder, SurfaceView surfaceView, int width, int height) {
        this.holder = holder;
        this.surfaceView = surfaceView;
        this.width = width;
        this.height = height;
    }

    public void startPreview() {
        // Without this guard a second open would overwrite camera and leave the first one
        // unreleased.
        if (previewing) {
            return;
        }
        sizeSurface();
        try {
            int id = frontCameraId();
            camera = Camera.open(id);
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(displayOrientation(id));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            // No camera, or it is in use: leave the surface empty.
            stopPreview();
        }
    }

    public void stopPreview() {
        // Cleared before releasing, so startPreview can run again afterwards.
        previewing = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    private void sizeSurface() {
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        if (lp == null) {
            surfaceView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            surfaceView.setLayoutParams(lp);
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // With no front camera, or no camera at all, id 0 is used; if opening it fails, the catch
        // in startPreview handles it.
        return 0;
    }

    // Upright preview for a portrait screen.
    private static int displayOrientation(int id) {
        // The fallback id 0 is out of range when the device reports no cameras, so getCameraInfo
        // is not called for it.
        if (id >= Camera.getNumberOfCameras()) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the sensor angle is inverted: orientation 270
            // gives (360 - 270) % 360 = 90, and 0 gives 360 % 360 = 0 rather than 360.
            return (360 - info.orientation % 360) % 360;
        }
        // A back camera uses the sensor angle as it is, e.g. 90 stays 90.
        return info.orientation % 360;
    }
}

/*
 * Shows a portrait-locked preview of the photo decoded from the path held in
 * AntiLostState.lockMessage. When the file cannot be decoded, it falls back to the bundled
 * antilost_camera_demo drawable. For some device models the bitmap is turned by 90, 180 or 270
 * degrees before display. The close button gets a CameraDemoCloseListener, and onDestroy recycles
 * the bitmap.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.settings.LogUtil;
import com.nqmobile.antivirus20.retail.R;

public class AntilostCameraDemo extends Activity {
    private ImageView preview;
    private Bitmap photo;
    private ImageView closeButton;
    private LinearLayout bottomBg;
    private WindowManager windowManager;

    /**
     * Rotates about the centre; for 0 degrees or a null bitmap it returns the input. When a new
     * bitmap is made, the original is recycled, so callers must keep only the returned one. On
     * OutOfMemoryError the original comes back unrotated and still usable.
     */
    private Bitmap rotateBitmap(Bitmap b, int degrees) {

        if ((degrees != 0) && (b != null)) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2,
                    (float) b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), m, true);
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
                ex.printStackTrace();
            }
        }
        return b;
    }

    private void loadDemoImage() {
        photo = BitmapFactory.decodeFile(AntiLostState.lockMessage);
        if (photo != null) {
            // some camera drivers store the picture rotated
            if (Build.MODEL.equals("Milestone")
                    || Build.MODEL.equals("GT-I9003")) {
                photo = rotateBitmap(photo, 90);
            } else if (Build.MODEL.startsWith("HTC Sensation Z710e")
                    || Build.MODEL.startsWith("HTC Hero")) {
                photo = rotateBitmap(photo, 180);
            } else if (Build.MODEL.startsWith("GT") || Build.MODEL.equals("MT15i")) {
                photo = rotateBitmap(photo, 270);
            }
            preview.setImageBitmap(photo);
        } else {
            preview.setImageResource(R.drawable.antilost_camera_demo);
        }
        // The log code is recorded whether the photo or the fallback image is shown.
        LogUtil.log(LogUtil.code1531);
        com.jallaren.antivirus.log.LogEvents.record(LogUtil.code1531);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antilost_camera_demo);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        preview = (ImageView) this.findViewById(R.id.antilost_camera_demo);
        bottomBg = (LinearLayout) this.findViewById(R.id.antilost_bottom_bg);

        Context context = getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();// 手机屏幕宽度
        ViewGroup.LayoutParams lParams = bottomBg.getLayoutParams();
        // Keeps the bottom bar at 132/480 of the screen width: a 720 px wide screen gives 132 ×
        // 720 / 480 = 198 px, and integer division drops any fraction.
        lParams.height = 132 * width / 480;
        bottomBg.setLayoutParams(lParams);
        closeButton = (ImageView) this.findViewById(R.id.antilost_demo_over);

        closeButton.setOnClickListener(new CameraDemoCloseListener(this));

        loadDemoImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the decoded photo is held here; the fallback drawable is never stored in this
        // field.
        if (photo != null) {
            photo.recycle();
            photo = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

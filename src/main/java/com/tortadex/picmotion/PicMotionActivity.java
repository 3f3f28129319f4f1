package com.tortadex.picmotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.model.s10.launcher.R;
import com.tortadex.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Pick a picture and play it through PicMotionEffect. The picture starts with its four corners as
 * fixed keyframes; each drag across it adds one keyframe from where the drag starts to where it ends,
 * written to <cache>/pic_motion_keyframes.json and handed to the effect, so the picture moves along
 * the drawn lines.
 */
public class PicMotionActivity extends Activity {
    static final int REQUEST_PICK = 1;

    private GLSurfaceView surfaceView;
    PicMotionEffect effect;
    final Renderer renderer = new Renderer();
    private volatile PicMotionItem item;
    private String keyframesPath;
    private final ArrayList<MotionKeyframe> keyframes = new ArrayList<>();
    private final AtomicReference<ArrayList<MotionKeyframe>> newKeyframes = new AtomicReference<>();
    private int pictureWidth, pictureHeight;
    private float dragX, dragY;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PicMotionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_motion);
        effect = new PicMotionEffect(this);
        keyframesPath = new File(getCacheDir(), "pic_motion_keyframes.json").getAbsolutePath();

        surfaceView = findViewById(R.id.pic_motion_surface);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        surfaceView.setOnTouchListener(this::onTouch);
        findViewById(R.id.pic_motion_pick).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        File picture = new File(getCacheDir(), "pic_motion_image");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picture)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picture.getAbsolutePath(), size);
            pictureWidth = size.outWidth;
            pictureHeight = size.outHeight;
            keyframes.clear();
            for (int corner = 0; corner < 4; corner++) {
                float x = corner % 2 * pictureWidth, y = corner / 2 * pictureHeight;
                MotionKeyframe fixed = new MotionKeyframe(x, y, x, y);
                fixed.fixedPoint = true;
                keyframes.add(fixed);
            }
            saveKeyframes();
            item = new PicMotionItem(picture.getAbsolutePath(), keyframesPath);
        } catch (IOException e) {
            Toast.makeText(this, R.string.pic_motion_read_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** A drag (down to up) across the picked picture adds one keyframe, in the picture's pixels. */
    private boolean onTouch(View view, MotionEvent event) {
        if (item == null) return false;
        // the picture is drawn centred and scaled to cover the view
        float scale = Math.min((float) pictureWidth / view.getWidth(), (float) pictureHeight / view.getHeight());
        float x = pictureWidth / 2f + (event.getX() - view.getWidth() / 2f) * scale;
        float y = pictureHeight / 2f + (event.getY() - view.getHeight() / 2f) * scale;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragX = x;
            dragY = y;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            keyframes.add(new MotionKeyframe(dragX, dragY, x, y));
            saveKeyframes();
        }
        return true;
    }

    /** Writes the keyframes to the item's file, in the form PicMotionEffect.applyItem reads, and hands them to the effect. */
    private void saveKeyframes() {
        JSONArray array = new JSONArray();
        try {
            for (MotionKeyframe k : keyframes) {
                array.put(new JSONObject().put("isFixedPoint", k.fixedPoint).put("startX", k.startX).put("startY", k.startY)
                        .put("endX", k.endX).put("endY", k.endY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtils.writeFile(keyframesPath, array.toString());
        newKeyframes.set(new ArrayList<>(keyframes));
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
    }

    @Override
    protected void onPause() {
        // the GL context goes with the pause: free the effect's GL objects on the GL thread first
        surfaceView.queueEvent(effect::releaseGl);
        surfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        effect.recycle();
        super.onDestroy();
    }

    /** Runs on the GL thread; the item (again after each new GL context) and drawn keyframes are applied there. */
    class Renderer implements GLSurfaceView.Renderer {
        private PicMotionItem shownItem;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            effect.loadPrograms();
            shownItem = null;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            effect.onSizeChanged(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            PicMotionItem next = item;
            if (next != null && next != shownItem) {
                effect.applyItem(next);
                shownItem = next;
            }
            ArrayList<MotionKeyframe> drawn = newKeyframes.getAndSet(null);
            if (drawn != null) effect.setKeyframes(drawn);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            effect.drawFrame();
        }
    }
}

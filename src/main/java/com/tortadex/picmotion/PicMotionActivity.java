package com.tortadex.picmotion;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.Toast;

import com.model.s10.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Pick a picture and play it through PicMotionEffect. The picture and its keyframes file may also be
 * handed in as EXTRA_IMAGE_PATH / EXTRA_KEYFRAMES_PATH; a picked picture moves with the keyframes file
 * at EXTRA_KEYFRAMES_PATH or, without one, <cache>/pic_motion_keyframes.json (none: a still picture).
 */
public class PicMotionActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_KEYFRAMES_PATH = "keyframes_path";
    static final int REQUEST_PICK = 1;

    private GLSurfaceView surfaceView;
    PicMotionEffect effect;
    final Renderer renderer = new Renderer();
    private volatile PicMotionItem item;
    private String keyframesPath;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PicMotionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_motion);
        effect = new PicMotionEffect(this);
        keyframesPath = getIntent().getStringExtra(EXTRA_KEYFRAMES_PATH);
        if (keyframesPath == null) {
            keyframesPath = new File(getCacheDir(), "pic_motion_keyframes.json").getAbsolutePath();
        }
        String imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (imagePath != null) item = new PicMotionItem(imagePath, keyframesPath);

        surfaceView = findViewById(R.id.pic_motion_surface);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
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
            item = new PicMotionItem(picture.getAbsolutePath(), keyframesPath);
        } catch (IOException e) {
            Toast.makeText(this, R.string.pic_motion_read_failed, Toast.LENGTH_SHORT).show();
        }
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

    /** Runs on the GL thread; the item is applied there, again after each new GL context. */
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
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            effect.drawFrame();
        }
    }
}

/*
 * Stateless static helpers for the wallpaper screens. Permission checks and requests go to the
 * platform, and events go to the analytics agent. Raw resources are read whole into text, and a
 * decoded bitmap becomes an OpenGL ES 2 texture whose size is handed back through an array.
 */
package Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/** Small helpers of the wallpaper part (and isNotEmpty for the sidebar). */
public class AppUtils {
    /**
     * Both read and write are requested together, though checkPermission tests only the read
     * permission.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** Whether the storage permission that picking pictures and videos needs is granted. */
    public static boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, STORAGE, requestCode);
    }

    public static void logEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void logEventWithValue(Context context, String event, String value) {
        // The value is carried inside the event id after a colon, so event share with value blue
        // is reported as share:blue.
        MobclickAgent.onEvent(context, event + ":" + value);
    }

    public static String readRawResource(Context context, int rawId) {
        // Try-with-resources closes the stream on both the normal and the failing path.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A read error gives an empty string instead of an exception, so callers see the same
            // result as for an empty resource.
            return "";
        }
    }

    /** Uploads the bitmap to a new GL_TEXTURE_2D (row 0 at v=0); its width and height go to sizeOut. */
    public static int loadBitmapTexture(Bitmap bitmap, int[] sizeOut) {
        // GLES calls act on the GL context current on the calling thread, so this must run on that
        // renderer thread.
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Linear filtering without mipmaps and clamp-to-edge wrapping are what GLES 2 requires to
        // sample textures whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding keeps later texture calls from changing this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // sizeOut needs at least two slots. The size is read before recycle, after which the
        // bitmap must not be used, so the caller's bitmap is consumed here.
        sizeOut[0] = bitmap.getWidth();
        sizeOut[1] = bitmap.getHeight();
        bitmap.recycle();
        return texture[0];
    }
}

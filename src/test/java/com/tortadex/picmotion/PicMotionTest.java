package com.tortadex.picmotion;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.model.s10.launcher.R;

import com.tortadex.anim.ProgressInterpolator;
import com.tortadex.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real picture decoding
public class PicMotionTest {
    private static final String CORNERS = "{\"isFixedPoint\":true,\"startX\":0,\"startY\":0,\"endX\":0,\"endY\":0},"
            + "{\"isFixedPoint\":true,\"startX\":200,\"startY\":0,\"endX\":200,\"endY\":0},"
            + "{\"isFixedPoint\":true,\"startX\":0,\"startY\":100,\"endX\":0,\"endY\":100},"
            + "{\"isFixedPoint\":true,\"startX\":200,\"startY\":100,\"endX\":200,\"endY\":100}";

    private PicMotionEffect effect;

    private Object field(String name) throws Exception {
        Field f = PicMotionEffect.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(effect);
    }

    private void setStart(long msAgo) throws Exception {
        Field f = PicMotionEffect.class.getDeclaredField("startTime");
        f.setAccessible(true);
        f.setLong(effect, System.currentTimeMillis() - msAgo);
    }

    /** Whether the drawn mesh has a vertex at (x, y). */
    private boolean hasVertex(float x, float y) throws Exception {
        float[] v = (float[]) field("vertexCoords");
        for (int i = 0; i < v.length; i += 3) {
            if (Math.abs(v[i] - x) < 0.01f && Math.abs(v[i + 1] - y) < 0.01f) return true;
        }
        return false;
    }

    private static File write(String name, String text) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileUtils.writeFile(file.getPath(), text);
        return file;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragOnPickedPictureAddsKeyframeThatMovesMeshAndWrapsAtFixedFraction() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB), "png", picture);
        PicMotionActivity activity = Robolectric.buildActivity(PicMotionActivity.class).setup().get();
        activity.findViewById(R.id.pic_motion_pick).performClick();
        ShadowActivity screen = shadowOf(activity);
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        effect = activity.effect;
        PicMotionActivity.Renderer renderer = activity.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        assertEquals(2, field("triangleCount")); // still: the four corners

        // the picture covers the portrait view at its height: the view's centre is its (100,50),
        // half the view's height is 50 of its pixels; drag the centre to (150,50)
        View surface = activity.findViewById(R.id.pic_motion_surface);
        float cx = surface.getWidth() / 2f, cy = surface.getHeight() / 2f;
        touch(surface, MotionEvent.ACTION_DOWN, cx, cy);
        touch(surface, MotionEvent.ACTION_UP, cx + cy, cy);
        setStart(0);
        renderer.onDrawFrame(null);
        assertEquals(200, field("bitmapWidthPx"));
        assertEquals(4, field("triangleCount"));
        // vertex x = (u*2-1)*(200/100), y = 1-v*2: the centre starts at (0, 0)
        assertTrue(hasVertex(0f, 0f));

        setStart(5000); // half of the 10 s cycle: centre at x 125 of 200
        renderer.onDrawFrame(null);
        assertTrue(hasVertex(0.5f, 0f));
        assertFalse(hasVertex(0f, 0f));

        setStart(9000); // past 0.8 the second cycle runs at 0.1 and is drawn last: centre at x 105
        renderer.onDrawFrame(null);
        assertTrue(hasVertex(0.1f, 0f));

        setStart(10000); // the end wraps to the fixed fraction 0.2
        renderer.onDrawFrame(null);
        assertEquals(0.2f, (float) field("progress"), 0.001f);
        assertEquals(0, effect.getDelayTime());
        assertTrue(hasVertex(0.2f, 0f));
        renderer.onDrawFrame(null);
        assertEquals(0.2f, (float) field("progress"), 0.01f);

        // a new GL context applies the item again: its keyframes file holds the drag
        renderer.onSurfaceCreated(null, null);
        renderer.onDrawFrame(null);
        assertEquals(4, field("triangleCount"));
        assertTrue(hasVertex(0.2f, 0f));

        // released and on a new surface, the effect uploads the picture it holds again
        effect.releaseGl();
        effect.loadPrograms();
        effect.onSizeChanged(1080, 1920);
        effect.drawFrame();
        assertNotNull(field("bitmapTextures"));

        // a file broken midway keeps the keyframes read before the break: the corners, two triangles
        effect.applyItem(new PicMotionItem("", write("bad.json", "[" + CORNERS + ",{\"isFixedPoint\":false,\"startX\":").getPath()));
        renderer.onDrawFrame(null);
        assertEquals(2, field("triangleCount"));

        // collinear keyframes can't be triangulated: nothing is drawn, nothing breaks
        effect.applyItem(new PicMotionItem("", write("line.json", "[{\"isFixedPoint\":true,\"startX\":0,\"startY\":0,\"endX\":0,\"endY\":0},"
                + "{\"isFixedPoint\":true,\"startX\":50,\"startY\":50,\"endX\":50,\"endY\":50},"
                + "{\"isFixedPoint\":true,\"startX\":100,\"startY\":100,\"endX\":100,\"endY\":100}]").getPath()));
        renderer.onDrawFrame(null);
        assertEquals(0, field("triangleCount"));

        activity.finish();
    }

    @Test
    public void blendShowsFirstCycleUntilFixedPointThenSecond() {
        ProgressInterpolator blend = new ProgressInterpolator(0, 0.8f);
        assertEquals(0f, blend.getInterpolation(0.5f), 0f);
        assertEquals(0f, blend.getInterpolation(0.8f), 0f);
        assertEquals(0.5f, blend.getInterpolation(0.9f), 0.001f);
        assertEquals(1f, blend.getInterpolation(1f), 0f);
    }
}

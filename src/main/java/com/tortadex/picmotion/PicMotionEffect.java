package com.tortadex.picmotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.animation.Interpolator;

import com.tortadex.LiveEffect;
import com.tortadex.LiveEffectItem;
import com.tortadex.anim.ProgressInterpolator;
import com.tortadex.prefs.PrefsHelper;
import com.tortadex.util.FileUtils;
import com.tortadex.util.GlUtil;
import com.model.s10.launcher.R;

import Utils.AppUtils;

import base.common.util.text.TextUtils2;

import triangulation.delaunay.mesh.core.GLTriangulator;
import triangulation.delaunay.mesh.core.Point2D;
import triangulation.delaunay.mesh.core.Triangle;
import triangulation.delaunay.mesh.core.TriangulationException;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picture Motion Effect render. Receives picture and motion data and renders effect.
 */
public class PicMotionEffect extends LiveEffect {
    private Context context;

    private GLTriangulator triangulator;  // a triangulator to produces triangles for triangulation
    private int mvpLocation;        // uMVPMatrix location handle for transform quad
    private int positionLocation;   // a_Position location handle for transform quad
    private int texCoordLocation;   // a_TexCoords location handle for transform quad
    private int alphaLocation;      // a_Alpha location handle for transform quad
    private int triangleCount;      // number of triangles of current triangulation
    private FloatBuffer quadBuffer;         // Float buffer to store coordinates of quad vertexes
    private FloatBuffer vertexBuffer;       // Float buffer to store vertexes of triangulation
    private FloatBuffer texCoordBuffer;     // Float buffer to store texture coordinate of triangulation
    private FloatBuffer texCoordsFullBuffer;    // Float buffer to store full size texture coordinate
    private FloatBuffer texCoordsFlippedBuffer; // Float buffer to store full size texture coordinate (vertical flipped)

    private Interpolator interpolator;  // an interpolator to turn the progress into the blend alpha
    private int durationMs = 10000;    // animation duration (delay time + motion time), unit is millisecond
    private long startTime = 0;        // animation start time, used to calculate proper time point in each frame
    private float fixedFraction = 0.2f;  // fixed time percentage

    private int viewWidth;          // view width
    private int viewHeight;         // view height
    private int blurWidth;          // blur bitmap width
    private int blurHeight;         // blur bitmap height
    private int bitmapWidthPx = 442;  // bitmap width
    private int bitmapHeightPx = 542; // bitmap height
    private Bitmap bitmap;          // bitmap of pictures

    private int programA; // program A handle
    private int programB; // program B handle

    private int[] bitmapTextures;   // texture of the picture bitmap
    private int[] sceneTextures;    // memory of 2 texture, render 2 cycle of animations to textures
    private int[] blurTextures;     // blur texture handles

    private int scaleFactor = 1;                    // scale factor of the FBO size, 2 on high resolution screens
    private int fboWidth;           // FBO canvas width
    private int fboHeight;          // FBO canvas height
    private int[] framebuffers;     // frameBuffer handles. There is 2 frame buffer.

    private float progress;         // current animation progress
    private float[] progressArray = new float[2];  // multi-animation cycle progress array

    private float[] projectionMatrix = new float[16];  // projection matrix
    private float[] viewMatrix = new float[16];      // model view matrix
    private float[] mvpMatrix = new float[16];       // model view projection matrix

    private List<Point2D> points;       // Point2D array store for the triangulator. (This array can reused to improve performance.)
    private List<Triangle> triangles;  // Triangle array store for the triangulator. Return from triangulator.getTriangles()
    private float[] quadVertices;   // Float array stored for storing coordinates of quad vertexes
    private float[] texCoordArray;  // Float array for storing texture coordinate of triangulation
    private float[] vertexCoords;
    private float[] texCoordsFull;  // Float array for storing full size (1.0f) texture coordinate
    private float[] texCoordsFlipped;   // Float array for storing full size (1.0f) vertical flipped texture coordinate
    private ArrayList<MotionKeyframe> keyframes;  // key frames store

    private boolean needsMeshUpdate = true;     // a flag indicate key points had changed and mesh needs to update
    private boolean needsBlurRelease = true;    // a flag indicate the blur textures need to be released
    private boolean needsTextureReload = true;  // a flag indicate reloading texture bitmap
    private boolean needsBlur;                  // a flag indicate needing blur effect
    private boolean hasBitmap = false;          // whether the bitmap texture was uploaded

    public PicMotionEffect(Context context) {
        this.context = context;

        // The stored speed preference overrides the field default, and 10000 ms is used when it is
        // unset.
        durationMs = PrefsHelper.getPreferences(context).getInt("pref_pic_motion_speed_time", 10000);
        interpolator = new ProgressInterpolator(0, 1 - fixedFraction);

        texCoordsFull = new float[] {
                0, 0,
                0, 1f,
                1f, 0,
                1f, 1f
        };
        texCoordsFullBuffer = GlUtil.nativeFloatBuffer(texCoordsFull);
        ((Buffer) texCoordsFullBuffer).position(0);
        // The same corners with v inverted, for the quad drawn straight from a bitmap texture.
        texCoordsFlipped = new float[] {
                0, 1f,
                0, 0,
                1f, 1f,
                1f, 0
        };
        texCoordsFlippedBuffer = GlUtil.nativeFloatBuffer(texCoordsFlipped);
        ((Buffer) texCoordsFlippedBuffer).position(0);
        // Strip order is bottom-left, top-left, bottom-right, top-right, matching the
        // texCoordsFull pairs. updateQuad rewrites only x and keeps this order.
        quadVertices = new float[] {
                -1.0f, -1.0f, 0.0f,
                -1.0f, 1.0f, 0.0f,
                1.0f, -1.0f, 0.0f,
                1.0f, 1.0f, 0.0f
        };
        quadBuffer = GlUtil.nativeFloatBuffer(quadVertices);
        ((Buffer) quadBuffer).position(0);
    }

    @Override
    public void loadPrograms() {
        // build GL program from shader
        programA = GlUtil.buildProgram(AppUtils.readRawResource(context, R.raw.pm_vex1),
                AppUtils.readRawResource(context, R.raw.pm_fra1), null);
        programB = GlUtil.buildProgram(AppUtils.readRawResource(context, R.raw.pm_vex2),
                AppUtils.readRawResource(context, R.raw.pm_fra2), null);
    }

    /**
     * Records the view size and, on the first call only, creates two FBOs, each backed by a scene
     * texture. It needs a current GL context.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        // A shorter side of at least 1080 selects the 2048 FBO; scaleFactor is never set back to
        // 1.
        if (Math.min(width, height) >= 1080) {
            scaleFactor = 2;
        }

        // Framebuffers are built only once. Later size changes update the viewport size but not
        // the FBO size.
        if (framebuffers != null) return;
        if (framebuffers != null) GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        framebuffers = new int[2];
        sceneTextures = new int[2];
        fboWidth = fboHeight = (scaleFactor == 2 ? 2048 : 1024);

        int[] frameBuffer = new int[1];
        int[] renderTexture = new int[1];

        // generate and init FBO
        for (int i = 0; i < 2; i++) {
            GlUtil.createFramebuffer(frameBuffer, renderTexture, fboWidth, fboHeight);
            framebuffers[i] = frameBuffer[0];
            sceneTextures[i] = renderTexture[0];

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            // Cleared to opaque black so that a scene texture not yet drawn into samples as black.
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Each frame uploads a pending bitmap, renders one or two motion cycles into the FBOs with
     * programA, then blends both scene textures onto the view with programB.
     */
    @Override
    public void drawFrame() {
        // update bitmap textures
        if (needsTextureReload) {
            hasBitmap = false;
            // A null or recycled bitmap leaves hasBitmap false, and every frame returns early
            // until a new bitmap is set.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bitmapTextures != null) GLES20.glDeleteTextures(bitmapTextures.length, bitmapTextures, 0);
                // upload texture
                int[] bitmapSize = new int[2];
                bitmapTextures = new int[1];
                // The texture is made from an ARGB_8888 copy. bitmapSize receives its width and height,
                // which drive mesh normalization and the aspect ratios.
                bitmapTextures[0] = AppUtils.loadBitmapTexture(bitmap.copy(Bitmap.Config.ARGB_8888, true), bitmapSize);
                bitmapWidthPx = bitmapSize[0];
                bitmapHeightPx = bitmapSize[1];
                hasBitmap = true;
            }
            needsTextureReload = false;
        }

        // release blur textures
        if (needsBlurRelease) {
            if (blurTextures != null) {
                GLES20.glDeleteTextures(blurTextures.length, blurTextures, 0);
                blurTextures = null;
            }
            // The blur pass below runs only while needsBlur is set; this block clears it together
            // with the blur textures.
            needsBlur = false;
            needsBlurRelease = false;
        }

        // The clock starts only once a bitmap texture exists, so the first drawn frame is at
        // progress 0.
        if (!hasBitmap) return;

        // A startTime of 0 means not started; setDuration resets it to restart the cycle.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        float timeUsed = System.currentTimeMillis() - startTime;

        // calculate time fraction
        progress = timeUsed / durationMs;
        // At the end of a cycle the clock restarts at fixedFraction rather than 0 by moving
        // startTime back by durationMs * fixedFraction. With 10000 ms and 0.2, the next frame
        // resumes 2000 ms into the cycle, so the opening part plays only once.
        if (progress >= 1) {
            progress = fixedFraction;
            startTime = System.currentTimeMillis() - (int) (durationMs * fixedFraction);
        }

        // set nearest filtering on the scene textures
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sceneTextures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sceneTextures[1]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // render the motion cycles into the framebuffers
        int glPgId = programA;
        int framebufferCount = framebuffers.length;
        progressArray[0] = progress;
        // Past 1 - fixedFraction a second cycle runs in framebuffer 1 with its progress shifted
        // back. At progress 0.9 it runs at 0.1, and at the wrap both cycles reach 0.2, which is
        // where the first cycle resumes.
        if (progress > 1 - fixedFraction) {
            progressArray[1] = progress - (1 - fixedFraction);
        } else framebufferCount = 1;

        for (int t = 0; t < framebufferCount; t++) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[t]);
            GLES20.glViewport(0, 0, fboWidth, fboHeight);

            GLES20.glUseProgram(glPgId);
            Matrix.setIdentityM(viewMatrix, 0);
            // FBOs are square, so this ratio is 1 and the mesh is laid out within ±1 on both axes.
            float fboAspectRatio = (float) fboWidth / fboHeight;
            Matrix.orthoM(projectionMatrix, 0, -fboAspectRatio, fboAspectRatio,
                    -1f, 1f, 0.1f, 100f);
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f,
                    0f, 0f, 0f,
                    0f, 1f, 0f);
            Matrix.scaleM(viewMatrix, 0, 1.0f, 1.0f, 1.0f);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTextures[0]);

            // texture coordinates of the undeformed mesh
            mvpLocation = GLES20.glGetUniformLocation(glPgId, "uMVPMatrix");
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

            alphaLocation = GLES20.glGetAttribLocation(glPgId, "a_Alpha");
            // With the a_Alpha array disabled, this constant value applies to every vertex.
            GLES20.glVertexAttrib1f(alphaLocation, 1.0f);

            // The first call fills texture coordinates from the undeformed start positions. The
            // second moves the shared points to this cycle's positions for the vertex buffer. Both
            // buffers are read only at glDrawArrays, so each must hold its data before the draw.
            updateMesh(0f, true);

            texCoordLocation = GLES20.glGetAttribLocation(glPgId, "a_TexCoords");
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

            // vertex positions of the mesh at this cycle's progress
            updateMesh(progressArray[t], false);

            positionLocation = GLES20.glGetAttribLocation(glPgId, "a_Position");
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

            // draw the triangulated mesh
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCoords.length / 3);

            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        glPgId = programB;

        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glUseProgram(glPgId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sceneTextures[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(glPgId, "texture_0"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sceneTextures[1]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(glPgId, "texture_1"), 1);

        updateMatrices(viewWidth, viewHeight, bitmapWidthPx, bitmapHeightPx, 1.0f);
        mvpLocation = GLES20.glGetUniformLocation(glPgId, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        // Blend weight between texture_0 and texture_1, taken from the progress of the whole
        // cycle.
        float alpha = interpolator.getInterpolation(progress);
        alphaLocation = GLES20.glGetUniformLocation(glPgId, "alpha");
        GLES20.glUniform1f(alphaLocation, alpha);

        // The quad is sized to the FBO aspect; with square FBOs it spans ±1 on both axes.
        updateQuad(fboWidth, fboHeight);

        texCoordLocation = GLES20.glGetAttribLocation(glPgId, "a_TexCoords");
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordsFullBuffer);

        positionLocation = GLES20.glGetAttribLocation(glPgId, "a_Position");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, quadBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quadVertices.length / 3);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        // draw blur texture
        if (needsBlur) {
            glPgId = programA;
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            GLES20.glUseProgram(glPgId);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTextures[0]);

            mvpLocation = GLES20.glGetUniformLocation(glPgId, "uMVPMatrix");

            updateMatrices(viewWidth, viewHeight, blurWidth, blurHeight, 1.0f);
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

            alphaLocation = GLES20.glGetAttribLocation(glPgId, "a_Alpha");
            GLES20.glVertexAttrib1f(alphaLocation, 1.0f);

            texCoordLocation = GLES20.glGetAttribLocation(glPgId, "a_TexCoords");
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordsFlippedBuffer);

            updateQuad(blurWidth, blurHeight);

            positionLocation = GLES20.glGetAttribLocation(glPgId, "a_Position");
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, quadBuffer);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quadVertices.length / 3);

            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
    }

    /**
     * Loads the picture and keyframes of a PicMotionItem and ignores other items. GL work is
     * deferred to drawFrame through the flags.
     */
    @Override
    public void applyItem(LiveEffectItem item) {
        if (item instanceof PicMotionItem) {
            PicMotionItem pItem = (PicMotionItem) item;
            String imagePath = pItem.imagePath;
            // An empty imagePath keeps the current bitmap.
            if (TextUtils2.isNotEmpty(imagePath)) {
                bitmap = BitmapFactory.decodeFile(imagePath);
                needsTextureReload = true;
            }

            // The keyframes are replaced as a whole. If parsing fails midway, the entries read
            // before the error are kept, and an empty list makes updateMesh fall back to the
            // corners. Coordinates are in bitmap pixels.
            String keyframesJson = FileUtils.readFile(pItem.keyframesPath);
            ArrayList<MotionKeyframe> newKeyframes = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(keyframesJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObj = array.getJSONObject(i);
                    MotionKeyframe keyframe = new MotionKeyframe();
                    keyframe.fixedPoint = jsonObj.getBoolean("isFixedPoint");
                    keyframe.startX = (float) jsonObj.getDouble("startX");
                    keyframe.startY = (float) jsonObj.getDouble("startY");
                    keyframe.endX = (float) jsonObj.getDouble("endX");
                    keyframe.endY = (float) jsonObj.getDouble("endY");
                    newKeyframes.add(keyframe);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            keyframes = newKeyframes;
            needsMeshUpdate = true;
        }
    }

    /**
     * Setting framebuffers to null lets onSizeChanged build them again; the held bitmap is
     * uploaded again by the next drawFrame.
     */
    @Override
    public void releaseGl() {
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            GLES20.glDeleteTextures(sceneTextures.length, sceneTextures, 0);
            framebuffers = null;
        }
        if (bitmapTextures != null) {
            GLES20.glDeleteTextures(bitmapTextures.length, bitmapTextures, 0);
            bitmapTextures = null;
            needsTextureReload = true;
        }
        if (blurTextures != null) GLES20.glDeleteTextures(blurTextures.length, blurTextures, 0);

        GLES20.glDeleteProgram(programA);
        GLES20.glDeleteProgram(programB);
    }


    /**
     * Update the picture motion mesh for the given progress.
     *
     * @param progress           cycle progress
     * @param texCoordInitialize true to fill the texture coordinate buffer, false to fill the vertex position buffer
     */
    private void updateMesh(float progress, boolean texCoordInitialize) {
        // Without keyframes, the four bitmap corners are used with equal start and end, so the
        // whole picture becomes one static mesh. The corners are added to the held list itself.
        if (keyframes == null || keyframes.size() == 0) {
            if (keyframes == null) keyframes = new ArrayList<>();

            keyframes.add(new MotionKeyframe(0, 0, 0, 0));
            keyframes.add(new MotionKeyframe(bitmapWidthPx, 0, bitmapWidthPx, 0));
            keyframes.add(new MotionKeyframe(0, bitmapHeightPx, 0, bitmapHeightPx));
            keyframes.add(new MotionKeyframe(bitmapWidthPx, bitmapHeightPx, bitmapWidthPx, bitmapHeightPx));
        }

        // Triangulation runs only when keyframes change, and it uses the start positions. Later
        // frames move the points but keep the triangle layout.
        if (points == null || needsMeshUpdate) {
            if (points == null) {
                points = new ArrayList<>();
            } else {
                points.clear();
            }

            // convert the keyframe start points into normalized points
            for (int i = 0; i < keyframes.size(); i++) {
                // Start points are divided by the uploaded bitmap size, so x 221 in a 442 px wide
                // bitmap becomes 0.5. Points inside the bitmap fall in 0..1.
                Point2D ptStart = new Point2D(keyframes.get(i).startX / bitmapWidthPx, keyframes.get(i).startY / bitmapHeightPx);
                points.add(ptStart);
            }

            // update mesh
            if (triangulator == null) {
                triangulator = new GLTriangulator(points);
            } else triangulator.setPoints(points);

            try {
                triangulator.triangulate();
            } catch (TriangulationException e) {
                e.printStackTrace();
            }
            needsMeshUpdate = false;
        }

        // update point array
        for (int i = 0; i < points.size(); i++) {
            // Linear blend from start to end, then normalized: startX 100 and endX 200 at progress
            // 0.25 give 125 before the division. This relies on points and keyframes having the
            // same size and order.
            points.get(i).x = (keyframes.get(i).startX * (1 - progress) + keyframes.get(i).endX * progress) / bitmapWidthPx;
            points.get(i).y = (keyframes.get(i).startY * (1 - progress) + keyframes.get(i).endY * progress) / bitmapHeightPx;
        }


        // Triangle corners are read after the points were moved. The mesh follows the motion only
        // where the triangles hold the same Point2D objects as points.
        triangles = triangulator.getTriangles();
        triangleCount = triangles.size();

        // initialize texture coordinate
        if (texCoordArray == null || texCoordArray.length != triangleCount * 3 * 2) {
            texCoordArray = new float[triangleCount * 3 * 2];
            vertexCoords = new float[triangleCount * 3 * 3];
            vertexBuffer = GlUtil.nativeFloatBuffer(vertexCoords);
            texCoordBuffer = GlUtil.nativeFloatBuffer(texCoordArray);
        }

        // update coordinates of every triangle (Texture coordinate)
        int triangleIndex = 0;
        for (Triangle triangle : triangles) {
            texCoordArray[triangleIndex * 6] = (float) triangle.pointA.x;
            texCoordArray[triangleIndex * 6 + 1] = (float) triangle.pointA.y;

            texCoordArray[triangleIndex * 6 + 2] = (float) triangle.pointB.x;
            texCoordArray[triangleIndex * 6 + 3] = (float) triangle.pointB.y;

            texCoordArray[triangleIndex * 6 + 4] = (float) triangle.pointC.x;
            texCoordArray[triangleIndex * 6 + 5] = (float) triangle.pointC.y;
            triangleIndex++;
        }

        if (texCoordInitialize) {
            ((Buffer) texCoordBuffer).position(0);
            texCoordBuffer.put(texCoordArray);
            ((Buffer) texCoordBuffer).position(0);
        } else {
            for (int pIndex = 0; pIndex < triangleCount * 3; pIndex++) {
                // Maps 0..1 to -1..1, scaling x by the bitmap aspect ratio and flipping y. u 0.5
                // gives x 0, v 0 gives y 1, and a 442×542 bitmap spans x about ±0.816 inside the
                // ±1 range of the square FBO projection.
                vertexCoords[pIndex * 3] = (texCoordArray[pIndex * 2] * 2 - 1) * ((float) bitmapWidthPx / bitmapHeightPx);
                vertexCoords[pIndex * 3 + 1] = 1 - texCoordArray[pIndex * 2 + 1] * 2;
                vertexCoords[pIndex * 3 + 2] = 0f;
            }
            ((Buffer) vertexBuffer).position(0);
            vertexBuffer.put(vertexCoords);
            ((Buffer) vertexBuffer).position(0);
        }
    }

    /**
     * Update quad vertex Position
     * @param width width of canvas
     * @param height height of canvas
     */
    private void updateQuad(int width, int height) {
        // vertex coordinates
        float quadAspectRatio = (float) width / height;
        float leftX = -quadAspectRatio;
        float rightX = quadAspectRatio;
        quadVertices[0] = leftX;
        quadVertices[1] = -1f;
        quadVertices[2] = 0.0f;
        quadVertices[3] = leftX;
        quadVertices[4] = 1f;
        quadVertices[5] = 0.0f;
        quadVertices[6] = rightX;
        quadVertices[7] = -1f;
        quadVertices[8] = 0.0f;
        quadVertices[9] = rightX;
        quadVertices[10] = 1f;
        quadVertices[11] = 0.0f;
        ((Buffer) quadBuffer).position(0);
        quadBuffer.put(quadVertices);
        ((Buffer) quadBuffer).position(0);
    }

    /**
     * Drops references only; GL objects are released by releaseGl.
     */
    @Override
    public void recycle() {
        context = null;
        bitmap = null;
        if (keyframes != null) {
            keyframes.clear();
            keyframes = null;
        }
        if (points != null) {
            points.clear();
            points = null;
        }

        if (triangles != null) {
            triangles.clear();
            triangles = null;
        }
    }

    public int getAnimationTime() {
        // Length of the motion part of the cycle: 10000 ms with fixedFraction 0.2 gives 8000 ms.
        return (int) ((1 - fixedFraction) * durationMs);
    }

    public int getDelayTime() {
        // Time past fixedFraction in the current cycle: progress 0.5 over 10000 ms gives 3000, and
        // progress up to 0.2 gives 0.
        return (int) (Math.max(0, progress - fixedFraction) * durationMs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.needsTextureReload = true;
    }

    /**
     * The list is held, not copied, and updateMesh may add corner keyframes to it when it is
     * empty.
     */
    public void setKeyframes(ArrayList<MotionKeyframe> keyframes) {
        this.keyframes = keyframes;
        this.needsMeshUpdate = true;
    }

    public void setDuration(int durationMs) {
        this.durationMs = durationMs;
        startTime = 0;
    }

    /**
     * Build the view, projection and model view projection matrices
     */
    public void updateMatrices(int vW, int vH, int cW, int cH, float zoomFactor) {
        Matrix.setIdentityM(viewMatrix, 0);
        float viewAspectRatio = (float) vW / vH;
        // This is a cover fit. When the view is relatively wider than the content, x spans the
        // content width and y is narrowed, cropping top and bottom. Otherwise y spans ±1 and x
        // spans the view aspect, cropping the sides. For a 1080×1920 view and 1024×1024 content, x
        // spans ±0.5625 while the quad spans ±1.
        if ((float) vW / cW > (float) vH / cH) {
            float canvasAspectRatio = (float) cW / cH;
            Matrix.orthoM(projectionMatrix, 0, -canvasAspectRatio, canvasAspectRatio,
                    (-canvasAspectRatio / viewAspectRatio), canvasAspectRatio / viewAspectRatio,
                    0.1f, 100f);
        } else {
            Matrix.orthoM(projectionMatrix, 0, -viewAspectRatio, viewAspectRatio,
                    -1f, 1f, 0.1f, 100f);
        }
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f,
                0f, 0f, 0f,
                0f, 1f, 0f);
        Matrix.scaleM(viewMatrix, 0, zoomFactor, zoomFactor, zoomFactor);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }
}

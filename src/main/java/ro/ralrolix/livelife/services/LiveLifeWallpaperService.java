/*
 * Runs a live wallpaper that fills its surface with a random colour and repaints on a Handler loop
 * at the interval chosen in settings. Each engine reads the frequency and transparency preferences
 * when it is created and again on every preference change, through one PaintTask that is both the
 * loop's Runnable and the change listener. drawFrame paints a frame and always reposts PaintTask,
 * so the loop runs from onSurfaceCreated until the pending callback is removed in
 * onSurfaceDestroyed or onDestroy. A static flag set on configuration change makes the next offset
 * change repaint at once, with that frame drawn on a rotated canvas.
 */
package ro.ralrolix.livelife.services;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

import ro.ralrolix.livelife.common.Constants;

public class LiveLifeWallpaperService extends WallpaperService {

    /**
     * Static, so one flag is shared by every engine this service creates; whichever engine draws
     * first after the change clears it.
     */
    private static boolean configurationChanged = false;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        configurationChanged = true;
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine() {

            // Built with no looper argument, so it posts to the looper of the thread that creates
            // the engine; every PaintTask run happens there.
            private final Handler handler = new Handler();
            private final PaintTask drawSurface = new PaintTask();
            // Delay between frames, set by updateUserSettings; the default "60" gives 60 * 1000 =
            // 60000 ms.
            private int delayMilliseconds;
            private SharedPreferences sharedPreferences;
            private boolean alphaChannel;
            private Random random = new Random();

            @Override
            public void onCreate(SurfaceHolder surfaceHolder) {
                super.onCreate(surfaceHolder);

                // sharedPreferences must be assigned before updateUserSettings reads it, so this
                // order is required.
                initSharedPreferences();
                registerOnSharedPreferenceChangeListener();
                updateUserSettings();
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
                super.onSurfaceDestroyed(surfaceHolder);

                // drawFrame always reschedules itself, so removing the pending task here and in
                // onDestroy is the only thing that ends the loop.
                handler.removeCallbacks(drawSurface);
            }

            private void registerOnSharedPreferenceChangeListener() {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sharedPreferences.registerOnSharedPreferenceChangeListener(drawSurface);
            }

            private void unregisterOnSharedPreferenceChangeListener() {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(drawSurface);
            }

            private void initSharedPreferences() {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            }

            // Called on creation and on every preference change. A frequency string that is not an
            // integer makes Integer.parseInt throw NumberFormatException.
            private void updateUserSettings() {
                //have to multiply by 1000 because user is setting in seconds
                delayMilliseconds = Integer.parseInt(sharedPreferences.getString(Constants.PREF_UPDATE_FREQUENCY, Constants.PREF_UPDATE_FREQUENCY_SECONDS_DEFAULT_VALUE)) * 1000;
                // Any stored value other than "true" (ignoring case) gives false, so the default
                // keeps every colour fully opaque.
                alphaChannel = Boolean.parseBoolean(sharedPreferences.getString(Constants.PREF_UPDATE_TRANSPARENCY, Constants.PREF_UPDATE_TRANSPARENCY_DO_NOT_USE_VALUE));
            }

            @Override
            public void onDestroy() {

                // Unregister before super so later preference edits no longer reach this engine's
                // settings and scheduler, and drop a frame that a settings change may have posted.
                unregisterOnSharedPreferenceChangeListener();
                handler.removeCallbacks(drawSurface);
                super.onDestroy();
            }

            @Override
            public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
                super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
                fixScreenOrientationCanvasIssue();
            }

            // Repaints at once after a configuration change instead of waiting up to a full delay
            // for the next scheduled frame; drawFrame then clears the flag.
            private void fixScreenOrientationCanvasIssue() {
                if (configurationChanged) {
                    drawFrame();
                }
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                super.onTouchEvent(event);
            }

            @Override
            public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
                super.onSurfaceCreated(surfaceHolder);

                drawFrame();
            }

            // lockCanvas can return null when the surface is not ready; then nothing is drawn, but
            // the next frame is still scheduled so the loop keeps going. The finally block posts
            // any locked canvas even if drawing throws.
            private void drawFrame() {
                final SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {

                        int alpha = 255;
                        if (alphaChannel) {
                            // nextInt(256) yields 0 to 255, the full range of one ARGB channel.
                            alpha = random.nextInt(256);
                        }

                        int drawColor = Color.argb(alpha, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                        if (configurationChanged) {
                            // Only the first frame after a configuration change is drawn rotated;
                            // clearing the flag below keeps later frames unrotated.
                            canvas.rotate(90);
                            canvas.drawColor(drawColor);
                            configurationChanged = false;
                        } else {
                            canvas.drawColor(drawColor);
                        }

                    }
                } finally {
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);
                }

                scheduleTheNextFrame();
            }

            // Removing first leaves at most one pending PaintTask, so a frame drawn and a settings
            // change arriving together do not start two loops.
            private void scheduleTheNextFrame() {
                handler.removeCallbacks(drawSurface);
                handler.postDelayed(drawSurface, delayMilliseconds);
            }

            //inner task class to repeat the surface change
            final class PaintTask implements Runnable, SharedPreferences.OnSharedPreferenceChangeListener {
                /**
                 * The key is ignored: any preference change re-reads both settings and restarts
                 * the countdown, so a new frequency takes effect from now and replaces the pending
                 * frame.
                 */
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    //if there is a change done to the settings
                    updateUserSettings();
                    scheduleTheNextFrame();
                }

                @Override
                public void run() {
                    drawFrame();
                }
            }
        };
    }
}

/*
 * Drives the wallpaper service's engine under Robolectric and checks what it draws by parsing the
 * draw-color record of the surface canvas. setUp creates the service and its engine, allows
 * drawing and captures the canvas the holder hands out. frames() reads back each drawn color in
 * order, and idleFor moves the main looper's clock forward so scheduled repaints run. The tests
 * check the default repaint interval, how a stored update frequency changes it, that nothing is
 * drawn once the surface or engine is destroyed, and the transparency and offset rules.
 */
package ro.ralrolix.livelife.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.ralrolix.livelife.common.Constants;

@RunWith(RobolectricTestRunner.class)
public class LiveLifeWallpaperServiceTest {

    /**
     * Matches each drawColor entry in the shadow canvas description; the group allows a minus sign
     * because an opaque ARGB color, with its top bit set, is a negative int.
     */
    private static final Pattern DRAW_COLOR = Pattern.compile("draw color (-?\\d+)");

    private LiveLifeWallpaperService service;
    private WallpaperService.Engine engine;
    private SurfaceHolder holder;
    private Canvas surfaceCanvas;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        service = Robolectric.setupService(LiveLifeWallpaperService.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(service);
        engine = service.onCreateEngine();
        // The host's part: it allows drawing when it attaches the engine.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        holder = engine.getSurfaceHolder();
        // The surface hands out the same canvas at every lock, so its record holds every frame.
        surfaceCanvas = holder.lockCanvas();
        holder.unlockCanvasAndPost(surfaceCanvas);
    }

    private List<Integer> frames() {
        List<Integer> colors = new ArrayList<>();
        Matcher matcher = DRAW_COLOR.matcher(shadowOf(surfaceCanvas).getDescription());
        while (matcher.find()) {
            colors.add(Integer.parseInt(matcher.group(1)));
        }
        return colors;
    }

    private void idleFor(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /**
     * Passes only if exactly one frame lands at the given delay, e.g. for 60000 no new frame at
     * 59999 ms and one more after the last millisecond.
     */
    private void assertNextFrameAfter(long milliseconds) {
        int drawn = frames().size();
        idleFor(milliseconds - 1);
        assertEquals(drawn, frames().size());
        idleFor(1);
        assertEquals(drawn + 1, frames().size());
    }

    @Test
    public void engineRepaintsOnItsScheduleUntilDestroyed() {
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // With nothing stored, the first frame is drawn as soon as the surface exists, is fully
        // opaque, and the next one follows 60000 ms later.
        assertEquals(1, frames().size());
        assertEquals(255, Color.alpha(frames().get(0)));
        assertNextFrameAfter(60000);

        // Storing "5" moves the schedule to 5000 ms, so the stored value is read as seconds; the
        // second check shows the new interval repeats.
        preferences.edit().putString(Constants.PREF_UPDATE_FREQUENCY, "5").commit();
        assertNextFrameAfter(5000);
        assertNextFrameAfter(5000);

        // After the surface is destroyed, an hour of idling must add no frame.
        engine.onSurfaceDestroyed(holder);
        int drawn = frames().size();
        idleFor(3600000);
        assertEquals(drawn, frames().size());

        // A settings change between surface and engine destroy schedules a frame; onDestroy drops it.
        preferences.edit().putString(Constants.PREF_UPDATE_FREQUENCY, "10").commit();
        engine.onDestroy();
        preferences.edit().putString(Constants.PREF_UPDATE_FREQUENCY, "20").commit();
        idleFor(3600000);
        assertEquals(drawn, frames().size());
    }

    @Test
    public void transparencyAndConfigurationChangeRules() {
        // With transparency on, at least one frame drawn over ten minutes must have alpha below
        // 255.
        preferences.edit().putString(Constants.PREF_UPDATE_TRANSPARENCY, "true").commit();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        idleFor(10 * 60000);
        boolean translucent = false;
        for (int color : frames()) {
            translucent |= Color.alpha(color) < 255;
        }
        assertTrue(translucent);

        int drawn = frames().size();
        // A configuration change followed by an offset change draws exactly one frame; a second
        // offset change right after draws none.
        service.onConfigurationChanged(new Configuration());
        engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(drawn + 1, frames().size());
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(drawn + 1, frames().size());
    }
}

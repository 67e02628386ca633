/*
 * Tests several small ad helpers under Robolectric: link opening through IntentUtils, the
 * repeating DeferredRunnableSet on the main looper, hex colour parsing from JSON, video player
 * choice, bit unpacking in BitmaskFlags, and the section models. The link tests read back each
 * started intent from the shadow of the shared application context, one queued intent per
 * started() call. The deferred-runnable test moves time by idling the shadowed main looper instead
 * of sleeping, so its run counts follow whole multiples of the 100 ms delay.
 */
package ads.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.my.target.DefaultVideoPlayer;
import com.my.target.ExoVideoPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsCoreJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next queued intent off the application's shadow and returns null when none was
     * started, which the failure test relies on.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openLinkStartsViewIntent() {
        assertTrue(IntentUtils.openUrl("https://example.org/a", app));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/a"), intent.getData());
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is expected when opening from the Application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertTrue(IntentUtils.openUrlInPackage("https://example.org/b", "org.browser", app));
        assertEquals("org.browser", started().getPackage());

        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        assertTrue(IntentUtils.openUrlWithBundle("https://example.org/c", null, bundle, app));
        assertEquals("value", started().getStringExtra("key"));

        Intent own = new Intent("own.ACTION");
        assertTrue(IntentUtils.openIntent(own, app));
        // assertSame expects the caller's own Intent object to be started, not a rebuilt one.
        assertSame(own, started());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(IntentUtils.openUrl("https://example.org/d", activity));
        // From an Activity the new-task flag is expected to be absent, and the started intent is
        // read from that activity's shadow.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void openLinkFailsWithoutUrlOrContext() {
        assertFalse(IntentUtils.openUrl(null, app));
        assertFalse(IntentUtils.openUrl("https://example.org", null));
        // Neither failing call may leave a started intent behind.
        assertNull(started());
    }

    @Test
    public void deferredRunnablesRunEachDelayUntilRemovedOrClosed() {
        DeferredRunnableSet set = DeferredRunnableSet.create(100);
        AtomicInteger runs = new AtomicInteger();
        Runnable runnable = runs::incrementAndGet;
        set.add(runnable);
        // Two idles of 100 ms give two runs, so the runnable is expected to fire again after each
        // delay rather than once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, runs.get());
        set.remove(runnable);
        // After remove, 300 ms more (three delays' worth) must add no run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, runs.get());

        set.add(runnable);
        // close must also stop a runnable that was added just before it.
        set.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, runs.get());

        DeferredRunnableSet collected = DeferredRunnableSet.create(100);
        // The anonymous runnable has no other reference, so up to 50 System.gc() calls are
        // expected to empty entries; the set must not keep it alive.
        collected.add(new Runnable() { public void run() { } });
        for (int i = 0; i < 50 && !collected.entries.isEmpty(); i++) {
            System.gc();
        }
        assertTrue(collected.entries.isEmpty());
        // The set stays usable after that: a runnable added later still runs once per 100 ms,
        // taking the count from 2 to 3.
        collected.add(runnable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, runs.get());
    }

    @Test
    public void parseColorReadsHexOrGivesDefault() throws Exception {
        // Each case other than "red" (an absent key, an empty string, text that is not a colour)
        // must fall back to the given default.
        JSONObject json = new JSONObject("{\"red\":\"#FF0000\",\"empty\":\"\",\"bad\":\"red-ish\"}");
        assertEquals(Color.RED, ColorParser.parseColor(json, "red", Color.BLUE));
        assertEquals(Color.BLUE, ColorParser.parseColor(json, "missing", Color.BLUE));
        assertEquals(Color.BLUE, ColorParser.parseColor(json, "empty", Color.BLUE));
        assertEquals(Color.BLUE, ColorParser.parseColor(json, "bad", Color.BLUE));
    }

    @Test
    public void createVideoPlayerFollowsEnable() {
        assertTrue(MediaUtils.createVideoPlayer(true, app) instanceof ExoVideoPlayer);
        assertTrue(MediaUtils.createVideoPlayer(false, app) instanceof DefaultVideoPlayer);
    }

    @Test
    public void bitmaskFlagsGiveTheBitsOfAnInt() {
        // 4096 | 64 | 1 | 16384 sets bits 12, 6, 0 and 14, giving 20545.
        BitmaskFlags flags = BitmaskFlags.fromValue(4096 | 64 | 1 | 16384);
        assertTrue(flags.bit0 && flags.bit6 && flags.bit12);
        assertFalse(flags.bit1 || flags.bit5 || flags.bit13);
        // getValue must pack the flags back into the same int, including bit 14, which is not
        // checked on its own.
        assertEquals(4096 | 64 | 1 | 16384, flags.getValue());
    }

    @Test
    public void sectionsFollowTheirSlotAndKeepTheirItems() {
        AdSection section = AdSection.create();
        // The type is 0 with no slot, becomes 1 once a slot is set, and returns to 0 when the slot
        // is set to null.
        assertEquals(0, section.getType());
        section.setAd(new AdSlot());
        assertEquals(1, section.getType());
        section.setAd(null);
        assertEquals(0, section.getType());

        PromoSection promo = PromoSection.create();
        promo.addItem(new AdCard());
        // Clearing the list returned by getItems is expected to leave the section's own single
        // item in place.
        promo.getItems().clear();
        assertEquals(1, promo.getItems().size());
        // This is the play text before any setPlayText call.
        assertEquals("Try to play", promo.getPlayText());
        promo.setPlayText("Play");
        assertEquals("Play", promo.getPlayText());
    }
}

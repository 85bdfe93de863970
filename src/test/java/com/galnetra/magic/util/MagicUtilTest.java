/*
 * Tests MagicUtil's JSON conversions, which need the native "mix" library. WINDOW describes a 720
 * by 1280 window. Its video group holds a VIDEO, a TRANSITION and a nested GROUP of PICTURE and
 * GIF, and its attaches group holds one MIX_SUBTITLE. The tests check the class picked for each
 * type, a toJson round trip, refusal of non-media types, subtitle copies, filter options and one
 * preview callback.
 */
package com.galnetra.magic.util;

import com.galnetra.magic.MWindow;
import com.galnetra.magic.MagicPreview;
import com.galnetra.magic.view.MFilter;
import com.galnetra.magic.view.MGifView;
import com.galnetra.magic.view.MImageView;
import com.galnetra.magic.view.MLayout;
import com.galnetra.magic.view.MMediaView;
import com.galnetra.magic.view.MMixSubtitleView;
import com.galnetra.magic.view.MSubtitleView;
import com.galnetra.magic.view.MTransitionView;
import com.galnetra.magic.view.MVideoView;
import com.galnetra.magic.view.MView;
import com.galnetra.magic.view.MViewGroup;
import com.google.gson.JsonParseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Reading a window's JSON into its views: the type field picks each view's class and stays set.
 * Then copies, filters and a preview's play-time callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicUtilTest {
    private static final String WINDOW = "{\"config\":{\"width\":720,\"height\":1280},"
            + "\"video\":{\"type\":\"GROUP\",\"views\":[{\"type\":\"VIDEO\",\"mediaUrl\":\"a.mp4\",\"cutEndTs\":200},"
            + "{\"type\":\"TRANSITION\",\"name\":\"fade\",\"duration\":100},"
            + "{\"type\":\"GROUP\",\"views\":[{\"type\":\"PICTURE\",\"showDuration\":300},{\"type\":\"GIF\",\"mediaUrl\":\"b.gif\"}]}]},"
            + "\"attaches\":{\"type\":\"GROUP\",\"views\":[{\"type\":\"MIX_SUBTITLE\",\"detachTime\":500}]}}";

    @Before
    public void loadEngine() {
        // Views built from JSON get native objects, so the library must be loaded first. Repeated
        // loads in the same class loader are ignored.
        System.loadLibrary("mix");
    }

    @Test
    public void windowJsonBecomesItsViewsAndNestedGroups() {
        MWindow window = MagicUtil.toWindow(WINDOW);
        List<MView> views = window.getVideo().getViews();
        assertEquals(720, window.getConfig().getWidth());
        assertTrue(views.get(0) instanceof MVideoView);
        assertEquals(MView.MagicViewType.VIDEO, views.get(0).getType());
        assertEquals(200, ((MVideoView) views.get(0)).getCutEndTs());
        assertEquals("fade", ((MTransitionView) views.get(1)).getName());
        List<MView> nested = ((MViewGroup) views.get(2)).getViews();
        // Exact class equality: a PICTURE entry becomes MImageView itself, not a subclass.
        assertEquals(MImageView.class, nested.get(0).getClass());
        assertEquals(MView.MagicViewType.GIF, ((MGifView) nested.get(1)).getType());
        // A non-zero handle shows that the GIF view was given a native object while it was read.
        assertNotEquals(0, nested.get(1).mNativeObject);
        assertTrue(window.getAttaches().getViews().get(0) instanceof MMixSubtitleView);

        // After toJson and back, the type of the GIF two groups deep is still GIF, so toJson
        // writes the type field out again.
        MWindow again = MagicUtil.toWindow(MagicUtil.toJson(window));
        assertEquals(MView.MagicViewType.GIF, ((MViewGroup) again.getVideo().getViews().get(2)).getViews().get(1).getType());
    }

    @Test
    public void aViewWithoutAKnownMediaTypeIsRefused() {
        // GROUP is a known type but not a media type, and an entry without a type is refused as
        // well. COLOR with a bgColor is accepted.
        assertThrows(JsonParseException.class, () -> MagicUtil.toMMediaView("{\"type\":\"GROUP\",\"views\":[]}"));
        assertThrows(JsonParseException.class, () -> MagicUtil.toMMediaView("{\"mediaUrl\":\"a.mp4\"}"));
        assertEquals(MView.MagicViewType.COLOR, MagicUtil.toMMediaView("{\"type\":\"COLOR\",\"bgColor\":\"#000000\"}").getType());
    }

    @Test
    public void aSubtitleCopyKeepsItsLayoutAndImageLayoutApart() {
        MSubtitleView subtitle = new MSubtitleView();
        subtitle.setLayout(new MLayout());
        subtitle.getLayout().setWidth(100);
        subtitle.setImageLayout(new MLayout());
        subtitle.getImageLayout().setWidth(40);
        // With factor 2, the layout width goes from 100 to 200 and the image layout width from 40
        // to 80, each scaled on its own.
        MSubtitleView copy = MagicUtil.cloneSubtitleView(subtitle, 2);
        assertEquals(200, copy.getLayout().getWidth());
        assertEquals(80, copy.getImageLayout().getWidth());
    }

    @Test
    public void filtersJoinTheirViewAndTheirOptionsReadBackOrClear() {
        MMediaView view = MagicUtil.toMMediaView("{\"type\":\"VIDEO\",\"filters\":[{\"name\":\"blur\",\"optionStr\":\"radius=\"}]}");
        MFilter blur = view.getFilters().get(0);
        // "radius=" reads back as the key radius with an empty value rather than being dropped.
        assertEquals(Collections.singletonMap("radius", ""), blur.getOptions());
        // Appends to the list read from JSON, making 2 filters.
        view.addFilter(new MFilter());
        assertEquals(2, view.getFilters().size());
        blur.setOptions(null);
        // Setting null options clears both sides: getOptions returns null and optionStr becomes
        // empty.
        assertTrue(blur.getOptions() == null && blur.optionStr.isEmpty());
    }

    @Test
    public void aPreviewWithoutTimerReportsItsSeeksWhilePlaying() {
        // No context is passed, and WINDOW is reused.
        MagicPreview preview = new MagicPreview(null, MagicUtil.toWindow(WINDOW), true);
        List<Long> times = new ArrayList<>();
        preview.registPlayTimeCallback(times::add);
        preview.play();
        preview.seek(100);
        // The callback fired exactly once, with 100, before seek returned, since the check follows
        // at once on the same thread.
        assertEquals(Collections.singletonList(100L), times);
        preview.release();
    }
}

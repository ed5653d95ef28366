package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    @Test
    public void findsResourcesByNameAndAnswersDefaultsForMissingOnes() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());

        assertEquals(R.layout.lg_dialog_main, ResourceUtils.getLayoutIdByName("lg_dialog_main"));
        assertEquals(400, ResourceUtils.getInteger("lg_int_slide_anim_time", 0));
        assertEquals("vapp", ResourceUtils.getString("lg_app_channel", ""));
        assertArrayEquals(R.styleable.VStarSelectView, ResourceUtils.getStyleableInts("styleable", "VStarSelectView"));
        assertEquals(R.styleable.VStarSelectView_vss_vSelectHalfStarCount,
                ResourceUtils.getStyleableInt("styleable", "VStarSelectView_vss_vSelectHalfStarCount"));

        assertEquals(0, ResourceUtils.getIdByName("lg_no_such_id"));
        assertEquals("def", ResourceUtils.getString("lg_no_such_string", "def"));
        assertTrue(ResourceUtils.getBoolean("lg_no_such_bool", true));
        assertNull(ResourceUtils.getDrawable("lg_no_such_drawable"));
        assertEquals(0, ResourceUtils.getStyleableInt("styleable", "lg_no_such_styleable"));
    }
}

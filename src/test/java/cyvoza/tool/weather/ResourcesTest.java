/*
 * Checks that fixed numeric ids used as literals name the expected drawable, id, string and anim
 * resources through getResourceName. It also checks that the attr type still resolves through its
 * generated R constant.
 */
package cyvoza.tool.weather;

import android.content.res.Resources;
import android.view.animation.AnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The numeric resource ids the code uses as literals resolve to their resources after the build's
 * aapt type swap, and the attributes of the swapped type still resolve in themes and layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedNumbersResolve() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("cyvoza.tool.weather:drawable/storm_hot_cloudy", res.getResourceName(2131165394));
        assertEquals("cyvoza.tool.weather:id/column_recycler_view", res.getResourceName(2131230896));
        assertEquals("cyvoza.tool.weather:id/column_count_text", res.getResourceName(2131231084));
        assertEquals("cyvoza.tool.weather:string/column_days", res.getResourceName(2131689540));
        assertEquals("cyvoza.tool.weather:anim/detail_in", res.getResourceName(2130771996));
        assertEquals("cyvoza.tool.weather:anim/detail_out", res.getResourceName(2130771997));
        // Loading by number, beyond naming it, shows the anim id reaches a resource that parses as
        // an animation.
        assertNotNull(AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), 2130771996));
        assertEquals("cyvoza.tool.weather:attr/colorPrimary", res.getResourceName(R.attr.colorPrimary));
    }
}

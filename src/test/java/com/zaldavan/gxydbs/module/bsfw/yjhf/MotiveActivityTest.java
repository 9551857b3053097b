/*
 * Switches the app skin from the settings screen. Clicking the setting starts MotiveActivity,
 * whose grid lists three skins once loaded; clicking the second skin ends in the toast 切换成功. A
 * ColorTextview created afterwards shows the skin's text colour, a tab image is written under
 * external storage in a folder named after the package, and YjhfUtils.tabsRefreshed is expected to
 * stay false.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 一键换肤 from the settings: the skins of code table zj_skin (stubs/server/data/dm/zj_skin.tsv). */
@RunWith(RobolectricTestRunner.class)
public class MotiveActivityTest {

    /**
     * No login runs in this class; the settings screen and the skin list open without one.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void picksASkinWhoseColoursAndTabImagesTheAppThenShows() throws Exception {
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_yjhf).performClick();
        // Built from the intent that the settings click started.
        MotiveActivity motive = Robolectric.buildActivity(MotiveActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) motive.findViewById(R.id.gv_motive);
        StandInServer.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());

        // performItemClick needs a view, position and id; the view is taken from the adapter for
        // position 1, the second skin.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        StandInServer.await(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        // Created after the switch and attached to the content view, so its text colour reflects
        // the new skin.
        ColorTextview text = new ColorTextview(motive);
        ((ViewGroup) motive.findViewById(android.R.id.content)).addView(text);
        assertEquals(Color.parseColor("#C62828"), text.getCurrentTextColor());
        // The chosen skin's tab image is saved as a file under external storage, in a folder named
        // after the package.
        assertTrue(new File(Environment.getExternalStorageDirectory(), GlobalVar.getInstance().getPackageName() + "/tab1_un.png").isFile());
        assertEquals(false, YjhfUtils.tabsRefreshed);
    }
}

package com.zaldavan.gxydbs.module.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.mine.wddb.WddbActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.widget.adapter.MyFragmentPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tabs, service menu, mine tab, logout and exit (app code 10002 unless set). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final String appCode = AppSettings.getAppCode();

    @After
    public void restoreRegion() {
        AppSettings.setAppCode(appCode);
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager);
    }

    /** The view of the page shown, laid out. */
    private static View page(Activity activity) {
        layOut(activity);
        ViewPager pager = pager(activity);
        return ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The first shown TextView under view whose text is the given one, or null. */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tappingATabTurnsThePageAndSwipingChecksTheTab() {
        MainActivity activity = open();
        activity.findViewById(R.id.menufour).performClick();
        assertEquals(3, pager(activity).getCurrentItem());
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.btn_mine_login).getVisibility());

        pager(activity).setCurrentItem(1);
        assertTrue(((RadioButton) activity.findViewById(R.id.menutwo)).isChecked());
        assertEquals("办税服务", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void serviceMenuCellOpensItsScreen() {
        StandInServer.keepTaxpayerLogin();
        MainActivity activity = open();
        activity.findViewById(R.id.menutwo).performClick();
        find(page(activity), "申报作废").performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentByActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MenuOneSbzfFragment.class.getName(), next.getStringExtra("url"));
        assertEquals("申报作废", next.getStringExtra("title"));
    }

    @Test
    public void loggedOutUserIsSentToLoginFromTheMenuAndTheMineTab() {
        MainActivity activity = open();
        activity.findViewById(R.id.menutwo).performClick();
        find(page(activity), "申报作废").performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(activity));

        activity.findViewById(R.id.menufour).performClick();
        page(activity).findViewById(R.id.tv_mine_wddb).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void settingsOpenFromTheActionBarAndTheMineTab() {
        MainActivity activity = open();
        View settingsButton = activity.findViewById(R.id.my);
        layOut(activity);
        assertTrue(settingsButton.isShown());
        settingsButton.performClick();
        assertEquals(MineSettingActivity.class.getName(), startedClass(activity));

        activity.findViewById(R.id.menufour).performClick();
        page(activity).findViewById(R.id.tv_mine_setting).performClick();
        assertEquals(MineSettingActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void loggedInTaxpayerOpensMyToDosFromTheHomeMenu() throws Exception {
        StandInServer.keepTaxpayerLogin();
        MainActivity activity = open();
        View home = page(activity);
        assertEquals("示例商贸有限公司", ((TextView) home.findViewById(R.id.tv_index_user)).getText().toString());
        find(home, "我的待办").performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WddbActivity.class.getName(), next.getComponent().getClassName());
        final Activity wddb = Robolectric.buildActivity(WddbActivity.class, next).setup().get();
        StandInServer.await(() -> {
            layOut(wddb);
            return find(wddb.findViewById(R.id.fr_rv), "印花税申报") != null;
        });
        assertEquals("我的待办", ((TextView) wddb.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndOpensTheLoginScreen() {
        StandInServer.keepTaxpayerLogin();
        PbUtils.saveNsrLoginInfo("91330100MA00000001", GlobalVar.getInstance());
        MainActivity activity = open();
        View logout = activity.findViewById(R.id.tv_tuichu);
        layOut(activity);
        assertTrue(logout.isShown());
        logout.performClick();

        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        assertFalse(GlobalVar.getInstance().isLogin());
        assertNull(GlobalVar.getInstance().getNsrdjxx());
        assertEquals("", PbUtils.getString(activity, "nsrLoginInfo"));
    }

    @Test
    public void logoutInTheUnifiedLoginRegionOpensTheUnifiedLogin() {
        AppSettings.setAppCode("10000201");
        StandInServer.keepTaxpayerLogin();
        MainActivity activity = open();
        activity.findViewById(R.id.tv_tuichu).performClick();
        assertEquals(YhqxLoginActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void secondBackPressExits() {
        MainActivity activity = open();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void region10007HasFiveTabsAndItsPortalTabLaunchesThePortalApp() {
        AppSettings.setAppCode("10007");
        MainActivity activity = open();
        assertEquals(5, pager(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menufive).getVisibility());
        assertEquals("服务", ((TextView) activity.findViewById(R.id.menufour)).getText().toString());

        activity.findViewById(R.id.menuthree).performClick();
        assertEquals(2, pager(activity).getCurrentItem());
        Intent portal = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaldavan.orm.zrtynxyddmh", portal.getComponent().getPackageName());
    }

    @Test
    public void region10006ServiceMenuPairsShortCellsAndWidensLongOrLoneOnes() {
        AppSettings.setAppCode("10006");
        MainActivity activity = open();
        activity.findViewById(R.id.menutwo).performClick();
        RecyclerView menu = (RecyclerView) page(activity).findViewById(R.id.rv_menu);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) menu.getLayoutManager()).getSpanSizeLookup();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View cell = menu.getChildAt(i);
            shown.append(((TextView) cell).getText()).append(':')
                    .append(spans.getSpanSize(menu.getChildAdapterPosition(cell))).append(' ');
        }
        assertEquals("申报缴税:2 增值税申报:1 附加税费申报:1 定期定额户附加税费申报:2 印花税申报:2 居民企业所得税（核定征收）申报:2 残疾人就业保障金申报:2 "
                + "工会经费申报:1 文化事业建设费申报:1 社会保险费申报:1 申报作废:1 税款缴纳:1 社会保险费缴纳:1 灵活就业人员社保费缴纳:2 "
                + "我的待办:2 我的待办:2 税务行政许可:2 延续税务行政许可:1 变更税务行政许可:1 "
                + "增值税一般纳税人转登记小规模纳税人:2 证明与备案:2 非居民企业汇总申报企业所得税证明:2 服务贸易等项目对外支付税务备案:2 "
                + "境内机构和个人发包工程作业或劳务合同款项支付情况备案:2 企业所得税减免备案:2 企业所得税汇总纳税总分机构信息备案:2 税收优惠资格取消（车船税）:2 "
                + "退税申请:2 汇算清缴结算多缴退税:2 误收退税（费）申请:1 入库减免退税申请:1 登记与证明:2 外埠纳税人经营地报验登记:2 "
                + "注销税务登记申请:2 中国税收居民身份证明申请:2 非居民企业汇总缴纳企业所得税申请:2 ", shown.toString());
    }
}

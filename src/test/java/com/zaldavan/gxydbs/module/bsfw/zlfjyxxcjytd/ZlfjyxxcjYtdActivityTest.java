/*
 * Fills ZlfjyxxcjYtdActivity's three sections and its accepting office, submits, and checks the
 * summary. It then presses the edit button, reopens the saved prefilled form, and submits it
 * again. Every helper acts on the single activity built in open(). click() idles the main looper
 * after each click so that posted work has run, while choose() repeats its click until a picker's
 * code table has arrived. The 事项编号 captured after the first submit must appear again after the
 * second, showing that the edit is saved under the same number.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 增量房交易信息采集: the agent, the three sections, the buyers' shares, the save and its summary. */
@RunWith(RobolectricTestRunner.class)
public class ZlfjyxxcjYtdActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Built fresh by open() for each test and read by every helper.
     */
    private Activity activity;

    @Before
    public void open() {
        StandInServer.keepTaxpayerLogin();
        Bsrxx agent = new Bsrxx();
        agent.setBsrxm("王五");
        agent.setSfzjhm("330102199001010012");
        // The agent is placed on GlobalVar before the activity is built; the summary's 纳税人 line
        // later shows this agent's name.
        GlobalVar.getInstance().setBsrxx(agent);
        activity = Robolectric.buildActivity(ZlfjyxxcjYtdActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so views the click adds or
        // changes can be read right afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks the index-th code of the picker once its code table is in. */
    private void choose(int id, int index) throws Exception {
        // The click sits inside the polled lambda. A picker opened before its codes arrived shows
        // an empty list, so it is opened again until the latest dialog lists at least one row.
        StandInServer.await(() -> {
            click(id);
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 0;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        // Resetting clears Robolectric's record of alert dialogs, so the next choose() cannot
        // mistake this dialog for a fresh one and click into a stale list.
        ShadowAlertDialog.reset();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savesTheNewHouseSaleAndShowsItsPrefilledFormNumber() throws Exception {
        click(R.id.tv_submit);
        // With nothing filled, the submit lists every gap, numbered 1 to 4: the office first, then
        // the three sections.
        assertEquals("提示:\n1、业务办理税务机关未选择\n2、请审核\"不动产基本信息\"\n3、请审核\"房屋交易信息\"\n4、请审核\"买方信息\"",
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString());
        AnimDialogHelper.dismiss();

        click(R.id.tv_bdcjbxx_wc);
        // The picks run in this order: 行政区划, then 街道, then the office. After reopening, the street
        // at index 0 is expected to read 清波街道.
        choose(R.id.tv_zlf_xzqh, 2);
        choose(R.id.tv_zlf_jdxz, 0);
        choose(R.id.tv_zlf_fwsdswjg, 2);
        click(R.id.btn_zlf_bdcjbxx_save);
        // Saving without the developer's name is refused; once the name is typed, the same save
        // marks the section 已完成.
        assertEquals("请填写开发企业名称", ShadowToast.getTextOfLatestToast());
        type(R.id.et_zlf_kfqymc, "示例房地产开发有限公司");
        click(R.id.btn_zlf_bdcjbxx_save);
        assertEquals("已完成", text(R.id.tv_bdcjbxx_wc));

        click(R.id.tv_fwjyxx_wc);
        // Each of the three pickers takes its first row, and each choose() waits for its own list.
        for (int id : new int[]{R.id.tv_zlf_qszyfs, R.id.tv_zlf_qszydx, R.id.tv_zlf_qszyyt}) {
            choose(id, 0);
        }
        type(R.id.tv_zlf_htqdrq, "2025-11-20");
        type(R.id.et_zlf_jyjg, "2400000");
        type(R.id.et_zlf_fwdz, "杭州市上城区示例路8号3幢1201室");
        type(R.id.et_zlf_jzmj, "120");
        click(R.id.btn_zlf_fwjyxx_save);

        click(R.id.tv_mfxx_wc);
        type(R.id.et_jyf_xm, "李四");
        choose(R.id.tv_zjzl, 0);
        type(R.id.et_jyf_zjhm, "330102198502020022");
        type(R.id.et_jyf_szfe, "60");
        click(R.id.btn_jyf_add);
        click(R.id.btn_jyf_save);
        // A single buyer with a 60 share sums to 60, not 100, so the save is refused. The second
        // buyer below adds 40, and 60 + 40 = 100 lets the same save pass.
        assertEquals("买方所占份额之和应为100", ShadowToast.getTextOfLatestToast());
        type(R.id.et_jyf_xm, "李小四");
        choose(R.id.tv_zjzl, 0);
        type(R.id.et_jyf_zjhm, "330102201001010018");
        type(R.id.et_jyf_szfe, "40");
        click(R.id.btn_jyf_add);
        click(R.id.btn_jyf_save);
        assertEquals("已完成", text(R.id.tv_mfxx_wc));

        click(R.id.tv_ywblswjg);
        // type 1 hands over the office's name and code
        android.widget.ListView offices = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
        // The office list fills asynchronously, so its adapter is polled until it is non-empty
        // before any row is clicked.
        StandInServer.await(() -> offices.getAdapter() != null && !offices.getAdapter().isEmpty());
        // Positions 0, 1 and 0 are clicked in turn on the same ListView, with no wait between
        // clicks. The office name is checked only after all three.
        for (int position : new int[]{0, 1, 0}) {
            offices.performItemClick(null, position, 0);
        }
        assertEquals("西湖区税务局", text(R.id.tv_ywblswjg));
        click(R.id.tv_submit);
        // The summary view appears only after a successful submit, so its presence is what the
        // test waits for.
        StandInServer.await(() -> activity.findViewById(R.id.tv_ytdhzcx) != null);
        String summary = text(R.id.tv_ytdhzcx);
        assertTrue(summary, summary.startsWith("提交成功") && summary.contains("事项：增量房交易信息采集\n纳税人：王五"));
        // (?s) lets .* span the summary's line breaks, and the group keeps the label with its \w+
        // number. If the pattern does not match, replaceAll returns the summary unchanged.
        String number = summary.replaceAll("(?s).*(事项编号：\\w+).*", "$1");

        // 修改预填单: the buyers and the developer come back where they were, and it is saved again under its number
        click(R.id.btn_clfytdhzcx_xg);
        // Editing reloads the saved case; the buyer section's status returns only once that data
        // is in, so it is polled.
        StandInServer.await(() -> "已完成".equals(text(R.id.tv_mfxx_wc)));
        assertEquals("西湖区税务局", text(R.id.tv_ywblswjg));
        click(R.id.tv_mfxx_wc);
        // Two rows in the buyer list show that both buyers came back, not only the last one added.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.ll_jyf_list)).getChildCount());
        // Back leaves the buyer section so that the property section can be opened.
        activity.onBackPressed();
        click(R.id.tv_bdcjbxx_wc);
        StandInServer.await(() -> "清波街道".equals(text(R.id.tv_zlf_jdxz)));
        assertEquals("示例房地产开发有限公司", text(R.id.et_zlf_kfqymc));
        click(R.id.btn_zlf_bdcjbxx_save);
        click(R.id.tv_submit);
        StandInServer.await(() -> activity.findViewById(R.id.tv_ytdhzcx) != null);
        // The resubmitted summary must contain the number captured after the first submit.
        assertTrue(text(R.id.tv_ytdhzcx).contains(number));
    }
}

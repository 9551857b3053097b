/*
 * Collects 二手房交易信息采集 on one activity whose sections are fragments. open logs in, sets the agent,
 * and waits for a code list. The helpers click, type, or choose and then run the main looper. The
 * first test fills in the office, the four sections, and the parties, then submits. It reloads the
 * saved form from the service by sxid, then edits and resaves it under the same sxid. The second
 * test sets the sections' static state directly to reach the share checks. The third feeds the
 * ID-card camera result into the agent fields.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 二手房交易信息采集: the agent, the four sections, the share check, the save and its summary. */
@RunWith(RobolectricTestRunner.class)
public class FcjyxxcjActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private ActivityController<fcjyxxcjActivity> controller;
    private Activity activity;

    @Before
    public void open() throws Exception {
        StandInServer.keepTaxpayerLogin();
        Bsrxx agent = new Bsrxx();
        agent.setBsrxm("王五");
        // The agent is set before the activity is built and comes back as dlrxm in the saved form.
        GlobalVar.getInstance().setBsrxx(agent);
        controller = Robolectric.buildActivity(fcjyxxcjActivity.class).setup();
        activity = controller.get();
        // Tests start only after the fragment's static DM_SB_SCFCQDFS list has been filled.
        StandInServer.await(() -> !fcjyxxcjNewFragment.DM_SB_SCFCQDFS.isEmpty());
    }

    @After
    public void close() {
        controller.destroy();
    }

    /**
     * Running the main looper after each click lets posted section switches and dialogs take
     * effect before the next lookup.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void choose(int id, int index) {
        com.zaldavan.gxydbs.module.bsfw.FormFlow.choose(activity.findViewById(id), index);
    }

    /**
     * Adds one party to the section shown, with the same value as its share and its trade ratio.
     */
    private void addParty(String name, String share) {
        type(R.id.et_jyf_xm, name);
        choose(R.id.tv_zjzl, 0);
        type(R.id.et_jyf_zjhm, "330102198502020022");
        type(R.id.et_jyf_szfe, share);
        type(R.id.et_jyf_jybl, share);
        click(R.id.btn_jyf_add);
    }

    @Test
    public void savesTheSaleAndShowsItsPrefilledFormNumber() throws Exception {
        click(R.id.tv_slswjg);
        ListView offices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
        StandInServer.await(() -> offices.getAdapter() != null && !offices.getAdapter().isEmpty());
        // The dialog's list is clicked at position 0 three times before the chosen office appears
        // in tv_slswjg.
        for (int position : new int[]{0, 0, 0}) {
            offices.performItemClick(null, position, 0);
        }
        assertEquals("上城区税务局", ((TextView) activity.findViewById(R.id.tv_slswjg)).getText().toString());
        type(R.id.et_sfzhm, "330102199001010012");
        click(R.id.btn_fcjyxx_next);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fcjyxx).getVisibility());

        click(R.id.clfjyxxcjytd_ll_fwjbxx);
        // District index 2 and street index 0 come back later as 清波街道 and jdxzDm 330102001.
        choose(R.id.tv_fwjbxx_xzqh, 2);
        choose(R.id.tv_fwjbxx_jdxz, 0);
        type(R.id.et_fwjbxx_tdfwdz, "杭州市上城区清波街道示例小区1幢101室");
        click(R.id.btn_fwjbxx_save);
        assertEquals("已完成", ((TextView) activity.findViewById(R.id.clfjyxxcjytd_tv_fwjbxx)).getText().toString());

        click(R.id.clfjyxxcjytd_ll_fwjyxx);
        for (int id : new int[]{R.id.tv_fwjyxx_qszydx, R.id.tv_fwjyxx_qszyyt, R.id.tv_fwjyxx_qszylb}) {
            choose(id, 0);
        }
        type(R.id.tv_fwjyxx_htqdsj, "2025-11-20");
        type(R.id.et_fwjyxx_mj, "89.5");
        type(R.id.et_fwjyxx_jyjg, "1200000");
        click(R.id.btn_fwjyxx_save);

        click(R.id.clfjyxxcjytd_ll_buyxx);
        addParty("李四", "100");
        click(R.id.btn_jyf_save);
        click(R.id.clfjyxxcjytd_ll_salexx);
        // Sellers' 60 + 40 match the buyer's 100, as the submit check requires.
        addParty("赵六", "60");
        addParty("钱七", "40");
        click(R.id.btn_jyf_save);
        assertEquals("已完成", ((TextView) activity.findViewById(R.id.clfjyxxcjytd_tv_salexx)).getText().toString());

        click(R.id.btn_submit);
        StandInServer.await(() -> activity.findViewById(R.id.tv_ytdhzcx) != null);
        String summary = ((TextView) activity.findViewById(R.id.tv_ytdhzcx)).getText().toString();
        assertTrue(summary, summary.startsWith("提交成功") && summary.contains("事项：二手房交易信息采集\n纳税人：示例商贸有限公司"));

        // What reached the service loads back by the prefilled form's number
        ClfytdhzcxFragment result = (ClfytdhzcxFragment) ((fcjyxxcjActivity) activity).getSupportFragmentManager().getFragments().get(1);
        // The result fragment's ytdobj argument carries the sxid that the summary prints.
        String sxid = ((DzswjYtdSxxxlb) result.getArguments().getSerializable("ytdobj")).getSxid();
        assertTrue(summary.contains("事项编号：" + sxid));
        final Map<String, Object> loaded = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
        params.put("s", "<sxid>" + sxid + "</sxid>");
        // Reads the saved form straight from the service. Either callback fills loaded, so the
        // wait also ends on an error, with the detail stored under error.
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(null) {
            @Override
            public void onSuccess(Object data) {
                loaded.putAll((Map<String, Object>) data);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                loaded.put("error", detail);
            }
        });
        StandInServer.await(() -> !loaded.isEmpty());
        assertEquals("王五", ((Map) loaded.get("dzswjYtdSxVO")).get("dlrxm"));
        Map response = (Map) ((Map) loaded.get("DzswjYtdQtxxVO")).get("response");
        Map house = (Map) ((Map) ((Map) ((Map) response.get("fcjycjbdywbw")).get("fcjycjbd")).get("fyjyxxGrid")).get("fyjyxxGridlb");
        assertEquals("1200000", ((Map) house.get("SBCxsFcjycjxxVO")).get("jyjg"));
        assertEquals("330102001", ((Map) house.get("SBCxsFyjbxxVO")).get("jdxzDm"));
        List sellers = (List) ((Map) house.get("zrfnsrxxGrid")).get("zrfnsrxxGridlb");
        // Sellers keep the order in which they were added, so the second one added is at index 1.
        assertEquals("钱七", ((Map) sellers.get(1)).get("nsrmc"));

        // 修改预填单: the form reloads by its number, each section must be looked at, and it is saved again under it
        click(R.id.btn_clfytdhzcx_xg);
        StandInServer.await(() -> "1200000".equals(((TextView) activity.findViewById(R.id.et_jyjg)).getText().toString()));
        click(R.id.btn_fcjyxx_next);
        click(R.id.btn_submit);
        // After 修改预填单, submit is refused until each section has been opened again, starting with
        // 房屋基本信息.
        assertEquals("请先查阅需要修改的房屋基本信息", ShadowToast.getTextOfLatestToast());
        click(R.id.clfjyxxcjytd_ll_fwjbxx);
        // Opening the section loads its street choice back from the saved form.
        StandInServer.await(() -> "清波街道".equals(((TextView) activity.findViewById(R.id.tv_fwjbxx_jdxz)).getText().toString()));
        click(R.id.btn_fwjbxx_save);
        int[][] sections = {{R.id.clfjyxxcjytd_ll_fwjyxx, R.id.btn_fwjyxx_save}, {R.id.clfjyxxcjytd_ll_buyxx, R.id.btn_jyf_save},
                {R.id.clfjyxxcjytd_ll_salexx, R.id.btn_jyf_save}};
        for (int[] section : sections) {
            click(section[0]);
            click(section[1]);
        }
        // Resaving the seller section leaves two sellers, not four.
        assertEquals(2, fcjyxxcjNewFragment.saledata.size());
        click(R.id.btn_submit);
        StandInServer.await(() -> activity.findViewById(R.id.tv_ytdhzcx) != null);
        assertTrue(((TextView) activity.findViewById(R.id.tv_ytdhzcx)).getText().toString().contains("事项编号：" + sxid));
    }

    @Test
    public void savesOnlyWhenAllSectionsAreDoneAndBothSidesHoldTheSameShares() {
        click(R.id.btn_submit);
        assertEquals("请填写未完成信息", ShadowToast.getTextOfLatestToast());
        // Sets the four sections' static status fields to 2 without filling them in, so that only
        // the share checks can refuse.
        fwjbxxFragment.jbxxzt = fwjyxxFragment.mStatu = buyxxFragment.buyStatue = saleFragment.saleStatue = 2;
        buyxxFragment.buyBl = buyxxFragment.buyJY = 100;
        // Buyers hold 100 and sellers 60, so the share check fails first. Once shares match, trade
        // ratios of 100 against 50 fail the ratio check.
        saleFragment.saleBl = 60;
        saleFragment.saleJY = 100;
        click(R.id.btn_submit);
        assertEquals("买方所占份额之和应等于卖方所占份额之和", ShadowToast.getTextOfLatestToast());
        saleFragment.saleBl = 100;
        saleFragment.saleJY = 50;
        click(R.id.btn_submit);
        assertEquals("买方交易比例之和应等于卖方交易比例之和", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsTheAgentFromTheIdCardPhoto() throws Exception {
        // A text file named pic.jpg is written to the app's files directory before the camera
        // screen runs. The test then expects its name and idNumber values in the agent fields.
        java.nio.file.Files.write(new java.io.File(activity.getFilesDir(), "pic.jpg").toPath(),
                "name=孙八\nidNumber=330102199001010012\n".getBytes("UTF-8"));
        click(R.id.tv_sfzh);
        android.content.Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity cameraScreen = Robolectric.buildActivity(com.baidu.ocr.ui.camera.CameraActivity.class, camera).setup().get();
        // The camera screen's result code and Intent are passed back by hand to the form that
        // asked for them.
        shadowOf(activity).receiveResult(camera, shadowOf(cameraScreen).getResultCode(), shadowOf(cameraScreen).getResultIntent());
        assertEquals("孙八", ((TextView) activity.findViewById(R.id.et_xm)).getText().toString());
        assertEquals("330102199001010012", ((TextView) activity.findViewById(R.id.et_sfzhm)).getText().toString());
    }
}

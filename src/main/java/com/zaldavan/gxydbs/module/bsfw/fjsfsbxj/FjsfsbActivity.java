/*
 * Loads the surcharge lines due for a period from the server and computes each line's payable,
 * relief and balance on the device. It lists them as text rows and shows the total. The computed
 * rows are kept in rows and reused unchanged by save(), which the submit button can reach only
 * after a load that returned at least one line. After a successful submission, offerPayment()
 * chooses between a plain success notice and an offer to go to the payment screen. It is static so
 * that other declaration screens can call it with their own response.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 附加税费申报：按本期已申报的增值税（计税依据）申报城市维护建设税、教育费附加、地方教育附加。
 * 各项应纳税额为计税依据乘以税率，减征额为应纳税额乘以服务端给出的减征比例（增值税小规模纳税人减半征收）。
 * 所属期由 extras sqq、sqz 给出（增值税申报之后），菜单打开时为本期应申报的所属期。
 */
public class FjsfsbActivity extends BaseActivity {
    private TextView ssqText, hjText;
    private LinearLayout list;
    private View submitButton;
    /**
     * Filled once by the load callback and read by save(); each row is a LinkedHashMap, so its
     * keys iterate in the order they were put.
     */
    private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    private String skssqq, skssqz;

    /**
     * Used when the launching Intent carries no title extra; a subclass may return another title.
     */
    protected String defaultTitle() {
        return "附加税费申报";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fjsfsb);
        String title = getIntent().getStringExtra("title");
        changeTitle(StringUtils.isEmpty(title) ? defaultTitle() : title);
        ssqText = (TextView) findViewById(R.id.tv_fjsf_ssq);
        hjText = (TextView) findViewById(R.id.tv_fjsf_hj);
        list = (LinearLayout) findViewById(R.id.ll_fjsf_list);
        submitButton = findViewById(R.id.btn_fjsf_sb);
        // Stays disabled until a load returns lines, so save() never runs with empty rows or an
        // unset period.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        load(StringUtils.asString(getIntent().getStringExtra("sqq")), StringUtils.asString(getIntent().getStringExtra("sqz")));
    }

    private void load(String sqq, String sqz) {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.SB.FJSSBSQJKJHQQCS");
        // The request body is XML built by string concatenation: sqq and sqz go in as given, and
        // djxh comes from the global session.
        params.put("s", "<SBNsrxxJhVO><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><skssqq>" + sqq
                + "</skssqq><skssqz>" + sqz + "</skssqz><sbsxDm1/><yzpzzlDm/></SBNsrxxJhVO>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                List<Map<String, Object>> items = JSONUtils.getList(((Map) data).get("sbxxGrid"), "sbxxGridlb");
                // An empty list ends here with only a notice, so there are no rows, no period, and
                // the button stays disabled.
                if (items.isEmpty()) {
                    AnimDialogHelper.alertConfirmMessage(FjsfsbActivity.this, "本期没有需要申报的附加税费");
                    return;
                }
                double hj = 0;
                for (Map<String, Object> item : items) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("zsxmDm", item.get("zsxmDm"));
                    row.put("zspmDm", item.get("zspmDm"));
                    row.put("jsyj", NumberUtils.format(item.get("jsyj")));
                    // For example, jsyj 10000, sl1 0.07 and jzbl 0.5 give ynse 700.00, jmse 350.00
                    // and ybtse 350.00. Relief and balance are computed from the already formatted
                    // ynse string, so they start from the rounded payable.
                    row.put("ynse", NumberUtils.format(NumberUtils.multiply(item.get("jsyj"), item.get("sl1"))));
                    row.put("jmse", NumberUtils.format(NumberUtils.multiply(row.get("ynse"), item.get("jzbl"))));
                    row.put("ybtse", NumberUtils.format(NumberUtils.subtract(row.get("ynse"), row.get("jmse"))));
                    rows.add(row);
                    // The total sums the formatted ybtse values, so it equals the sum of the
                    // figures shown on the lines.
                    hj += NumberUtils.toDouble(row.get("ybtse"));
                    TextView text = new TextView(FjsfsbActivity.this);
                    text.setText(item.get("zspmmc") + "：计税依据" + row.get("jsyj") + " × 税率" + item.get("sl1") + " = 应纳税额"
                            + row.get("ynse") + "，减征额" + row.get("jmse") + "，应补（退）税额" + row.get("ybtse"));
                    list.addView(text);
                }
                // The period for the whole declaration is taken from the first line only; the
                // other lines are assumed to share it.
                skssqq = (String) items.get(0).get("skssqq");
                skssqz = (String) items.get(0).get("skssqz");
                ssqText.setText("税款所属期：" + skssqq + " 至 " + skssqz);
                hjText.setText("应补（退）税额合计：" + NumberUtils.format(hj));
                submitButton.setEnabled(true);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.alertErrorMessage(FjsfsbActivity.this, error.getErrorMessage());
            }
        });
    }

    /**
     * Sends the rows exactly as computed at load time, in load order. Each row becomes its own map
     * under key fjssbmxGridlb inside the fjssbmxGrid list, together with djxh and the period from
     * the load response.
     */
    private void save() {
        List<Object> grid = new ArrayList<Object>();
        for (Map<String, Object> row : rows) {
            grid.add(Collections.singletonMap("fjssbmxGridlb", row));
        }
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        vo.put("skssqq", skssqq);
        vo.put("skssqz", skssqz);
        vo.put("fjssbmxGrid", grid);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.SB.BCFJSSB");
        params.put("s", XmlUtils.mapToXml(Collections.singletonMap("fjssbVO", vo)));
        AnimDialogHelper.alertProgressMessage(this, "申报提交中");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                // Disabled after success so that the same declaration cannot be submitted a second
                // time from this screen.
                submitButton.setEnabled(false);
                offerPayment(FjsfsbActivity.this, (Map<String, Object>) data);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.alertErrorMessage(FjsfsbActivity.this, error.getErrorMessage());
            }
        });
    }

    /** 申报成功：有应补税额时问是否去缴款（税款缴纳页，凭证序号 pzxh），否则只提示 */
    public static void offerPayment(final BaseActivity activity, final Map<String, Object> result) {
        // The response's ybtse is formatted first, and that same string is both compared and
        // shown. A zero or negative balance therefore only produces a success notice.
        String ybtse = NumberUtils.format(result.get("ybtse"));
        if (NumberUtils.toDouble(ybtse) <= 0) {
            AnimDialogHelper.alertSuccessMessage(activity, "申报成功，应补（退）税额" + ybtse + "元，无需缴款");
            return;
        }
        AnimDialogHelper.alertSuccessCancelMessage(activity, "申报成功，应补（退）税额" + ybtse + "元。是否需要调用网上扣款？",
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        AnimDialogHelper.dismiss();
                        Bundle bundle = new Bundle();
                        // The payment screen receives the submit response's pzxh, converted to a
                        // string, under yzpzxh_param.
                        bundle.putString("yzpzxh_param", String.valueOf(result.get("pzxh")));
                        activity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        AnimDialogHelper.dismiss();
                        // Declining payment closes the calling activity, which ends the
                        // declaration flow there.
                        activity.finish();
                    }
                });
    }
}

/*
 * Fills the shared CkzhzhConfig for one application through remote calls and code-table lookups,
 * and each step reports through its callback. The calls need this order: init first, because it
 * resets the config. When continuing a saved application, loadSxData comes before loadPageData,
 * because loadPageData queries the taxpayer's current accounts only when the account list is still
 * empty. finishLoading comes last, once the accounts are in place. bankName and toMap serve the
 * screens that show and submit accounts.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils;

import android.content.Context;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存款账户账号报告变更的载入：init 开始新的一次办理（税务端日期为申请日期），loadSxData 载入已存申请
 * （config 的 sxid）所报告的账户，loadPageData 载入开户银行，还没有账户时再载入纳税人现有的存款账户，
 * finishLoading 把载入时各账户的选择状态记为修改前的状态。所存申请的报文中账户行在 ckzhbgGrid.ckzhbgGridlb。
 */
public class CkzhzhUtils {

    private static final CkzhzhConfig config = CkzhzhConfig.getInstance();

    public static void init(Context context, final CallbackHandler callback) {
        // The reset runs before the server-time request, so the callback never fires with data
        // left over from an earlier application.
        config.reset();
        DateUtils.getServerTime(context, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                config.setSqrq(time);
                callback.onCallback();
            }
        });
    }

    public static void loadSxData(Context context, final CallbackHandler callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        params.put("s", "<sxid>" + config.getSxid() + "</sxid>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> saved = (Map<String, Object>) ((Map) data).get("DzswjYspXmlsjbVO");
                Map<String, Object> taxML = (Map<String, Object>) saved.get("yspzXmlsj");
                // Saved rows become beans as they are; unlike the queried accounts, they get no
                // bank name filled in here.
                config.setYhzhxx(toBeans(JSONUtils.getList(taxML.get("ckzhbgGrid"), "ckzhbgGridlb")));
                callback.onCallback();
            }
        });
    }

    public static void loadPageData(final Context context, final CallbackHandler callback) {
        DMUtils.queryDmList(context, "dm_gy_yhyywd", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object banks) {
                // The banks are stored before any account query so that bankName can resolve the
                // names of the queried accounts.
                config.setYhyywd((List<Map<String, Object>>) banks);
                // If saved accounts are already loaded, the query is skipped so they are not
                // replaced.
                if (!config.getYhzhxx().isEmpty()) {
                    callback.onCallback();
                    return;
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("tranId", "SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
                // Only the registration number is sent; the validity range tags are left empty.
                params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><yxqq></yxqq><yxqz></yxqz>");
                RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(context) {
                    @Override
                    public void onSuccess(Object data) {
                        List<yhzhxxBean> accounts = toBeans(JSONUtils.getList(((Map) data).get("nsrckzhzhlsxxGrid"), "nsrckzhzhlsxxGrid"));
                        for (yhzhxxBean account : accounts) {
                            account.setYhyywdMc(bankName(account.getYhyywdDm()));
                        }
                        config.setYhzhxx(accounts);
                        callback.onCallback();
                    }
                });
            }
        });
    }

    public static void finishLoading() {
        for (yhzhxxBean account : config.getYhzhxx()) {
            // Copies each account's current selection state into its first state, so any later
            // change by the user differs from the state as loaded.
            account.setFirstState(account.getLastState());
        }
    }

    /** 开户银行（营业网点）代码的名称；不在代码表中时为空 */
    public static String bankName(String yhyywdDm) {
        // Linear search on the code. For example, with banks [{code 001, text A}], bankName("001")
        // gives A and bankName("002") gives the empty string.
        for (Map<String, Object> bank : config.getYhyywd()) {
            if (PbUtils.getString(bank, "code").equals(yhyywdDm)) {
                return PbUtils.getString(bank, "text");
            }
        }
        return "";
    }

    /** 账户的各字段（报文、PDF 用） */
    public static Map<String, Object> toMap(yhzhxxBean account) {
        // The bean goes to JSON and back, so the map keys are the bean's JSON field names.
        return JSONUtils.jsonToMap(JSONUtils.toJson(account));
    }

    private static List<yhzhxxBean> toBeans(List<Map<String, Object>> rows) {
        List<yhzhxxBean> accounts = new ArrayList<yhzhxxBean>();
        for (Map<String, Object> row : rows) {
            // Each row is converted through a JSON round trip; an empty row list gives an empty
            // account list.
            accounts.add(JSONUtils.fromJson(JSONUtils.toJson(row), yhzhxxBean.class));
        }
        return accounts;
    }
}

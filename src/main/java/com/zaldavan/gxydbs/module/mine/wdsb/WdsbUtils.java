/*
 * Helpers for tax-form pages. They turn values into display text, two-decimal amounts and plain
 * numbers, mask ID numbers and pick the name of the person handling the form. Two UI helpers show
 * a code-table picker dialog and fill code names through DMUtils. queryDueSfzrd asks D6666 (tranId
 * SWZJ.HXZG.RD.CXSFZRDXX) for the taxpayer's tax-type records of one levy item. It hands the first
 * due record to the caller, or shows a message instead.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import java.util.Map;
import java.util.List;
import com.zaldavan.gxydbs.utils.DMUtils;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import java.util.HashMap;

/** 申报表单取值：文本、金额、证件号码显示、经办人；本期应申报的税费种认定 */
public class WdsbUtils {

    /** 值的文本；null 为 "" */
    public static String toStr(Object value) {
        return FwjgxxUtils.getInstance().toText(value);
    }

    /** 金额文本：两位小数、四舍五入；空值为 0.00 */
    public static String formatAmount(Object value) {
        return NumberUtils.format(value);
    }

    /** 数值文本（可交给 Double.valueOf）；空值为 "0" */
    public static String toDecimal(Object value) {
        // Trims spaces and removes thousands separators: " 1,234.50 " becomes "1234.50", and null
        // or blank becomes "0". Other text passes through without being checked.
        String s = value == null ? "" : value.toString().trim().replace(",", "");
        return s.length() == 0 ? "0" : s;
    }

    /** 证件号码遮掩显示：保留前 6 位与后 4 位，中间为 * ；不足 11 位时原样 */
    public static String formatIdNumber(String id) {
        // Strings shorter than 11 characters are returned as given. An 18-character ID keeps 6 + 4
        // characters and masks 8, for example 123456********7890.
        if (id == null || id.length() < 11) {
            return id == null ? "" : id;
        }
        StringBuilder sb = new StringBuilder(id.substring(0, 6));
        for (int i = 6; i < id.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(id.substring(id.length() - 4)).toString();
    }

    /** 经办人：选定的办税人，没有时为登录用户的姓名 */
    public static String getJbr() {
        GlobalVar global = GlobalVar.getInstance();
        // Falls back in order: the selected handler's name, then the logged-in user's name, then
        // "".
        if (global == null) {
            return "";
        }
        Bsrxx bsrxx = global.getBsrxx();
        if (bsrxx != null && bsrxx.getBsrxm() != null) {
            return bsrxx.getBsrxm();
        }
        User user = global.getUser_2();
        return user != null && user.getYhxm() != null ? user.getYhxm() : "";
    }

	public static void translateCodes(Context context, String[] tables, String[] codeKeys, String[] columns,
			String[] nameKeys, List<Map<String, Object>> rows, DMUtils.OnDmFinishListener listener) {
		// Passes all arguments unchanged to DMUtils.fillNames, which reports back through the
		// listener.
		DMUtils.fillNames(context, tables, codeKeys, columns, nameKeys, rows, listener);
	}

    /** 从代码表列表中选一项（codeKey、textKey 为代码和名称所在的键），选定后回调代码和名称 */
    public static void showDmDialog(Context context, String title, final String codeKey, final String textKey,
            final List<Map<String, Object>> list, final CallDm callDm) {
        // A null list gives an empty dialog. The tapped index is read back from the same list, so
        // the list must not change while the dialog is open.
        String[] texts = new String[list == null ? 0 : list.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = toStr(list.get(i).get(textKey));
        }
        new AlertDialog.Builder(context).setTitle(title).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callDm.onSelected(toStr(list.get(which).get(codeKey)), toStr(list.get(which).get(textKey)));
            }
        }).show();
    }

    /**
     * 本期应申报的税费种认定：登录纳税人该征收项目（SWZJ.HXZG.RD.CXSFZRDXX）中第一条有税款所属期的
     * （zspmList 不为 null 时须是其中的品目），交给回调；没有时提示“本期没有应申报的”＋name，
     * 查询失败时提示错误，都不回调。
     */
    public static void queryDueSfzrd(final Context context, String zsxmDm, final List<String> zspmList, final String name,
            final CallbackWithObjectHandler callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><zsxmDm>" + zsxmDm + "</zsxmDm>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object data) {
                // Records are scanned in server order. The first one with a non-empty skssqq whose
                // zspmDm is in zspmList (any zspmDm when zspmList is null) is passed on, and the
                // scan stops. The message below appears only when no record matched.
                for (Map<String, Object> rd : JSONUtils.getList(((Map) data).get("sfzrdxxGrid"), "sfzrdxxGridlb")) {
                    if (!StringUtils.isEmpty(rd.get("skssqq")) && (zspmList == null || zspmList.contains(rd.get("zspmDm")))) {
                        callback.onResult(rd);
                        return;
                    }
                }
                AnimDialogHelper.alertConfirmMessage(context, "本期没有应申报的" + name);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // The base onError is not called. The error text is shown in an alert and the
                // callback is never invoked.
                AnimDialogHelper.alertErrorMessage(context, error.getErrorMessage());
            }
        });
    }
}

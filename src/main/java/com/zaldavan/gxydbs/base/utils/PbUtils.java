/*
 * App-wide helpers: toasts and pickers, id generation, reading the current user from GlobalVar, a
 * registry of activities to close together, and persisted settings and saved login fields in one
 * private SharedPreferences file. The settings accessors all go through prefs, and every write
 * uses commit, so it finishes synchronously on the calling thread. showPdf decodes an answer's pdf
 * entry, writes it under the app's files directory in a subfolder chosen by mode, and loads it
 * into a PDFView, creating one inside target when target is not already one.
 */
package com.zaldavan.gxydbs.base.utils;

import java.io.IOException;
import java.io.FileOutputStream;
import java.io.File;
import com.github.barteksc.pdfviewer.PDFView;
import android.view.ViewGroup;
import android.util.Base64;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 公共工具：提示、编号、当前用户代码、保存的登录信息与设置（SharedPreferences 文件 sharedKey）。
 */
public class PbUtils {
    /** 保存设置所用的 SharedPreferences 文件名 */
    public static final String sharedKey = "gxydbs_pb";
    /**
     * Built from the external storage root when the class loads; the liveness, zip and unzip paths
     * all hang off it.
     */
    private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/gxydbs";
    /** 活体检测照片的保存目录 */
    public static final String LIVENESS_IMAGE_PATH = APP_DIR + "/liveness/";
    public static final String zipRootPath = APP_DIR + "/zip";
    public static final String unzipRootPath = APP_DIR + "/unzip";
    /** 登录方式 DLFS 为“01”时不保存任何登录信息 */
    private static final String SAVE_NOTHING = "01";

    /**
     * Holds strong references to every added activity until finishActivities clears the list.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();
    private static final Random random = new Random();

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** map 中 key 的值的文本；没有时为 "" */
    public static String getString(Map<?, ?> map, String key) {
        // A null map, a missing key and a null value all give "".
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }

    /** 新的编号（事项、流程实例等用）：32 位不带连字符的 UUID */
    public static String generateId() {
        // The UUID text is 36 characters; removing its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 新的订单号：时间（到毫秒）加 6 位随机数 */
    public static String generateOrderId() {
        // 17 time digits plus 6 zero-padded random digits, 23 characters in all. Two ids made in
        // the same millisecond collide only if their random parts match, a one-in-a-million
        // chance.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date())
                + String.format(Locale.CHINA, "%06d", random.nextInt(1000000));
    }

    /** 当前登录用户的代码（录入人、修改人代码）：用户 id，没有登录用户时为纳税人识别号 */
    public static String getUserCode() {
        GlobalVar global = GlobalVar.getInstance();
        User user = global == null ? null : global.getUser_2();
        // The user id wins when present; otherwise the taxpayer number from Nsrdjxx is used, and
        // "" when neither exists.
        if (user != null && user.getYhid() != null) {
            return user.getYhid();
        }
        Nsrdjxx nsrdjxx = global == null ? null : global.getNsrdjxx();
        return nsrdjxx != null && nsrdjxx.getNsrsbh() != null ? nsrdjxx.getNsrsbh() : "";
    }

    public static boolean isLoggedIn() {
        return GlobalVar.getInstance() != null && GlobalVar.getInstance().isLogin();
    }

    /** 查询纳税人信息时附带的公共参数 */
    public static String getCommonXmlParams() {
        // Always the same empty djxh element, whatever the session holds.
        return "<djxh></djxh>";
    }

    /** 可否缓存登录过的账户（供切换）：登录方式为不保存时不缓存 */
    public static boolean canCacheAccounts() {
        GlobalVar global = GlobalVar.getInstance();
        // Caching is allowed when there is no GlobalVar. Otherwise only a DLFS of exactly "01"
        // turns it off, and a null DLFS keeps it on.
        return global == null || !SAVE_NOTHING.equals(global.getXtcs().getDLFS());
    }

    /** 记下一个界面，供 finishActivities 一并关闭 */
    public static void addActivity(Activity activity) {
        // Duplicates are not checked; an activity added twice is finished only once, because
        // isFinishing is already true on the second pass.
        activities.add(activity);
    }

    /** 关闭记下的界面（current 除外）并清空记录；flag 为调用处的流程标记 */
    public static void finishActivities(String flag, Activity current) {
        for (Activity activity : activities) {
            // The current activity stays open, but the clear below drops it from tracking as well.
            if (activity != current && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** 行列表的副本：每行是新的 Map，改动副本不影响原表 */
    public static List<Map<String, Object>> copyList(List<Map<String, Object>> list) {
        List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
        if (list != null) {
            for (Map<String, Object> row : list) {
                // Shallow per row: the map is new, but its values are the same objects, so nested
                // maps or lists are still shared with the original. Null rows stay null.
                copy.add(row == null ? null : new HashMap<String, Object>(row));
            }
        }
        return copy;
    }

    /** 从 {code, text} 列表中选一项：文本写入 view，代码存入 view 的 tag；列表还未载入(null)时不弹出 */
    public static void showPickerDialog(Context context, String title, final TextView view,
                                        final List<Map<String, Object>> items) {
        if (items == null) {
            return;
        }
        // Labels come from each row's text entry; a missing text shows as an empty line.
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = getString(items.get(i), "text");
        }
        new AlertDialog.Builder(context).setTitle(title).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same list the labels were built from, so the list must not
                // change while the dialog is open. The tag receives the code as a String, "" when
                // it is missing.
                view.setText(getString(items.get(which), "text"));
                view.setTag(getString(items.get(which), "code"));
            }
        }).show();
    }

    /** 从 {code, text} 列表中选一项，选定后回调代码和名称 */
    public static void showDmDialog(Context context, String title, List<Map<String, Object>> items, CallDm callDm) {
        // Delegates with code and text as the key names for value and label.
        WdsbUtils.showDmDialog(context, title, "code", "text", items, callDm);
    }

    /** 用户名够长时显示头像：state 为 1 时显示，否则隐藏 */
    public static void setHeadImage(ImageView headImage, int state) {
        if (headImage != null) {
            // GONE also removes the image's space from the layout, not just its drawing.
            headImage.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        }
    }

    // ---- 保存的设置与登录信息 ----

    private static SharedPreferences prefs(Context context) {
        // Every setting lives in this one private file, so keys must be unique across all the
        // accessors below.
        return context.getSharedPreferences(sharedKey, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Absent keys read as "", so callers cannot tell a never-saved value from an empty one.
        return prefs(context).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        // commit writes to disk before returning, so a value saved just before the process ends is
        // kept.
        prefs(context).edit().putString(key, value).commit();
    }

    private static boolean getFlag(Context context, String key) {
        // Defaults to true, so remind, voice and shock are on until the user turns them off.
        return prefs(context).getBoolean(key, true);
    }

    private static void putFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** 字号：0 小，1 中（默认），2 大 */
    public static int getFontSize(Context context) {
        return prefs(context).getInt("fontSize", 1);
    }

    public static void setFontSize(Context context, int size) {
        prefs(context).edit().putInt("fontSize", size).commit();
    }

    /** 消息提醒开关（默认开） */
    public static boolean isRemind(Context context) {
        return getFlag(context, "remind");
    }

    public static void setRemind(Context context, boolean on) {
        putFlag(context, "remind", on);
    }

    /** 提醒声音开关（默认开） */
    public static boolean isVoice(Context context) {
        return getFlag(context, "voice");
    }

    public static void setVoice(Context context, boolean on) {
        putFlag(context, "voice", on);
    }

    /** 提醒震动开关（默认开） */
    public static boolean isShock(Context context) {
        return getFlag(context, "shock");
    }

    public static void setShock(Context context, boolean on) {
        putFlag(context, "shock", on);
    }

    /** 手势密码开关（默认关） */
    public static boolean getGesturePwdState(Context context) {
        // Shares the gesturePwd key with saveGesturePwdState but reads with its own default,
        // false, instead of getFlag's true.
        return prefs(context).getBoolean("gesturePwd", false);
    }

    public static void saveGesturePwdState(Context context, boolean on) {
        putFlag(context, "gesturePwd", on);
    }

    /** 季初提示修改密码：“1”提示（默认） */
    public static String getPwdTipFlag(Context context) {
        return prefs(context).getString("pwdTipFlag", "1");
    }

    public static String getRememberName(Context context) {
        return getString(context, "rememberName");
    }

    public static void setRememberName(String value, Context context) {
        putString("rememberName", value, context);
    }

    public static String getRememberPwd(Context context) {
        return getString(context, "rememberPwd");
    }

    public static void setRememberPwd(String value, Context context) {
        putString("rememberPwd", value, context);
    }

    /** 保存的（已加密的）单位用户名 */
    public static String getSavedUserName(Context context) {
        return getString(context, "userName");
    }

    public static void saveUserName(String value, Context context) {
        putString("userName", value, context);
    }

    /** 保存的（已加密的）单位用户密码 */
    public static String getSavedPassword(Context context) {
        return getString(context, "nsrPassword");
    }

    public static void saveNsrPassword(String value, Context context) {
        putString("nsrPassword", value, context);
    }

    public static String getSavedPhone(Context context) {
        return getString(context, "phone");
    }

    public static void setSavedPhone(String value, Context context) {
        putString("phone", value, context);
    }

    public static String getZrrUserName(Context context) {
        return getString(context, "zrrUserName");
    }

    public static void saveZrrUserName(String value, Context context) {
        putString("zrrUserName", value, context);
    }

    public static String getZrrPassword(Context context) {
        return getString(context, "zrrPassword");
    }

    public static void saveZrrPassword(String value, Context context) {
        putString("zrrPassword", value, context);
    }

    public static String getNsrsbh(Context context) {
        return getString(context, "nsrsbh");
    }

    public static void saveNsrsbh(String value, Context context) {
        putString("nsrsbh", value, context);
    }

    public static void saveUserType(String value, Context context) {
        putString("userType", value, context);
    }

    public static String getLoginType(Context context) {
        return getString(context, "loginType");
    }

    /** 自然人的登录信息；退出时存 "" */
    public static void saveZrrLoginInfo(String value, Context context) {
        putString("zrrLoginInfo", value, context);
    }

    /** 单位纳税人的登录信息；退出时存 "" */
    public static void saveNsrLoginInfo(String value, Context context) {
        putString("nsrLoginInfo", value, context);
    }

	/**
	 * mode indexes this array: 0 writes straight into pdf/, and 1 to 3 write into the named
	 * subfolder.
	 */
	private static final String[] PDF_FOLDERS = { "", "sxsq", "sbb", "wdsq" };

	/** Writes the PDF of a D1004 answer to <files>/pdf/<kind>/fileName and shows it in target. */
	public static File showPdf(Object answer, int mode, String fileName, Activity activity, View target) {
		return showPdf(answer, mode, fileName, activity, null, target);
	}

	/** As showPdf; a click on the shown PDF goes to onClick. */
	public static File showPdf(Object answer, int mode, String fileName, Activity activity,
			View.OnClickListener onClick, View target) {
		// answer must be a map whose pdf entry holds the document as Base64 text.
		byte[] pdf = Base64.decode(String.valueOf(((Map) answer).get("pdf")), Base64.DEFAULT);
		File dir = new File(activity.getFilesDir(), "pdf/" + PDF_FOLDERS[mode]);
		File file = new File(dir, fileName);
		try {
			// mkdirs creates any missing parents; an existing directory is left as it is.
			dir.mkdirs();
			// A file with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(file);
			out.write(pdf);
			out.close();
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so the caller sees the failure instead of a
			// viewer loading a missing file.
			throw new IllegalStateException("cannot save " + file, e);
		}
		PDFView pdfView;
		if (target instanceof PDFView) {
			pdfView = (PDFView) target;
		} else {
			// target must then be a ViewGroup; its children are replaced by a full-size PDFView.
			pdfView = new PDFView(activity, null);
			((ViewGroup) target).removeAllViews();
			((ViewGroup) target).addView(pdfView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (onClick != null) {
			pdfView.setOnClickListener(onClick);
		}
		// Loads from the saved file rather than the decoded bytes, and the file is returned so
		// callers can use it again.
		pdfView.fromFile(file).load();
		return file;
	}
}

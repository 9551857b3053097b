/*
 * Shows alert, confirm, progress and consent dialogs through one static AnimAlertDialog shared by
 * the whole class. Each builder calls init first, which dismisses any dialog still held, cancels a
 * running progress timer, creates a fresh dialog for the given type code and stores it. The
 * builder then sets texts and listeners, shows the dialog and returns it. Varargs listeners map by
 * position: the first is the confirm handler and the second the cancel handler; any further ones
 * are ignored. The static show, dismiss and isShowing act on whichever dialog the latest builder
 * created.
 */
package com.zaldavan.gxydbs.base.AnimDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;

import com.zaldavan.gxydbs.module.root.smbs.FinishActivity;
import com.zaldavan.gxydbs.module.root.yhxy.JlYhgzActivity;
import com.zaldavan.gxydbs.module.root.yhxy.JlyszcActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AnimDialogHelper {
    /**
     * Replaced on every init and never reset to null here, so after dismiss it still refers to the
     * last dialog, which show() can display again.
     */
    public static AnimAlertDialog alertDialog = null;
    static Context mContext;
    /**
     * Non-null only from alertProgressMessage until the next init or dismiss, which cancel it and
     * set it back to null.
     */
    static Timer timer = null;

    /**
     * The old dialog is dismissed before the field is overwritten, or it would stay on screen with
     * no handle left to close it. The timer must be cancelled too, because its task reads the
     * static field and would otherwise recolor the new dialog. If the constructor throws, the
     * field keeps the previous, already dismissed dialog.
     */
    private static void init(Context context, int animAlertDialogType) {
        if (alertDialog != null) alertDialog.dismissWithAnimation();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        alertDialog = new AnimAlertDialog(context, animAlertDialogType);
        alertDialog.setCancelable(true);
        mContext = context;
    }

    /**
     * 提示框-只有确定按钮
     */
    public static AnimAlertDialog alertMessage(Context context, String title, AnimAlertDialog.OnAnimDialogClickListener... confirmListener) {
        // With no listener, null is passed, so alertMessage(ctx, "t") shows a dialog whose confirm
        // has no custom handler; with several, only the first is used.
        init(context, 0);
        alertDialog.setTitleText(title)
                .setConfirmClickListener(confirmListener.length == 0 ? null : confirmListener[0])
                .show();
        return alertDialog;
    }

    public static AnimAlertDialog alertMessageWithTitle(Context context, String title, String content, AnimAlertDialog.OnAnimDialogClickListener... confirmListener) {
        init(context, 0);
        alertDialog.setTitleText(title).setContentText(content)
                .setConfirmClickListener(confirmListener.length == 0 ? null : confirmListener[0])
                .show();
        return alertDialog;
    }

    /**
     * 错误提示框-只有确定按钮
     */
    public static AnimAlertDialog alertErrorMessage(Context context, String title, AnimAlertDialog.OnAnimDialogClickListener... confirmListener) {
        // Any exception from building or showing is printed and swallowed, and the method still
        // returns the field, which may be the previous dialog if the constructor failed.
        try {
            init(context, 1);
            alertDialog.setTitleText(title)
                    .setConfirmClickListener(confirmListener.length == 0 ? null : confirmListener[0])
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    public static AnimAlertDialog alertColorErrorMessage(Context context, SpannableString title, AnimAlertDialog.OnAnimDialogClickListener... confirmListener) {
        // Same as alertErrorMessage, but the title is a SpannableString, so styled spans reach the
        // dialog through setColorTitleText.
        try {
            init(context, 1);
            alertDialog.setColorTitleText(title)
                    .setConfirmClickListener(confirmListener.length == 0 ? null : confirmListener[0])
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * 成功提示框-只有确定按钮
     */
    public static AnimAlertDialog alertSuccessMessage(Context context, String title, AnimAlertDialog.OnAnimDialogClickListener... confirmListener) {
        init(context, 2);
        alertDialog.setTitleText(title)
                .setConfirmClickListener(confirmListener.length == 0 ? null : confirmListener[0])
                .show();
        return alertDialog;
    }

    /**
     * 成功提示框-确定/取消
     */
    public static AnimAlertDialog alertSuccessCancelMessage(Context context, String title, AnimAlertDialog.OnAnimDialogClickListener... listeners) {
        init(context, 2);
        alertDialog.setTitleText(title)
                .showCancelButton(true);

        // Zero listeners leaves the dialog's own button behavior, one sets confirm only, and two
        // or more set confirm and cancel; for example, three listeners use the first two.
        if (listeners.length == 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
        } else if (listeners.length > 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
            alertDialog.setCancelClickListener(listeners[1]);
        }
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 提问提示框-只有确定按钮
     */
    public static AnimAlertDialog alertConfirmMessage(Context context, String title, AnimAlertDialog.OnAnimDialogClickListener... confirmListener) {
        init(context, 3);
        alertDialog.setTitleText(title)
                .setConfirmClickListener(confirmListener.length == 0 ? null : confirmListener[0])
                .show();
        return alertDialog;
    }

    /**
     * 提问提示框-确定/取消
     */
    public static AnimAlertDialog alertConfirmCancelMessage(Context context, String title, AnimAlertDialog.OnAnimDialogClickListener... listeners) {
        init(context, 3);
        alertDialog.setTitleText(title)
                .showCancelButton(true);

        if (listeners.length == 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
        } else if (listeners.length > 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
            alertDialog.setCancelClickListener(listeners[1]);
        }
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 提问提示框-确定/取消
     */
    public static AnimAlertDialog alertConfirmCancelMessages(Context context, String title, AnimAlertDialog.OnAnimDialogClickListener... listeners) {
        init(context, 3);
        alertDialog.setTitleText(title)
                .showCancelButton(true);
        // Only the cancel label differs from alertConfirmCancelMessage; it is set before show so
        // the first frame already has it.
        alertDialog.setCancelText("下次再说");
        if (listeners.length == 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
        } else if (listeners.length > 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
            alertDialog.setCancelClickListener(listeners[1]);
        }
        alertDialog.show();
        return alertDialog;
    }
    /**
     * 服务协议与隐私政策确认框-同意/暂不使用
     * */
    public static AnimAlertDialog alertConfirmCancelMessagegg(final Activity context, String title, AnimAlertDialog.OnAnimDialogClickListener... listeners) {
        // Needs an Activity rather than a Context because the default cancel handler finishes it
        // and the link handlers start activities from it.
        init(context, 0);
        alertDialog.setTitleText(title)
                .showCancelButton(true);
        alertDialog.setContentText("请您务必审核阅读，充分理解，‘服务协议’和‘隐私政策’各条款，包括但不限于：为了向您提供安全等服务，我们需要手机您的设备信息、操作日志等个人信息。您可以在‘设置’中查看、变更、删除个人信息并管理您的授权。您可阅读");
        alertDialog.setCancelText("暂不使用");
        alertDialog.setConfirmText("同意");
        // This default cancel handler is replaced at the end if the caller passes two listeners,
        // because the caller's cancel listener is set after it.
        alertDialog.setCancelClickListener(new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                context.finish();
            }
        });
        // The callbacks given to setFwxy and setYszc each start an activity with an explicit
        // Intent from the given Activity, leaving the dialog open.
        alertDialog.setFwxy(new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                Intent intent= new Intent();
                intent.setClass(context, JlYhgzActivity.class);
                context.startActivity(intent);
            }
        });
        alertDialog.setYszc(new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                Intent intent= new Intent();
                intent.setClass(context, JlyszcActivity.class);
                context.startActivity(intent);
            }
        });
        alertDialog.showlbzs(true);
        // Listener mapping runs after the defaults on purpose, so caller-supplied handlers take
        // precedence over the finish-on-cancel default.
        if (listeners.length == 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
        } else if (listeners.length > 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
            alertDialog.setCancelClickListener(listeners[1]);
        }
        alertDialog.show();
        return alertDialog;
    }
    /**
     * 提示框-取消时通知关闭页面
     */
    public static AnimAlertDialog alerConfirmCancety(Context context, String title, String contenty, AnimAlertDialog.OnAnimDialogClickListener... listeners) {
        // Unlike the other two-button builders, this one never calls showCancelButton, so a second
        // listener only takes effect if the type 6 dialog exposes a cancel action on its own.
        init(context, 6);
        alertDialog.setTitleText(title).setContentText(contenty);
        if (listeners.length == 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
        } else if (listeners.length > 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
            alertDialog.setCancelClickListener(listeners[1]);
        }
        alertDialog.show();
        // Called after show, so it acts on the dialog once it is already displayed.
        alertDialog.zhConfirmButton(true);
        // A cancel, such as a back press on this cancelable dialog, sends FinishActivity(true)
        // through EventBus.getDefault().post.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                EventBus.getDefault().post(new FinishActivity(true));
            }
        });
        return alertDialog;
    }
    /**
     * 提示框-呼叫/取消
     */
    public static AnimAlertDialog alertConfirmCancelMessagewithout(Context context, String title, String contenty, AnimAlertDialog.OnAnimDialogClickListener... listeners) {
        // The button labels are fixed here; only the title and content come from the caller.
        init(context, 0);
        alertDialog.setTitleText(title).setContentText(contenty)
                .showCancelButton(true)
                .setConfirmText("呼叫")
                .setCancelText("取消");
        if (listeners.length == 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
        } else if (listeners.length > 1) {
            alertDialog.setConfirmClickListener(listeners[0]);
            alertDialog.setCancelClickListener(listeners[1]);
        }
        alertDialog.show();
        return alertDialog;
    }

    public static AnimAlertDialog alertProgressMessage(Context context, String... titles) {
        init(context, 5);
        // Only the first title is used; with none, the title stays whatever the dialog sets by
        // default.
        if (titles.length > 0) alertDialog.setTitleText(titles[0]);//设置标题
        alertDialog.show();

        // Recolors the progress bar every 800 ms, starting 800 ms after show. The task runs on the
        // Timer thread and keeps running until dismiss or the next alert cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // nextInt(0x00ffffff) returns 0 through 0xfffffe, and the OR forces full alpha;
                // for example, 0x12ab34 becomes 0xff12ab34.
                int ranColor = 0xff000000 | new Random().nextInt(0x00ffffff);//随机颜色
                if (alertDialog != null)
                    alertDialog.getProgressHelper().setBarColor(ranColor);
            }
        }, 800, 800);

        return alertDialog;
    }

    /**
     * Redisplays the most recent dialog, including one already dismissed; does nothing if no
     * builder has run yet.
     */
    public static void show() {
        if (alertDialog != null) alertDialog.show();
    }

    /**
     * The dialog reference is kept so show() still works; the timer is cancelled, purged and
     * nulled so a later init does not cancel it again.
     */
    public static void dismiss() {
        if (alertDialog != null) alertDialog.dismissWithAnimation();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Returns false before any builder has run; after that it reports the stored dialog's own
     * state, even for a dismissed one.
     */
    public static boolean isShowing() {
        return alertDialog == null ? false : alertDialog.isShowing();
    }
}

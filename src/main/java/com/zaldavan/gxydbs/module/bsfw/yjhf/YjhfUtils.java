/*
 * Lets a skin override the app's images. Each lookup first tries a PNG named after the image in a
 * package-named folder on external storage, and falls back to the app drawable of the same name
 * when that PNG is missing. getBitmap is the only place the path is built. getThemeDrawable,
 * setThemeImage and setDrawable build on it. initTabs checks yjhfzt to decide whether the tab
 * icons are replaced at all.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldavan.gxydbs.base.model.GlobalVar;

import java.io.File;

/**
 * 易捷回访 skins: the skin that MotiveActivity chose and unzipped to the external storage folder of
 * the package; its images stand in for the app's drawables of the same name.
 */
public class YjhfUtils {

    /** The chosen skin, 0 the built-in one (MainActivity reads it from the "status" preferences). */
    public static int yjhfzt = 0;
    public static int currentSkin = 0;
    /** Cleared when a skin is chosen, so that MainActivity rebuilds its tabs on resume. */
    public static boolean tabsRefreshed = true;

    /** The skin image of that name, or null when no skin holds it. */
    public static Bitmap getBitmap(String filename) {
        // Example: the name "tab1" resolves to the external storage root, then the package name,
        // then tab1.png.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + GlobalVar.getInstance().getPackageName() + "/" + filename + ".png");
        // A null name returns null before the existence check; a missing file also returns null.
        return filename != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** The skin image of that name, else the app's drawable of that name. */
    public static Drawable getThemeDrawable(Context context, String filename) {
        Bitmap bitmap = getBitmap(filename);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        // getIdentifier returns 0 when the app has no drawable of that name, and the method then
        // returns null.
        int id = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static void setThemeImage(String filename, ImageView view, Context context, int resId) {
        Bitmap bitmap = getBitmap(filename);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (resId != 0) {
            view.setImageResource(resId);
        }
    }

    /** Sets the image as the text's compound drawable: location 0 left, 1 top, 2 right, 3 bottom. */
    public static void setDrawable(Context context, String filename, int location, TextView view) {
        Drawable drawable = getThemeDrawable(context, filename);
        if (drawable == null) {
            return;
        }
        // location must be 0 to 3; only that slot is replaced, and the other three drawables are
        // set back unchanged.
        Drawable[] drawables = view.getCompoundDrawables();
        drawables[location] = drawable;
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Passes straight through to setDrawable with the same arguments.
     */
    public static void setThemeTextDrawable(Context context, String filename, int location, TextView view) {
        setDrawable(context, filename, location, view);
    }

    /**
     * Checks the tab at index; with a skin chosen, each tab shows the skin's images "tabN" (checked)
     * and "tabN_un".
     */
    public static void initTabs(Activity activity, RadioButton one, RadioButton two, RadioButton three,
                                RadioButton four, int index) {
        RadioButton[] tabs = {one, two, three, four};
        if (yjhfzt != 0) {
            for (int i = 0; i < tabs.length; i++) {
                Drawable checked = getThemeDrawable(activity, "tab" + (i + 1));
                Drawable unchecked = getThemeDrawable(activity, "tab" + (i + 1) + "_un");
                // A tab is changed only when both its checked and unchecked images exist;
                // otherwise it keeps its own drawable.
                if (checked != null && unchecked != null) {
                    // The order of addState matters: the first matching state wins, and the empty
                    // state matches everything, so it must come last.
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_checked}, checked);
                    states.addState(new int[]{}, unchecked);
                    tabs[i].setCompoundDrawablesWithIntrinsicBounds(null, states, null, null);
                }
            }
        }
        // index must be 0 to 3; the tab is checked whether or not a skin is in use.
        tabs[index].setChecked(true);
    }
}

/*
 * Keeps one shared theme colour and the views that follow it. Register reloads the saved value
 * from the "Theme" preferences into the static themeColor, calls the listener once with it and
 * adds it to the list; a listener already in the list is ignored, and unregister removes it.
 * saveColor writes a new value to GlobalVar's preference and to the "Theme" preferences. It then
 * calls dispatchColor to push the value to every registered listener.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldavan.gxydbs.base.model.GlobalVar;

import java.util.ArrayList;
import java.util.List;

public class ColorManager {

    public static int themeColor;
    private static ColorManager instance;
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private int currentColor = ColorManager.themeColor;


    public static ColorManager getInstance() {
        if (instance == null) {
            instance = new ColorManager();
            return instance;
        } else {
            return instance;
        }
    }


    public void register(OnColorChangedListener listener, Context context) {
        if (!listeners.contains(listener)) {
            SharedPreferences sp = context.getSharedPreferences("Theme", Context.MODE_PRIVATE);
            int temp = sp.getInt("color", 0);//如果拿到的值是0，那么该数值会赋值为0.
            if (temp == 0) {
                ColorManager.themeColor = 0;
            } else {
                ColorManager.themeColor = temp;
            }
            currentColor = ColorManager.themeColor;
            if (listener != null) {
                listener.onColorChanged(currentColor);
                listeners.add(listener);
            }
        }
    }

    public void unregister(OnColorChangedListener listener) {
        listeners.remove(listener);
    }

    public void dispatchColor(int color) {
        // Skips when the value equals the last one registered or dispatched, so saving the same
        // colour twice notifies no one. Because register also updates currentColor, a later save
        // of that same value can be a no-op.
        if (this.currentColor == color) {
            return;
        }
        currentColor = color;
        for (OnColorChangedListener listener : listeners) {
            if (listener != null) {
                listener.onColorChanged(color);
            }
        }

    }

    public void saveColor(Context context, int color) {
        GlobalVar.mPreference.setThemeColor(color);
        SharedPreferences sp = context.getSharedPreferences("Theme", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("color", color);
        edit.commit();
        dispatchColor(color);
    }


}

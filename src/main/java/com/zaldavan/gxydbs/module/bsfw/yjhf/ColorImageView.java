/*
 * Swaps this image for a themed one. Attaching registers with ColorManager, which calls
 * onColorChanged at once, and detaching unregisters. On a non-zero theme it resolves the drawable
 * named by XML attribute index 3 to a resource id through the app's Resources. It then hands the
 * name, the view and the id to YjhfUtils.setThemeImage.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;

public class ColorImageView extends ImageView implements OnColorChangedListener {
    Context context;
    String filename;

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.test);
        filename = arr.getString(3);
    }

    public ColorImageView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onColorChanged(int color) {
        if (color == 0) {
            return;
        } else {
            // Only NumberFormatException and Resources.NotFoundException are caught and printed;
            // any other exception reaches the caller.
            try {
                String packageName = GlobalVar.getInstance().getPackageName();//获取包名
                // getIdentifier returns 0 when no drawable has that name, so setThemeImage can
                // receive id 0. With the one- or three-argument constructor, filename is null and
                // the name looked up ends in "null".
                int i = GlobalVar.getInstance().getResources().getIdentifier(packageName + ":drawable/" + filename, null, null);
                YjhfUtils.setThemeImage(filename, this, context, i);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ColorManager.getInstance().register(this, getContext());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}

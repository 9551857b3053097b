/*
 * Paints this layout's background a solid theme colour. Attaching registers with ColorManager,
 * which calls onColorChanged at once, and detaching unregisters. A zero theme uses #168DE9; any
 * other value reads key A6 from the "status" preferences with that same default.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;
import com.zhy.autolayout.AutoLinearLayout;

public class ColorLinearLayout extends AutoLinearLayout implements OnColorChangedListener {
    Context context;
    String ColorValues="A6";

    public ColorLinearLayout(Context context) {
        super(context);
        this.context= context;
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        context.obtainStyledAttributes(attrs, R.styleable.test);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context= context;
    }




    @Override
    public void onColorChanged(int color) {
        // Whatever the current background, both paths end with setBackgroundColor, which installs
        // a ColorDrawable, so after the first call later calls skip this branch.
        if(getBackground()!=null&&!(getBackground()instanceof ColorDrawable)){
            if(color!=0){
                SharedPreferences status= context.getSharedPreferences("status",Context.MODE_PRIVATE);
                String colorValues=status.getString(ColorValues,"#168DE9");
                this.setBackgroundColor(getResources().getColor(R.color.transparent));
                // If the stored string is not a valid colour, parseColor throws here and the
                // background stays at the transparent colour just set.
                this.setBackgroundColor(Color.parseColor(colorValues));
            }else{
                this.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.setBackgroundColor(Color.parseColor("#168DE9"));
            }
            return;
        }
        // Reached when there is no background or it is already a solid colour; the colour is
        // chosen the same way as above.
        if(color!=0){
            SharedPreferences status= context.getSharedPreferences("status",Context.MODE_PRIVATE);
            String colorValues=status.getString(ColorValues,"#168DE9");
            this.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.setBackgroundColor(Color.parseColor(colorValues));
        }else{
            this.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.setBackgroundColor(Color.parseColor("#168DE9"));
        }
    }



    @Override
    protected void onAttachedToWindow() {
        ColorManager.getInstance().register(this,getContext());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }


}

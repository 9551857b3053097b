/*
 * Turns a touch into an ordered path of point indices: onTouchEvent adds each point the finger
 * comes near, at most once, onDraw paints the points and the lines joining them, and finger up
 * hands the path to the listener as a string. The stored password under KEY is kept apart from the
 * path on screen.
 */
package com.zaldavan.gxydbs.widget.thirdparty.locuspwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码盘：3×3 个点，手指划过的点依次连成密码（点的序号 0–8 连成的字符串），抬起时交给 OnCompleteListener。
 * 设定的密码保存在设置文件的 "gesturePassword" 中。
 */
public class LocusPassWordView extends View {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    private static final String KEY = "gesturePassword";
    /**
     * Indices in the order touched; cleared at each new touch and by clearPassword.
     */
    private final List<Integer> path = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCompleteListener listener;

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public boolean isPasswordEmpty() {
        return StringUtil.isEmpty(PbUtils.getString(getContext(), KEY));
    }

    public boolean verifyPassword(String password) {
        // Plain string equality, so order matters: 012 and 210 differ.
        return PbUtils.getString(getContext(), KEY).equals(password);
    }

    /** 设定新密码；"" 去掉密码 */
    public void resetPassWord(String password) {
        PbUtils.putString(KEY, password, getContext());
    }

    /** 清除盘上划过的轨迹 */
    public void clearPassword() {
        path.clear();
        invalidate();
    }

    private float cellSize() {
        // The grid fills a square of the shorter side at the top left; a 600×900 view gives cells
        // of 200.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        // Point n sits in column n % 3 and row n / 3; point 5 in a 600 px square is at (500, 300).
        return (point % 3 + 0.5f) * cellSize();
    }

    private float centerY(int point) {
        return (point / 3 + 0.5f) * cellSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.clear();
        }
        for (int point = 0; point < 9; point++) {
            // A point joins when the touch is within a third of a cell of its centre, twice the
            // drawn radius.
            if (!path.contains(point) && Math.hypot(event.getX() - centerX(point), event.getY() - centerY(point)) < cellSize() / 3) {
                path.add(point);
            }
        }
        // A tap between points leaves the path empty and reports nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && !path.isEmpty() && listener != null) {
            StringBuilder password = new StringBuilder();
            for (int point : path) {
                password.append(point);
            }
            listener.onComplete(password.toString());
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int point = 0; point < 9; point++) {
            paint.setColor(path.contains(point) ? Color.rgb(33, 150, 243) : Color.GRAY);
            canvas.drawCircle(centerX(point), centerY(point), cellSize() / 6, paint);
        }
        paint.setColor(Color.rgb(33, 150, 243));
        // Lines join consecutive entries, so they follow the order touched, not grid neighbours.
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), paint);
        }
    }
}

/*
 * Header-bar helper. The constructor looks up the title TextView and the left and right Buttons
 * once inside the given ViewGroup, and the getters return those same instances for callers to
 * configure.
 */
package com.fenmedor.hmss.views;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenmedor.hmss.R;

public class HeadView {
    private ViewGroup mViewGroup;
    //标题
    private TextView tv_title;
    //左边按钮
    private Button btn_left;
    //右边按钮
    private Button btn_right;
    public HeadView(ViewGroup vg) {
        this.mViewGroup = vg;

        // Lookups search only within vg. An id missing from that layout leaves the field null, and
        // its getter then returns null.
        tv_title = (TextView) mViewGroup.findViewById(R.id.head_view_title);
        btn_left = (Button) mViewGroup.findViewById(R.id.head_view_left);
        btn_right = (Button) mViewGroup.findViewById(R.id.head_view_right);
    }

    public TextView getTitleView() {
        return tv_title;
    }

    public Button getBtnLeft() {
        return btn_left;
    }

    public Button getBtnRight() {
        return btn_right;
    }
}

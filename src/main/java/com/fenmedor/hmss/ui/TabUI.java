/*
 * Hosts four activities as tabs, switched from a bar of four radio buttons. onCreate registers
 * this activity as each button's click listener and adds tabs tagged home, book, work and publish.
 * onClick maps the clicked button to one of those tags, so the tag strings in both methods must
 * match. Back is intercepted so the app exits only on a second press within two seconds.
 */
package com.fenmedor.hmss.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.ui.announcement.AnnouncementUI;
import com.fenmedor.hmss.ui.mine.MyUI;
import com.fenmedor.hmss.ui.recommend.RecommendUI;
import com.fenmedor.hmss.ui.search.SearchUI;
import com.fenmedor.hmss.utils.Log;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TabUI extends TabActivity implements View.OnClickListener {
    private RadioButton rb_tab_tonggao;
    private RadioButton rb_tab_search;
    private RadioButton rb_tab_recommend;
    private RadioButton rb_tab_my;
    private TabHost tabHost;
    private long exitTime = 0;//退出时间
    /**
     * Static, so it lives beyond any one TabUI instance; each onCreate appends the current
     * activity, and nothing in this class removes it.
     */
    public static List<Activity> baseUIlist = new ArrayList<Activity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_tab);
        ViewUtils.inject(this);
        // 向集合添加
        baseUIlist.add(this);
        // 初始化界面控件
        rb_tab_tonggao = (RadioButton) findViewById(R.id.rb_tab_tonggao);
        rb_tab_tonggao.setOnClickListener(this);
        rb_tab_search = (RadioButton) findViewById(R.id.rb_tab_search);
        rb_tab_search.setOnClickListener(this);
        rb_tab_recommend = (RadioButton) findViewById(R.id.rb_tab_recommend);
        rb_tab_recommend.setOnClickListener(this);
        rb_tab_my = (RadioButton) findViewById(R.id.rb_tab_my);
        rb_tab_my.setOnClickListener(this);
        // Tabs are added in this order, so "home" is index 0 and is the tab shown first.
        tabHost = getTabHost();
        Intent intent = new Intent().setClass(this, AnnouncementUI.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("home").setIndicator("通告").setContent(intent);
        tabHost.addTab(spec);
        // BOOK
        intent = new Intent().setClass(this, SearchUI.class);
        spec = tabHost.newTabSpec("book").setIndicator("搜索").setContent(intent);
        tabHost.addTab(spec);
        // WORK
        intent = new Intent().setClass(this, RecommendUI.class);
        spec = tabHost.newTabSpec("work").setIndicator("推荐").setContent(intent);
        tabHost.addTab(spec);
        intent = new Intent().setClass(this, MyUI.class);
        spec = tabHost.newTabSpec("publish").setIndicator("我的").setContent(intent);
        tabHost.addTab(spec);

    }

    /**
     * 切换选项卡
     */
    @Override
    public void onClick(View v) {
        // Unchecks every button except the clicked one. For example, clicking search clears
        // tonggao, recommend and my, and search stays checked from its own click.
        if (v.getId() != R.id.rb_tab_tonggao) {
            rb_tab_tonggao.setChecked(false);

        }
        if (v.getId() != R.id.rb_tab_search) {
            rb_tab_search.setChecked(false);
        }
        if (v.getId() != R.id.rb_tab_recommend) {
            rb_tab_recommend.setChecked(false);

        }
        if (v.getId() != R.id.rb_tab_my) {
            rb_tab_my.setChecked(false);

        }
        // These tags must equal those given in onCreate; a click from any other view matches no
        // case and leaves the current tab as it was.
        switch (v.getId()) {
            case R.id.rb_tab_tonggao:
                tabHost.setCurrentTabByTag("home");
                break;
            case R.id.rb_tab_search:
                tabHost.setCurrentTabByTag("book");
                break;
            case R.id.rb_tab_recommend:
                tabHost.setCurrentTabByTag("work");
                break;
            case R.id.rb_tab_my:
                tabHost.setCurrentTabByTag("publish");
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only Back is handled here; every other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            Log.e("UI", "onKeyDown 00");

            // A second Back press within 2000 ms of the first exits; otherwise the press warns
            // and records the time. With exitTime starting at 0, the first press always warns.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();

            } else {
                finish();
                // finish alone closes the activity but can leave the process alive; System.exit
                // ends the process at once.
                System.exit(0);
            }
            // Back is consumed, so the default handling does not close the tabs on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

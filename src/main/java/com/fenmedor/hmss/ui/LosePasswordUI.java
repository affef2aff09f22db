/*
 * Hosts the three-step password recovery flow: a ViewPager with the phone, confirmation and
 * new-password fragments, and three radio buttons acting as step tabs. Checking a button moves the
 * pager, and selecting a page checks the matching button, so the two stay in step whichever one
 * the user touches. The pager is held in a static field so that fragments can change step through
 * the static setPager.
 */
package com.fenmedor.hmss.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.TabPagerAdapter;

import java.util.ArrayList;

public class LosePasswordUI extends FBaseUI{

	private RadioButton rb_edit_iphone;
	private RadioButton rb_get_yanzhengma;
	private RadioButton rb_edit_password;
	private RadioGroup rg_regsiter;
	private ArrayList<Fragment> fragments;
	/**
	 * Static so that setPager can reach it without an activity reference. It is assigned in
	 * findView_AddListener, so setPager depends on that having run.
	 */
	private static ViewPager vPager;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register);
	}
	@Override
	protected void back() {
		finish();
	}
	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			this.back();
			break;
		default:
			break;
		}
	}
	@Override
	protected void findView_AddListener() {
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(this);
		tv_left.setText("返回");
		rg_regsiter = (RadioGroup) findViewById(R.id.rg_regsiter);
		rb_edit_iphone = (RadioButton) findViewById(R.id.rb_edit_iphone);
		rb_edit_iphone.setText("输入手机号");
		rb_get_yanzhengma = (RadioButton) findViewById(R.id.rb_get_yanzhengma);
		rb_get_yanzhengma.setText("账户确认");
		rb_edit_password = (RadioButton) findViewById(R.id.rb_edit_password);
		rb_edit_password.setText("设置密码");
		vPager = (ViewPager) findViewById(R.id.pager);
	}

	/**
	 * Uses rg_regsiter and vPager found in findView_AddListener, so that method must have run
	 * first.
	 */
	@Override
	protected void prepareData() {
		setTitle("忘记密码");
		setVisibility();
		rg_regsiter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_edit_iphone:
					setPager(1);
					break;
				case R.id.rb_get_yanzhengma:
					setPager(2);
					break;
				case R.id.rb_edit_password:
					setPager(3);
					break;
				default:
					break;
				}
				
			}
			
		});
		fragments = new ArrayList<Fragment>();
		LoseEditipnoFui editiphone = new LoseEditipnoFui();
		LosegetYanzhengMaFui yanzhengma = new LosegetYanzhengMaFui();
		LoseShezhiPasswordFui editpassword = new LoseShezhiPasswordFui();
		fragments.add(editiphone);
		fragments.add(yanzhengma);
		fragments.add(editpassword);
		vPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),fragments));
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Page indexes are 0-based. Checking a button here fires onCheckedChanged, which calls
			// setPager for the page already showing.
			public void onPageSelected(int id) {
				switch (id) {
				case 0:
					rb_edit_iphone.setChecked(true);
					break;
				case 1:
					rb_get_yanzhengma.setChecked(true);
					break;
				case 2:
					rb_edit_password.setChecked(true);
					break;
				default:
					break;
				}
			}		
		});
		
	}
	/**
	 * Takes a 1-based step number: setPager(1) shows page 0 and setPager(3) shows page 2.
	 */
	public static void setPager(int i) {
		vPager.setCurrentItem(i - 1);
	}

}

/*
 * Runs a three-step registration screen in which a radio group and a ViewPager of three fragments
 * stay in step: checking a step's button pages to it, and swiping to a page checks its button. The
 * pager and the verification-code fragment are held in static fields, so other classes can call
 * setPager or getGetyanzhengma without a reference to this activity. findView_AddListener must run
 * before prepareData, because prepareData reads the views it looks up.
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

/**
 * 注册用户
 * 
 */
public class ResigsterUI extends FBaseUI {

	private RadioGroup rg_regsiter;
	private RadioButton rb_edit_iphone;
	private RadioButton rb_get_yanzhengma;
	private RadioButton rb_edit_password;
	private ArrayList<Fragment> fragments;
	/**
	 * Static so setPager can be called without an instance; it is null until findView_AddListener
	 * assigns it, and setPager throws NullPointerException before then.
	 */
	private static ViewPager vPager;
	/**
	 * Set in prepareData to the second pager fragment, the same instance the adapter shows on page
	 * 1.
	 */
	private static RegisetergetYanzhengmaFui getyanzhengma;

	public RadioButton getRb_edit_iphone() {
		return rb_edit_iphone;
	}

	public void setRb_edit_iphone(RadioButton rb_edit_iphone) {
		this.rb_edit_iphone = rb_edit_iphone;
	}

	public RadioButton getRb_get_yanzhengma() {
		return rb_get_yanzhengma;
	}

	public void setRb_get_yanzhengma(RadioButton rb_get_yanzhengma) {
		this.rb_get_yanzhengma = rb_get_yanzhengma;
	}

	public RadioButton getRb_edit_password() {
		return rb_edit_password;
	}

	public void setRb_edit_password(RadioButton rb_edit_password) {
		this.rb_edit_password = rb_edit_password;
	}

	public static RegisetergetYanzhengmaFui getGetyanzhengma() {
		return getyanzhengma;
	}

	public void setGetyanzhengma(RegisetergetYanzhengmaFui getyanzhengma) {
		ResigsterUI.getyanzhengma = getyanzhengma;
	}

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
		switch (v.getId()) {// 返回键
		case R.id.tv_left:
			finish();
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
		rb_get_yanzhengma = (RadioButton) findViewById(R.id.rb_get_yanzhengma);
		rb_edit_password = (RadioButton) findViewById(R.id.rb_edit_password);
		vPager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void prepareData() {
		setTitle("注册");
		setVisibility();
		// Each case pages to its step and disables buttons, and the disabled set grows with the
		// step: step 1 disables only the password button, step 2 also the phone button, and step 3
		// all three.
		rg_regsiter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_edit_iphone:
					setPager(1);
					rb_edit_password.setEnabled(false);
					break;
				case R.id.rb_get_yanzhengma:
					setPager(2);
					rb_edit_password.setEnabled(false);
					rb_edit_iphone.setEnabled(false);
					break;
				case R.id.rb_edit_password:
					setPager(3);
					rb_edit_password.setEnabled(false);
					rb_edit_iphone.setEnabled(false);
					rb_get_yanzhengma.setEnabled(false);
					break;

				default:
					break;
				}
			}
		});
		fragments = new ArrayList<Fragment>();
		RegiseterEditIpnumFui editiphone = new RegiseterEditIpnumFui();
		getyanzhengma = new RegisetergetYanzhengmaFui();
		RegiseterEditPasswordFui editpassword = new RegiseterEditPasswordFui();
		fragments.add(editiphone);
		fragments.add(getyanzhengma);
		fragments.add(editpassword);
		vPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				fragments));
		// Selecting a page checks the matching radio button, which fires the listener above and
		// calls setPager for the same page; for example, swiping to page 1 checks
		// rb_get_yanzhengma, whose case calls setPager(2) and sets item 1 again.
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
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

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Takes a 1-based step number and converts it to the pager's 0-based index: setPager(1) shows
	 * page 0 and setPager(3) shows page 2.
	 */
	public static void setPager(int i) {
		vPager.setCurrentItem(i - 1);
	}

}

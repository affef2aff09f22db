/*
 * First step of password recovery: the user enters a phone number and copies a four-digit code
 * shown in a text view. When both checks pass, the pager moves to the second page and the number
 * is handed to that page's fragment. The code is generated locally from the clock's milliseconds
 * and a random number, and tapping the text view draws a new one.
 */
package com.fenmedor.hmss.ui;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.hmss.My_Application;
import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.TabPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoseEditipnoFui extends BaseFragment {

	private Button btn_regsiter_getyanzhengma1;
	private EditText et_register_iphone_number1;
	private EditText et_lose_password_yanzhengma;
	private TextView tv_timerpicker;
	private My_Application application;
	private String iphone_no;
	public static String str;
	public LoseEditipnoFui() {
	}	
	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.losepassword_edit_iphoneno, container, false);
		application = (My_Application) getActivity().getApplication();
		
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regsiter_getyanzhengma1:
			check_ifnull_and_request();
			break;
		case R.id.tv_timerpicker:
			tv_timerpicker.setText(getCurrentDateNum());
			break;
		default:
			break;
		}
	}

	/**
	 * Math.random() * 9999 truncated gives 0 to 9998 with no zero padding, so the string has one
	 * to four digits.
	 */
	public static String getRandomInteger() {
		int temp = (int) (Math.random() * 9999);
		return String.valueOf(temp);
	}

	/**
	 * "SSSS" prints the millisecond part padded to four digits, and its first character is always
	 * 0 because milliseconds stay below 1000. substring(1, 5) drops that 0 and keeps the three
	 * millisecond digits plus the first random digit. For example, 123 ms and random 57 give
	 * "0123" + "57", so the code is "1235".
	 */
	public static String getCurrentDateNum() {
		Date dttime = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("SSSS");
		String currentTime = sdf.format(dttime);
		return (currentTime + getRandomInteger()).substring(1, 5);
	}

	/**
	 * Checks in order: empty number, a number rejected by isMobileNO, empty code, and a code that
	 * differs from the trimmed displayed text, ignoring case. The first failing check shows a
	 * toast and nothing else happens.
	 */
	private void check_ifnull_and_request() {
		iphone_no = et_register_iphone_number1.getText().toString();
		String yanzhengma = et_lose_password_yanzhengma.getText().toString();
		if ("".equals(iphone_no)) {
			Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!application.isMobileNO(iphone_no)) {
			Toast.makeText(getActivity(), "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else if ("".equals(yanzhengma)) {
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!yanzhengma.equalsIgnoreCase(tv_timerpicker.getText()
				.toString().trim())) {
			Toast.makeText(getActivity(), "验证码输入不正确", Toast.LENGTH_SHORT).show();
		} else {
			// setPager is 1-based, so 2 shows page index 1. The fragment at that index is then
			// fetched from the pager's adapter and given the phone number.
			LosePasswordUI.setPager(2);
			ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
			LosegetYanzhengMaFui someFragment = (LosegetYanzhengMaFui) ((TabPagerAdapter) pager
					.getAdapter()).instantiateItem(pager, 1);
			someFragment.vinsiber(iphone_no);
		}

	}

	@Override
	protected void findView_AddListener() {
		et_register_iphone_number1 = (EditText) view
				.findViewById(R.id.et_register_iphone_number1);
		et_lose_password_yanzhengma = (EditText) view
				.findViewById(R.id.et_lose_password_yanzhengma);
		tv_timerpicker = (TextView) view.findViewById(R.id.tv_timerpicker);
		tv_timerpicker.setOnClickListener(this);
		btn_regsiter_getyanzhengma1 = (Button) view
				.findViewById(R.id.btn_regsiter_getyanzhengma1);
		btn_regsiter_getyanzhengma1.setText("下一步");
		btn_regsiter_getyanzhengma1.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		tv_timerpicker.setText(getCurrentDateNum());

	}

	@Override
	protected void back() {
		getActivity().finish();

	}
}

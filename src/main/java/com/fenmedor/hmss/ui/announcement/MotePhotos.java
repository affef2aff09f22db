/*
 * Shows the MotephotoBean images passed in the starting Intent in a swipeable pager, opened on the
 * page named by the "cur" extra. Both the back action and the left text button close the screen.
 */
package com.fenmedor.hmss.ui.announcement;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.adapter.ImagesAdapter;
import com.fenmedor.hmss.beans.MotephotoBean;
import com.fenmedor.hmss.ui.BaseUI;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MotePhotos extends BaseUI {
	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.motephotos);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		}
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText("返回");
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setVisibility();
		setTitle("");
		
		Intent it=getIntent();
		String cur=it.getStringExtra("cur");
		// "imglist" must be a serialized Object[] whose elements are MotephotoBean. If the extra
		// is missing, cobjs is null and the loop throws. The pager opens on page "cur".
		Object[] cobjs=(Object[]) it.getSerializableExtra("imglist");
		List<MotephotoBean> imglist=new ArrayList<MotephotoBean>();
		for (int i = 0; i < cobjs.length; i++) {
			imglist.add((MotephotoBean) cobjs[i]);
		}
		mViewPager.setAdapter(new ImagesAdapter(this, imglist));
		// cur must be a decimal string within the list's range; a missing or non-numeric extra
		// makes parseInt throw.
		mViewPager.setCurrentItem(Integer.parseInt(cur));
	}

	
}

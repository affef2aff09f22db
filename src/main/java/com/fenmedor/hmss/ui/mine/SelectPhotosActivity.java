/*
 * Lets the user pick up to a set number of images from the device's external image store and
 * returns their file paths to the caller. Startup reads the limit from the intent, then builds the
 * header and the grid in that order. The grid adapter shares one map of selected paths with the
 * header's confirm button. Checkboxes add and remove paths while holding the limit, and the
 * confirm button returns whatever is in the map when it is pressed.
 */
package com.fenmedor.hmss.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenmedor.hmss.R;
import com.fenmedor.hmss.views.HeadView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 可选中图片的列表<br>
 * 调用方法:<br>
 * intent=new Intent(SelectPhotosActivity.ACTION_GET_PHOTO);<br>
 * intent.putExtra(SelectPhotosActivity.KEY_MAX_PHOTOS, maxNum);//maxNum为图片的张数<BR>
 * startActivityForResult(intent, SelectPhotosActivity.REQUEST_PHOTOS);<BR>
 * <BR>
 * 在接收位置<BR>
 * public void onActivityResult(int requestCode, int resultCode, Intent data) {<BR>
 *		super.onActivityResult(requestCode, resultCode, data);<BR>
 *		switch(requestCode)
 *		{
 *			case SelectPhotosActivity.REQUEST_PHOTOS:
 *				{//从文件列表获取图片<BR>
 *					if(data!=null)
 *					{
 *						List<String> photos = data.getStringArrayListExtra(SelectPhotosActivity.KEY_PHOTOS);
 *						if(photos!=null&&photos.size()>0)
 *						{
 *							此处得到的photos为所选的每一张图片的路径list
 *						}							
 *					}
 *				} 
*				break;
*			default:
*				break;
*		}
*	}
*/
public class SelectPhotosActivity extends Activity 
{
	public static final String ACTION_GET_PHOTO = "com.hmss.intent.PHOTO_SELECTER";
	public static final String KEY_MAX_PHOTOS = "KEY_MAX_PHOTOS";
	public static final String KEY_PHOTOS = "KEY_PHOTOS";
	public static final int REQUEST_PHOTOS=10011;
	/**
	 * Upper bound on how many paths may be selected; init replaces it with the caller's extra,
	 * falling back to the same 9.
	 */
	private int max=9;
	private ArrayList<String> list=new ArrayList<String>();
	private BitmapUtils bitmapUtils;
	/**
	 * Used as a set: keys are selected file paths and values are always empty strings, so a path
	 * can be held at most once.
	 */
	private HashMap<String, String> map_selceted=new HashMap<String, String>();//保存选中的图片
	private HeadView hv;
	private GridView gv;
	private photosAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tukugridview);
		// Must run first, because headView and gridView use the header, grid and bitmap loader it
		// creates.
		init();
		headView();
		gridView();
	}
	/**
	 * 初始化控件
	 */
	private void init()
	{

		max=getIntent().getIntExtra(KEY_MAX_PHOTOS, 9);
		hv = new HeadView((ViewGroup)findViewById(R.id.photo_selecter_hv));
		gv=(GridView)findViewById(R.id.photo_selecter_gv);
		bitmapUtils = new BitmapUtils(this.getApplicationContext());	
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_img);		
	}
	/**
	 * @function 添加头部
	 */
	private void headView()
	{
		hv.getTitleView().setText("相册");
		hv.getBtnLeft().setBackgroundResource(R.drawable.btn_go_back);
		hv.getBtnLeft().setTextSize(0f);
	     hv.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				SelectPhotosActivity.this.finish();
			}
		});
	     hv.getBtnRight().setVisibility(View.VISIBLE);
	     hv.getBtnRight().setText("确定");
	     hv.getBtnRight().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing selected no result is set, so the caller receives only the default
				// result and no data.
				if (map_selceted.size()>0) {
					Intent intent = new Intent(ACTION_GET_PHOTO);
					ArrayList<String> photorPaths=new ArrayList<String>();
					// Paths come out in HashMap key order, not in the order the user ticked them.
					Iterator<String> iterator=map_selceted.keySet().iterator();
					while (iterator.hasNext()) {
						photorPaths.add(iterator.next());
					}
					intent.putStringArrayListExtra(KEY_PHOTOS, photorPaths);
					// The request constant is passed as the result code, so the caller's
					// resultCode is 10011 rather than RESULT_OK.
					SelectPhotosActivity.this.setResult(REQUEST_PHOTOS, intent);
				}
				SelectPhotosActivity.this.finish();
			}
		});
	
	}
	/**
	 * 添加列表
	 */
	private void gridView()
	{
		//load all local images to list
		list=getPhotos();		
		adapter = new photosAdapter();
		gv.setAdapter(adapter);
	}
	/**
	 * @function 获取系统的所有图片的路径
	 * @return 包含系统所有图片路径的list
	 */
	private ArrayList<String> getPhotos()
	{
		//首先，所要检索哪些列  
        String[] projection = {  
        		MediaStore.Images.Media.DATA,  
        		MediaStore.Images.Media._ID,  
        		MediaStore.Images.Media.TITLE,  
        		MediaStore.Images.Media.DISPLAY_NAME  
        }; 
        // Queries every external image with no filter or sort order; of the projected columns only
        // DATA is read below.
        Cursor cursor = getContentResolver().query( 
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,  
                null,null,null);
        // Throws IllegalArgumentException if the DATA column is absent from the cursor.
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        ArrayList<String> photo_list=new ArrayList<String>();
        while (cursor.moveToNext()) {  
            String path = cursor.getString(columnIndex);
            photo_list.add(path);
        } 
        cursor.close();
        return photo_list;
	}
	
	/**
	 * 列表的Adapter
	 */
	class photosAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no separate identity, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below must be reset for the new position.
			if (convertView==null) 
			{
				convertView=LayoutInflater.from(SelectPhotosActivity.this).inflate(R.layout.photo_selecter_item, null);
			}
			ImageView iv=(ImageView)convertView.findViewById(R.id.photo_selecter_item_iv);
			final CheckBox cb=( CheckBox)convertView.findViewById(R.id.photo_selecter_item_cb);
			// Clears a recycled row's old picture while the new file loads; if loading fails, the
			// default_img set in init is shown.
			iv.setImageResource(R.drawable.default_img);
			bitmapUtils.display(iv, "file:///"+list.get(position));
			// Detached before restoring the checked state, otherwise the listener a recycled row
			// carries would fire and add or remove the wrong path.
			cb.setOnCheckedChangeListener(null);
			if(map_selceted.get(list.get(position))!=null)
			{
				cb.setChecked(true);
			}
			else 
			{
				cb.setChecked(false);
			}
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) 
					{
						// With max 9 and 9 paths already held, a tenth tick is refused and
						// reverted.
						if (map_selceted.size()<max)
							map_selceted.put(list.get(position), "");
						else 
						{
							// The revert runs with no listener attached, so setChecked(false) does
							// not reach the remove branch; the listener is then re-attached.
							cb.setOnCheckedChangeListener(null);
							cb.setChecked(false);
							cb.setOnCheckedChangeListener(this);
							Toast.makeText(SelectPhotosActivity.this.getApplicationContext(), "最多选择"+max+"张图片", Toast.LENGTH_LONG).show();
						}
					}
					else {
						map_selceted.remove(list.get(position));
					}
					
				}
			});
				
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the image toggles the checkbox, which runs the same listener and so
					// the same limit check.
					cb.setChecked(!cb.isChecked());
				}
			});
				
			
			return convertView;
		}
		
	}
}

/*
 * Shows the images whose file paths arrive in the intent as a swipeable pager, starting at the
 * index passed as "currImg" and showing an "n/total" counter. A background AsyncTask decodes each
 * path into a ZoomImageView page. The adapter is attached only after all pages exist. The delete
 * button removes the current index from the static image lists of either AddStoreActivity or
 * AddTechActivity, chosen by the global MyApplication.IMG_INDEX, and then closes the screen.
 * onPageSelected keeps currImg matched to the visible page, so delete acts on the shown image.
 */
package com.dorvetix.cloudbutler.amos.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvetix.cloudbutler.MyApplication;
import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.utils.ToastUtils;
import com.dorvetix.cloudbutler.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private Button back_btn;
	private Button other_btn;
	private TextView title_tv;
	private TextView pageText;
	
	/**
	 * Index of the visible page. It is read from the intent, updated by onPageSelected, and used
	 * both to position the pager and as the list index that delete removes.
	 */
	private int currImg = 0;
	private List<String> imgPath;
	private List<View> pageViews;
	private PagerAdapter adapter;
	private ViewPager viewPager;
	private ProgressBar loadingImg;
	/**
	 * Holds only the most recently decoded image, which is the one onDestroy recycles.
	 */
	private Bitmap bitmap;
	private int selectDelete;

	@TargetApi(3)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_details);
		title_tv=(TextView) findViewById(R.id.title_tv);
		other_btn=(Button) findViewById(R.id.other_btn);
		back_btn=(Button) findViewById(R.id.back_btn);
		other_btn.setText(R.string.delete);
		other_btn.setBackgroundResource(R.drawable.redi_btn_select);
		// Defaults to 0 when the extra is absent; for example currImg 2 with five paths gives the
		// counter "3/5".
		currImg = getIntent().getIntExtra("currImg", 0);
		imgPath = new ArrayList<String>();
		imgPath = getIntent().getStringArrayListExtra("imgPath");
		selectDelete=getIntent().getIntExtra("select_delete", 0);
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		loadingImg = (ProgressBar) findViewById(R.id.loading_img_detail);

		adapter = new GuidePageAdapter();
		
		title_tv.setText("图片详情");
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				onBackPressed(); 
			}
		});
		
		other_btn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
			
				try {
					// Both lists of the chosen activity lose the same index, so bitmaps and
					// bitmapPath stay aligned. Any exception, such as an index out of range, is
					// only printed, and the screen still closes.
					if(MyApplication.IMG_INDEX == MyApplication.IMG_STORE ){
						AddStoreActivity.bitmaps.remove(currImg);
						AddStoreActivity.bitmapPath.remove(currImg);
					}else if(MyApplication.IMG_INDEX == MyApplication.IMG_TECH){
						AddTechActivity.bitmaps.remove(currImg);
						AddTechActivity.bitmapPath.remove(currImg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				// Called right after finish so the exit uses the right_out animation.
				overridePendingTransition(R.anim.right_out, R.anim.right_out);
			}
		});
		pageViews = new ArrayList<View>();
		new AsyncTask<Integer, Void, Integer>() {

			@SuppressLint("NewApi")
			@Override
			protected Integer doInBackground(Integer... arg0) {
				
				// Pages are added in path order, so pageViews index i matches imgPath index i;
				// currImg and the counter depend on that match.
				for (int i = 0; i < imgPath.size(); i++) {
					try {
							ZoomImageView zoomImageView = new ZoomImageView(
									ImageDetailsActivity.this, null);
							bitmap = BitmapFactory.decodeFile(imgPath.get(i));
							zoomImageView.setImageBitmap(bitmap);
							pageViews.add(zoomImageView);
					} catch (Exception e) {
						ToastUtils.showShort("图片太大，无法加载！");
						onBackPressed();
					}	
				}

				return null;
			}

			@Override
			protected void onPostExecute(Integer index) {
				// onPostExecute runs on the UI thread once every path has been tried. The adapter
				// is set only here so that getCount sees the full page list, and setCurrentItem
				// comes after setAdapter because it needs the adapter's count.
				loadingImg.setVisibility(View.GONE);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(currImg);
				viewPager.setOnPageChangeListener(ImageDetailsActivity.this);
				viewPager.setEnabled(false);
			}
		}.execute();

		// Set at once from the path count, before any image has loaded.
		pageText.setText((currImg + 1) + "/" + (imgPath.size()));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int currentPage) {
		// For example, selecting page index 3 of 5 shows "4/5", and a delete would then remove
		// index 3.
		currImg = currentPage;
		pageText.setText((currImg + 1) + "/" + (imgPath.size()));
	}

	/**
	 * Serves the views already built in pageViews instead of creating new ones. instantiateItem
	 * returns the same view it adds, so isViewFromObject can compare by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {

		public int getCount() {
			return pageViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Only detaches the view from the pager; it stays in pageViews, so instantiateItem can add
		 * it again later.
		 */
		public void destroyItem(View container, int position, Object arg2) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		public void finishUpdate(View arg0) {
		}
	}

}

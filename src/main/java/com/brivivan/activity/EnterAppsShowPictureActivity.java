/*
 * Full-screen picture viewer: takes the URL list "jietu" from the intent, keeps its second half,
 * and shows those images in a ViewPager starting at index "numberpicture". Each image is fetched
 * with Volley into a prebuilt ImageView, rotated 90 degrees when "isFanzhuan" is set, and a row of
 * radio buttons marks the current page. Tapping an image moves to the next page and tapping past
 * the last one closes the screen; num tracks the current page for both the tap handler and the
 * page listener.
 */
package com.brivivan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.brivivan.R;
import com.brivivan.utils.ActivityStack;
import com.brivivan.utils.MVolley;
import com.brivivan.viewpager.ViewPagerScroller;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class EnterAppsShowPictureActivity extends Activity {

	private ViewPager mviewpager;
	private MyPagerAdapter adapter;// 适配器
	private List<ImageView> mListViews;// 图片集合
	private List<String> imageurl;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;
	private int num;
	private int imageCount;
	private List<RadioButton> radioButtons;
	private RadioGroup radioGroup;
	private LinearLayout mlayout;
	private ImageView image;
	private ProgressBar mInitBar;
	/**
	 * Counts successful responses from netImageView only; the per-page requests in onCreate leave
	 * it unchanged.
	 */
	protected int loadImageNumber = 0;
	private Matrix matrix;
	private boolean isFanzhuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enterapps_showpicture);

		PushAgent mPush=PushAgent.getInstance(EnterAppsShowPictureActivity.this);
		mPush.onAppStart();
		ActivityStack.getScreenManager().pushActivity(this);
		mQueue = MVolley.getRequestQueue();
		mImageLoader = MVolley.getImageLoader();
		// 获取当前图片的位置
		num = getIntent().getIntExtra("numberpicture", 404);
		Log.i("=======获取第几张图片页数====", num + "");
		isFanzhuan = getIntent().getBooleanExtra("isFanzhuan", false);

		mInitBar = (ProgressBar) this
				.findViewById(R.id.pb_Enterapps_showpicture);
		List<String> img = getIntent().getStringArrayListExtra("jietu");
		int imgNumber = img.size();
		// 后一半是大图地址
		imageurl = img.subList(imgNumber / 2, imgNumber);
		Log.i("=======获取大图地址====", imageurl.toString());
		mListViews = new ArrayList<ImageView>();
		mlayout = (LinearLayout) findViewById(R.id.layout_showpicture);
		mviewpager = (ViewPager) findViewById(R.id.vp_showone_pic);
		// 设置切换时间更长，效果更和缓
		ViewPagerScroller viewPagerScroller = new ViewPagerScroller(
				EnterAppsShowPictureActivity.this.getApplicationContext());
		viewPagerScroller.initViewPagerScroll(mviewpager);
		// Each page switch animates over 1000 ms.
		viewPagerScroller.setScrollDuration(1000);
		imageCount = imageurl.size();
		Log.i("=======获取图片页数====", imageCount + "");
		matrix = new Matrix();
		// Rotation applied to every bitmap when isFanzhuan is true.
		matrix.setRotate(90);
		adapter = new MyPagerAdapter();
		radioGroup = new RadioGroup(getApplicationContext());
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		radioButtons = new ArrayList<RadioButton>();
		// 初始化网络图片
		netImageView(imageurl.get(num), num);

		// 初始化图片视图及指示点
		for (int i = 0; i < imageCount; i++) {
			if (isFinishing()) {
				break;
			}
			ImageView mimageView = new ImageView(getApplicationContext());
			mimageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mListViews.add(mimageView);
			final int index = i;
			// Width and height limits of 0 keep the decoded bitmap at full size, and RGB_565 uses
			// two bytes per pixel; a failed load leaves that view empty.
			ImageRequest request = new ImageRequest(imageurl.get(index),
					new Response.Listener<Bitmap>() {
						private Bitmap converted;

						@Override
						public void onResponse(Bitmap bitmap) {
							if (isFanzhuan) {
								converted = Bitmap.createBitmap(bitmap, 0, 0,
										bitmap.getWidth(), bitmap.getHeight(),
										matrix, true);
							} else {
								converted = bitmap;
							}
							if (mListViews.size() > index) {
								mListViews.get(index)
										.setImageBitmap(converted);
							}
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			mQueue.add(request);

			mimageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With 3 images, a tap on the last page moves num from 2 to 3; ViewPager keeps
					// the page at 2 and the check below finishes the activity.
					num++;
					mviewpager.setCurrentItem(num);
					if (num >= imageCount) {
						finish();
					}
				}
			});

			RadioButton button = new RadioButton(getApplicationContext());
			button.setButtonDrawable(R.color.transparent);
			button.setBackgroundResource(R.drawable.radiogroup);
			// Size in pixels; each button's index matches its page, which is how onPageSelected
			// and the start index pick the dot to check.
			button.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			radioGroup.addView(button);
			radioButtons.add(button);
		}
		mlayout.addView(radioGroup);
		mviewpager.setAdapter(adapter);
		// Set after the adapter so the start page exists; its dot is checked by hand because the
		// page listener is attached only afterwards.
		mviewpager.setCurrentItem(num);
		radioButtons.get(num).setChecked(true);
		Log.i("=====数量====", loadImageNumber + "," + imageCount);

		mviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// 被选中
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the indicator dot and num in step with the page that is shown.
				radioButtons.get(arg0).setChecked(true);
				num = arg0;
			}

		});

	}


	@Override
	protected void onDestroy() {
		// Once cleared, the size checks in pending response callbacks skip setting bitmaps that
		// arrive after the screen is gone.
		mListViews.clear();
		ActivityStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShowBitPirture_Screen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShowBitPirture_Screen");
		MobclickAgent.onPause(this);
	}
	// 初始化网络图片
	private void netImageView(String imageurl, final int index) {
		ImageRequest request = new ImageRequest(imageurl,
				new Response.Listener<Bitmap>() {
					Bitmap converted;

					@Override
					public void onResponse(Bitmap bitmap) {
						EnterAppsShowPictureActivity.this.loadImageNumber++;
						Log.i("====================加载数====",
								loadImageNumber + "");
						if (isFanzhuan) {
							converted = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap.getWidth(), bitmap.getHeight(),
									matrix, true);
						} else {
							converted = bitmap;
						}

						if (mListViews.size() > index) {
							mListViews.get(index).setImageBitmap(converted);
						}
						mInitBar.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		mQueue.add(request);
	}

	/**
	 * Pages are the prebuilt ImageViews, each used as its own key, so isViewFromObject compares by
	 * identity and getCount follows mListViews.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			Log.d("k", "instantiateItem");
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			Log.d("k", "isViewFromObject");
			return arg0 == arg1;
		}
	}

}

/*
 * Runs a sixteen-page first-run guide in a ViewPager, with back and next buttons, a progress bar
 * and a final exit step. Swipes and button taps both end in onPageSelected, which copies the page
 * into index and then resizes the progress bar and relabels the buttons; the buttons themselves
 * only step index and call setCurrentItem. Stepping past the last page, or long-pressing next on
 * any page, stores the setup_type flag and replaces this screen with H264Activity. The inner
 * adapter inflates pages on demand and tracks them in a four-slot array, which onDestroy empties.
 */
package com.elvivia.haisi.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.core.MyViewPager;
import com.elvivia.haisi.R;
import com.elvivia.haisi.util.SharedPreferencesUtil;

/**
 * 引导界面
 * 
 */
public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private LinearLayout next,back;
	private ImageView next1,next2,next3, progressImg;
	// 引导界面ViewPager
	private MyViewPager viewPager;
	// 复用的页面视图, 按 position % 4 存放
	private RelativeLayout[] mImageViews = new RelativeLayout[4];
	private ImageView[] tips;
	private TextView next_text;
	
	/**
	 * Each entry is one page layout; the array length sets the page count, the progress step and
	 * the last-page test in resetUI.
	 */
	private int[] imgIdArray = { R.layout.layout_guide1, 
								R.layout.layout_guide2,
								R.layout.layout_guide3, 
								R.layout.layout_guide4,
								R.layout.layout_guide5,
								R.layout.layout_guide6,
								R.layout.layout_guide7,
								R.layout.layout_guide8,
								R.layout.layout_guide9,
								R.layout.layout_guide10,
								R.layout.layout_guide11,
								R.layout.layout_guide12,
								R.layout.layout_guide13,
								R.layout.layout_guide14,
								R.layout.layout_guide15,
								R.layout.layout_guide16};
	private int width;
	/**
	 * Screen width split evenly over the pages by integer division, e.g. 1080 / 16 = 67 pixels.
	 */
	private int progress_width;
	private boolean next1on = false,next2on = false,next3on = false;
	DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Current page, kept equal to the pager's page by onPageSelected; the next handler may push it
	 * one past the last page, and that is what starts the exit.
	 */
	private int index = 0;
	private boolean[] guideFlogs = new boolean[imgIdArray.length];
	
	private final int MSG_NEXT_TIME = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		progress_width = width/imgIdArray.length;
		
		init();
	}

	/**
	 * Empties each page slot and the pager, and detaches the listener so the pager no longer calls
	 * back into this activity, then requests a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(int i=0;i<mImageViews.length;i++){
			if(mImageViews[i] != null) {
				mImageViews[i].setBackground(null);
				mImageViews[i].removeAllViews();
				mImageViews[i] = null;
			}
		}
		mImageViews = null;
		viewPager.setOnPageChangeListener(null);
		viewPager.removeAllViews();
		viewPager = null;
		System.gc();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.guide_back);
		next = (LinearLayout) findViewById(R.id.guide_next);
		next1 = (ImageView) findViewById(R.id.guide_next1);
		next2 = (ImageView) findViewById(R.id.guide_next2);
		next3 = (ImageView) findViewById(R.id.guide_next3);
		progressImg = (ImageView) findViewById(R.id.guide_frame_pro);
		next_text = (TextView) findViewById(R.id.guide_next_text);

		back.setOnClickListener(new View.OnClickListener() {
            // Does nothing on the first page or while the next label is hidden.
            public void onClick(View view) {
            	// 返回上一页  
				if(index!=0&&next_text.getVisibility()==View.VISIBLE){
					index--;
					viewPager.setCurrentItem(index);
				}
			}
         });
		next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	if(next_text.getVisibility()==View.VISIBLE) {
	            	index++;
	            	// On the last page index++ makes index equal to the page count (15 + 1 = 16),
	            	// so the guide is marked done and H264Activity opens.
	            	if(index>imgIdArray.length-1){
	            		SharedPreferencesUtil.setBoolean(getApplicationContext(), "setup_type", true);
	            		startActivity(new Intent(GuideActivity.this, H264Activity.class));
	            		GuideActivity.this.finish();
	            	}
	        		viewPager.setCurrentItem(index);
            	} 
			}
		});
		// Skips the rest of the guide from any page, with the same effect as finishing it.
		next.setOnLongClickListener(new View.OnLongClickListener() {
 			@Override
 			public boolean onLongClick(View arg0) {
 				SharedPreferencesUtil.setBoolean(getApplicationContext(), "setup_type", true);
 				startActivity(new Intent(GuideActivity.this, H264Activity.class));
 				GuideActivity.this.finish();
 				return false;
 			}
 		});
		
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(index);
		// The first page is sized here directly, without relying on onPageSelected.
		setImageBackground(0);
		viewPager.setScrollble(true);
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// Keeps the button handlers' index in step with swipes.
		index = position;
		setImageBackground(position);
		resetUI(position);
	}
	
	/**
	 * Sets the bar to one step per page reached: page 0 gives 67 pixels and the last page 16 * 67
	 * = 1072 on a 1080-pixel screen, so the division remainder stays uncovered.
	 */
	private void setImageBackground(int selectItems) {
		ViewGroup.LayoutParams params = progressImg.getLayoutParams();
        params.width = (selectItems+1)*progress_width;
        progressImg.setLayoutParams(params);
	}
	
	/**
	 * On the last page the next label reads exit and only next3 shows, as a cancel icon; every
	 * other page restores the label and all three arrows.
	 */
	private void resetUI(int index){
		if(index==imgIdArray.length-1){
			next_text.setText(this.getResources().getString(R.string.exit));
			next1.setVisibility(View.INVISIBLE);
			next2.setVisibility(View.INVISIBLE);
			next3 .setImageResource(R.drawable.icon_cancel);
		}else{
			next_text.setText(this.getResources().getString(R.string.guide_next));
			next1.setVisibility(View.VISIBLE);
			next2.setVisibility(View.VISIBLE);
		    next1.setImageResource(index == 0? R.drawable.icon_next_green : R.drawable.icon_next_green);
		    next2.setImageResource(index == 0? R.drawable.icon_next_green : R.drawable.icon_next_green);
		    next3.setImageResource(index == 0? R.drawable.icon_next_green : R.drawable.icon_next_green);
		}
		next_text.setVisibility(View.VISIBLE);
		viewPager.setScrollble(true);
	}

	/**
	 * 页面适配器
	 */
	public class MyAdapter extends PagerAdapter {

		
		@Override
		public int getCount() {

			return imgIdArray.length;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			
			return arg0 == arg1;
		}
		
		/**
		 * A page's slot is position % 4, so pages whose positions differ by four must not be alive
		 * together, or the later one overwrites the earlier one's slot.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			Log.e("test", "destroyItem position:" + position + ";viewsIndex:" + position % 4);
			container.removeView(mImageViews[position % 4]);
			mImageViews[position % 4].setBackground(null);
			mImageViews[position % 4].removeAllViews();
			mImageViews[position % 4] = null;
		}
		
		/**
		 * Inflates a fresh view on each call and records it in its slot; the view itself is the
		 * page key, which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e("test", "instantiateItem position:" + position + " ;viewsIndex:" + position % 4);
			RelativeLayout view = (RelativeLayout) View.inflate(GuideActivity.this,
					imgIdArray[position], null);
			mImageViews[position % 4] = view;
			container.addView(view, 0);
			
			return view;
		}
	}
	
}

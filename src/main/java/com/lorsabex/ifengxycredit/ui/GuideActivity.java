/*
 * Shows three guide pages in a ViewPager and moves on to MainActivity when either the button on
 * the last page or the skip button is pressed. The pages are inflated once in initMainView and
 * stored in a list that the inner adapter reads, adding and removing the same view objects as
 * pages come and go.
 */
package com.lorsabex.ifengxycredit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guide);
		initMainView();
	}

	private void initMainView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.layout_guide1, null));
		views.add(inflater.inflate(R.layout.layout_guide2, null));
		views.add(inflater.inflate(R.layout.layout_guide3, null));
		// Only the third page has the login button, so index 2 must match the order in which the
		// pages were added above.
		views.get(2).findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.skip).setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.guide_Viewpager);
		viewPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		// finish() takes the guide off the back stack, so pressing Back in MainActivity does not
		// return here.
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

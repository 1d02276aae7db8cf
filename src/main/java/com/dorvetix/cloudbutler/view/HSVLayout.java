/*
 * Horizontal strip of image thumbnails. setAdapter rebuilds the children from an HSVAdapter and
 * tags each view with its index, and a tap opens ImageDetailsActivity with that index, the path
 * list and the select flag. The strip is padded with loading placeholders up to
 * BaseActivity.imgNum, a static count shared with the activities, which is reset to zero once the
 * adapter has at least that many views. Clicks are throttled by a static timestamp that all
 * instances share.
 */
package com.dorvetix.cloudbutler.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvetix.cloudbutler.R;
import com.dorvetix.cloudbutler.adapter.HSVAdapter;
import com.dorvetix.cloudbutler.amos.activity.BaseActivity;
import com.dorvetix.cloudbutler.amos.activity.ImageDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class HSVLayout extends LinearLayout {
	
	private Context context;
	private HSVAdapter adapter;
	private List<String> bitmapPath;
	private static long lastClickTime;
	
	//水平viewpager容器所在的LinearLayout
	public HSVLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		this.setGravity(Gravity.CENTER);
	}

	/**
	 * 设置适配器，从HSVAdapter中获得View并依次添加，不足imgNum的位置用加载中占位
	 * 
	 * @param adapter 
	 */
	public void setAdapter(HSVAdapter adapter, List<String> bitmapPath, int select) {
		this.adapter = adapter;
		this.bitmapPath = bitmapPath;
		this.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!isFastDoubleClick()) {	
						Intent intent=new Intent(HSVLayout.this.context,ImageDetailsActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("select_delete", select);
						// The tag set when the view was built holds its position, which is read
						// back here as the starting image.
						bundle.putInt("currImg", Integer.parseInt(v.getTag().toString()));
						// This cast needs bitmapPath to be an ArrayList; any other List type
						// throws ClassCastException on click.
						bundle.putStringArrayList("imgPath", (ArrayList<String>)bitmapPath);
						intent.putExtras(bundle);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.left_in, R.anim.left_in);
						
					}
				}
			});
			
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(view,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		}
		// Example: with imgNum 5 and 3 adapter views, 2 placeholders are added. With imgNum 3 or
		// less, no placeholders are added and imgNum is reset to 0.
		int num=BaseActivity.imgNum-adapter.getCount();
		if (num>0) {
			for (int i = 0; i < num; i++) {
				View view = LayoutInflater.from(context).inflate(R.layout.img_loading_item, null);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(view,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			}
		}else {
			BaseActivity.imgNum=0;
		}
		
		
	}

	public void addFootButton(Button view,LayoutParams lay)
	{
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(view,lay);
	}
	
	//不能两次点击  
    public static boolean isFastDoubleClick() {  
            // Returns true for a call within 1500 ms of the last accepted click. Only accepted
            // clicks update lastClickTime, so rapid repeated taps do not extend the window, and a
            // zero or negative difference counts as a new click.
            long time = System.currentTimeMillis();     
            long timeD = time - lastClickTime;     
            if ( 0 < timeD && timeD < 1500) {     
                return true;     
            }     
            lastClickTime = time;     
        return false;     
    } 
}

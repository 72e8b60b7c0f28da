/*
 * Resizes and repositions a view by giving it a brand-new LayoutParams of the class its parent
 * layout needs. Each method checks whether the parent is a LinearLayout, RelativeLayout or
 * FrameLayout and builds the matching params; any other parent leaves the view unchanged. Because
 * the params are newly built, settings held by the old ones, such as weight, gravity or relative
 * rules, are not carried over.
 */
package com.tornerio.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ControlerUtil {

	/**
	 * @param view 控件
	 * @param leftMargin 左边距离
	 * @param topMargin	 上面距离
	 * @param newWidth 设置的宽度
	 * @param newHeight 设置的高度
	 * 
	 * ex: setControlerSizeAndPosition(view, 800, 0, 800, 666)
	 * 
	 * 适应于frame relative linear 布局
	 * 
	 */
	public static void setControlerSizeAndPosition(View view ,int leftMargin , int topMargin , int newWidth , int newHeight)
	{
		// A detached view has a null parent, and isInstance(null) is false for all three classes,
		// so the call then does nothing.
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		Class<LinearLayout> classL=LinearLayout.class;  
		Class<RelativeLayout> classR=RelativeLayout.class;  
		Class<FrameLayout> classF=FrameLayout.class;  
		
		// isInstance also matches subclasses, so for example a ScrollView parent, being a
		// FrameLayout, gets FrameLayout params.
		if (classL.isInstance(viewGroup)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
			// Only left and top margins are set; right and bottom stay 0 in the new params.
			layoutParams.leftMargin = leftMargin;
			layoutParams.topMargin = topMargin;
			view.setLayoutParams(layoutParams);
		} else if (classR.isInstance(viewGroup)) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
			layoutParams.leftMargin = leftMargin;
			layoutParams.topMargin = topMargin;
			view.setLayoutParams(layoutParams);
		} else if (classF.isInstance(viewGroup)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
			layoutParams.leftMargin = leftMargin;
			layoutParams.topMargin = topMargin;
			view.setLayoutParams(layoutParams);
		}
		
	}
	
	/**
	 * 设置view 的大小 适用于frame relative linear
	 * @param view
	 * @param newWidth
	 * @param newHeight
	 */
	public static void setControlerSize(View view ,int newWidth , int newHeight )
	{
		// Margins are not copied from the old params, so after this call all four margins are 0.
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		Class<LinearLayout> classL=LinearLayout.class;  
		Class<RelativeLayout> classR=RelativeLayout.class;  
		Class<FrameLayout> classF=FrameLayout.class;  
		
		if (classL.isInstance(viewGroup)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
			view.setLayoutParams(layoutParams);
		} else if (classR.isInstance(viewGroup)) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
			view.setLayoutParams(layoutParams);
		} else if (classF.isInstance(viewGroup)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
			view.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * 设置view 的大小及与四周的间距 适用于FrameLayout LinearLayout RelateveLayout
	 * @param view
	 * @param newWidth
	 * @param newHeight
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void setControlerSizeAndMargin(View view ,int newWidth , int newHeight , int left , int top , int right , int bottom)
	{
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		Class<LinearLayout> classL=LinearLayout.class;  
		Class<RelativeLayout> classR=RelativeLayout.class;  
		Class<FrameLayout> classF=FrameLayout.class;  
		
		if (classL.isInstance(viewGroup)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
			// Argument order is left, top, right, bottom, matching this method's own parameter
			// order.
			layoutParams.setMargins(left, top, right, bottom);
			view.setLayoutParams(layoutParams);
		} else if (classR.isInstance(viewGroup)) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
			layoutParams.setMargins(left, top, right, bottom);
			view.setLayoutParams(layoutParams);
		} else if (classF.isInstance(viewGroup)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
			layoutParams.setMargins(left, top, right, bottom);
			view.setLayoutParams(layoutParams);
		}
	}
	
	
	/**
	 * 按兄弟控件的总高度设置view的底部距离
	 * @param view
	 * @param i 额外的底部距离
	 * @param views 兄弟控件
	 */
	public static void setControlerPosition(View view , int i , View ...views)
	{
		// getWidth and getHeight return 0 until the view has been laid out, so this must run after
		// layout or the view is given a 0 by 0 size.
		int newWidth = view.getWidth();
		int newHeight = view.getHeight();
		int j = 0; 
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		
		Class<LinearLayout> classL=LinearLayout.class;  
		Class<RelativeLayout> classR=RelativeLayout.class;  
		Class<FrameLayout> classF=FrameLayout.class;  
		
		if (classL.isInstance(viewGroup)) {
			for (int k = 0; k < views.length; k++) {
				// Bottom margin is the sum of the given views' heights plus i: siblings of 40 and
				// 60 px with i = 10 give 110.
				j = j + views[k].getHeight();
			}
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
			
			layoutParams.bottomMargin = j + i ;
			view.setLayoutParams(layoutParams);
			
		} else if (classR.isInstance(viewGroup)) {
			for (int k = 0; k < views.length; k++) {
				j = j + views[k].getHeight();
			}
			newWidth = view.getWidth();
			newHeight = view.getHeight();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
			layoutParams.bottomMargin = j + i;
			view.setLayoutParams(layoutParams);
			
		} else if (classF.isInstance(viewGroup)) {
			for (int k = 0; k < views.length; k++) {
				j = j + views[k].getHeight();
			}
			newWidth = view.getWidth();
			newHeight = view.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
			layoutParams.bottomMargin = j + i;
			view.setLayoutParams(layoutParams);
		}		
		
	}
	
	
	/**
	 * 查找view在父容器中的下一个兄弟控件
	 */
	public void moveUp(View view)
	{
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		int i = viewGroup.getChildCount();
		int j = 0;
		for (int k = 0; k < i; k++) {
			if (view == (viewGroup.getChildAt(k))) {
				j = k ;
				break;
			}
		}
		if (j != i-1) {
			View tempView = viewGroup.getChildAt(j+1);
		}
	}
}

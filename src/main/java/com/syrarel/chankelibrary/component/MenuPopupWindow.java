/*
 * Popup menu with copy and delete entries. The constructor inflates chat_operation_menu, sizes the
 * popup to its content, makes it focusable and closable by outside touches, and wires both entries
 * to one caller-supplied click listener. showPopupWindow toggles the popup: it shows it near the
 * anchor view, or dismisses it if it is already showing.
 */
package com.syrarel.chankelibrary.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.utils.DensityUtil;

public class MenuPopupWindow extends PopupWindow {
	
	private View contentView;
	/**
	 * Shared by tv_copy and tv_delete; the listener tells them apart with View.getId.
	 */
	private View.OnClickListener onClickListener;
	public MenuPopupWindow(final Activity context, View.OnClickListener onClickListener){
        
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        contentView = inflater.inflate(R.layout.chat_operation_menu, null);  
        context.getWindowManager().getDefaultDisplay().getHeight();  
        context.getWindowManager().getDefaultDisplay().getWidth();  
        // 设置弹出窗体的View  
        this.setContentView(contentView);  
        // 设置弹出窗体的宽  
        this.setWidth(LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体可获得焦点  
        this.setFocusable(true);  
        this.setOutsideTouchable(true);  
        // 刷新状态  
        this.update();  
        // 实例化一个透明的ColorDrawable  
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        // 设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.AnimationPreview);
        
        // Must be assigned before the setClickable calls, which read this field.
        this.onClickListener=onClickListener;
        setClickable(R.id.tv_copy);
        setClickable(R.id.tv_delete);
        
	}
	
	private void setClickable(int id) {
    	// The result is used directly, so the inflated layout must contain both ids.
    	View v = contentView.findViewById(id);
    	v.setOnClickListener(onClickListener);
	}
    public void showPopupWindow(View parent) {    
        if (!this.isShowing()) {   
            // 以下拉方式显示popupwindow  
        	int height = -parent.getHeight()-DensityUtil.px2dip(120);
        	showAsDropDown(parent, 0,height);
        } else {  
            this.dismiss();  
        }  
    }  
}

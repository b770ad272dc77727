/*
 * Wraps every screen in a shared frame made of a title bar (back button, title text, optional
 * menu), a content area and a loading overlay. The setContentView overrides put layouts inside the
 * content area instead of replacing the whole window. Fragments shown through addContent also
 * replace that same area. Both the back button and the system back key pop the fragment back
 * stack, once or twice depending on setPopTwice, and close the activity once too few entries
 * remain. Subclasses supply the menu through three hooks that are called during onCreate.
 */
package com.syvitia.tsnative.common.component.activity;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.OnBackStackChangedListener;
import androidx.fragment.app.FragmentTransaction;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGLogUtils;

public class IGGTitleActivity extends IGGBaseActivity implements OnBackStackChangedListener, OnClickListener {

	private ImageView back;
	private RelativeLayout backParent;
	private TextView titleView;
	private FrameLayout content;
	private RelativeLayout contentLoading;
	private RelativeLayout menuContainer;

	/**
	 * When true, each back action pops two entries. This suits screens that push two fragments for
	 * one visible step.
	 */
	private boolean isPopTwice;

	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is added, so this has to come
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// Calls the superclass method directly, because this class's own setContentView inflates
		// into the content frame, and that frame only exists once this layout is set.
		super.setContentView(R.layout.activity_faq_title);

		fragmentManager = this.getSupportFragmentManager();
		// The listener in onBackStackChanged closes the activity once the stack drops to zero
		// entries.
		fragmentManager.addOnBackStackChangedListener(this);

		getAndInitViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getAndInitViews() {
		back = (ImageView) findViewById(R.id.iv_back);
		backParent = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		menuContainer = (RelativeLayout) findViewById(R.id.rl_menu);
		content = (FrameLayout) findViewById(R.id.fl_content);
		contentLoading = (RelativeLayout) findViewById(R.id.rl_content_loading);

		backParent.setOnClickListener(this);

		// RippleDrawable exists only from Lollipop on. Its color list maps the pressed state to
		// the ripple color and every other state to transparent, and the null mask lets the ripple
		// use the icon's bounds.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			try {
				back.setImageDrawable(new RippleDrawable(new ColorStateList(new int[][] {new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[] {getResources().getColor(R.color.back_bt_ripple_color), Color.TRANSPARENT}), getResources().getDrawable(R.drawable.back), null));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			back.setImageDrawable(getResources().getDrawable(R.drawable.back));
		}

		hideContentLoading();// 默认隐藏进度条

		// Runs during onCreate, so the menu hooks can only rely on state that is already set up at
		// this point.
		createMenu();
	}

	private void createMenu(){
		View menu = onCreateTitleMenu();

		if(menu != null){
			menuContainer.removeAllViews();
			menuContainer.addView(menu);

			// Each returned id is looked up inside the menu view, so every id must belong to a
			// view in that menu. All wired views report back through onTitleMenuItemClick with
			// their own id.
			int[] ids = onPrepareTitleMenuClick();
			if(ids != null && ids.length > 0){
				for(int i = 0; i < ids.length; i ++){
					int id = ids[i];
					View iv = menu.findViewById(id);
					iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							onTitleMenuItemClick(v.getId());
						}
					});
				}
			}
		}
	}

	protected View onCreateTitleMenu(){
		return null;
	}

	protected void onTitleMenuItemClick(int id){

	}

	protected int[] onPrepareTitleMenuClick(){
		return null;
	}

	protected void showContentLoading(){
		contentLoading.setVisibility(RelativeLayout.VISIBLE);
	}

	protected void hideContentLoading(){
		contentLoading.setVisibility(RelativeLayout.GONE);
	}

	/**
	 * Replaces the menu view without wiring any click listeners, and a null view simply clears the
	 * menu.
	 */
	public void changeMenu(View view){
		menuContainer.removeAllViews();
		if(view != null){
			menuContainer.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rl_back){
			IGGLogUtils.printInfo("BackStack", "BackStackEntryCount:" + fragmentManager.getBackStackEntryCount());
			// Pops run later, not at once, so a second pop is only queued here. For example, with
			// 3 entries and isPopTwice set, the stack ends at 1. With 2 entries it ends at 0, and
			// onBackStackChanged then closes the activity.
			if(fragmentManager.getBackStackEntryCount() > 1){
				IGGLogUtils.printInfo("BackStack", "popBackStack");
				fragmentManager.popBackStack();
				if(isPopTwice){
					IGGLogUtils.printInfo("BackStack", "isPopTwice");
					fragmentManager.popBackStack();
				}
			}else{
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// finish() does not return early here, so the pop calls below still run on a stack with
		// one entry or none.
		if(fragmentManager.getBackStackEntryCount() <= 1){
			finish();
		}
		fragmentManager.popBackStack();
		if(isPopTwice){
			fragmentManager.popBackStack();
		}
	}

	public void setPopTwice(boolean isPopTwice){
		this.isPopTwice = isPopTwice;
	}

	/**
	 * Pops at most one entry and ignores isPopTwice.
	 */
	public void popBackStack(){
		if(fragmentManager.getBackStackEntryCount() > 1){
			fragmentManager.popBackStack();
		}else{
			finish();
		}
	}

	public int getBackStackEntryCount(){
		return fragmentManager.getBackStackEntryCount();
	}

	public void setTitleText(CharSequence text){
		// A null text leaves the current title unchanged.
		if(text != null){
			titleView.setText(text);
		}
	}

	public void setTitleText(int resId){
		titleView.setText(resId);
	}

	public void hideTitle(){
		titleView.setVisibility(TextView.GONE);
	}

	public void showTitle(){
		titleView.setVisibility(TextView.VISIBLE);
	}

	@Override
	public void setContentView(int layoutResId) {
		// Clears the content area first, so each call shows only the newly inflated layout, under
		// the title bar.
		content.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(layoutResId, content);
	}

	@Override
	public void setContentView(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		content.removeAllViews();
		content.addView(view, params);
	}

	public void addContent(Fragment fragment, boolean addToBackStack){
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Targets the same container that setContentView fills. Commit is carried out later, so
		// the count logged below still shows the stack as it was before this transaction.
		ft.replace(R.id.fl_content, fragment);
		if(addToBackStack)
			ft.addToBackStack(null);
		ft.commit();
		IGGLogUtils.printInfo("BackStack", "BackStackEntryCount:" + fragmentManager.getBackStackEntryCount());
	}
	
	public void removeContent(Fragment fragment){
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Detaching removes the fragment's view but keeps the fragment in the manager, and adds no
		// back stack entry.
		ft.detach(fragment);
		ft.commit();
	}

	@Override
	public void onBackStackChanged() {
		if(fragmentManager.getBackStackEntryCount() == 0){
			finish();
		}
	}

}

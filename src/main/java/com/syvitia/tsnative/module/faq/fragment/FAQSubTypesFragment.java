/*
 * Lists the FAQ sub-categories under a parent category whose id and name come from the fragment
 * arguments. Every onResume requests the categories for that parent, and a non-null reply replaces
 * the adapter's list on the UI thread. Tapping a row opens the FAQ list for that category's id and
 * name. A pull sends no request: it sets the header time, then ends the indicator four seconds
 * later.
 */
package com.syvitia.tsnative.module.faq.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.tsnative.common.component.adapter.IGGGeneralAdapter;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.faq.bean.FAQType;
import com.syvitia.tsnative.model.faq.response.FAQCategoriesCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.faq.FAQListBaseFragment;

import java.util.ArrayList;

public class FAQSubTypesFragment extends FAQListBaseFragment {

	/**
	 * Argument keys. The parent id is read with getInt, which yields 0 when the key is absent.
	 */
	public static final String PARENT_ID_KEY = "parent_id";
	public static final String CATEGORY_NAME_KEY = "categoryname";
	
	/**
	 * Root view kept so later onCreateView calls return it without rebuilding the adapter.
	 */
	private View faqSubTypesView;
	
	private IGGGeneralAdapter faqTypeAdapter;
	
	/**
	 * Shared with faqTypeAdapter and changed in place, so the adapter must be notified after each
	 * change.
	 */
	private ArrayList<IGGGeneralAdapter.IGGGeneralAdapterData> faqSubTypes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(faqSubTypesView != null) {
			return faqSubTypesView;
		}
		
		// The base class builds the layout. faqListView, used below, is inherited from it.
		faqSubTypesView = super.onCreateView(inflater, container, savedInstanceState);
		
		faqSubTypes = new ArrayList<IGGGeneralAdapter.IGGGeneralAdapterData>();
		faqTypeAdapter = new IGGGeneralAdapter(getMenuFragmentActivity(), faqSubTypes);
		faqListView.setAdapter(faqTypeAdapter);
		
		return faqSubTypesView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position) {
		gotoFAQList(parent, position);
	}

	private void gotoFAQList(AdapterView<?> parent, int position) {
		// Rows are read from faqSubTypes by position and cast to FAQType, the type the category
		// reply fills it with.
		FAQType faqType = (FAQType) faqSubTypes.get(position);
		Bundle args = new Bundle();
		args.putInt(FAQListFragment.CATEGORY_ID_KEY, faqType.getId());
		args.putString(FAQListFragment.CATEGORY_NAME_KEY, faqType.getName());
		IGGContainerActivity.SwitchFragmentHelper.shareInstance().gotoFAQListFragment(this, args);
	}
	
	private void getSubFAQCategories() {
		Bundle arguments = getArguments();
		// Arguments must be set before resuming. A missing parent id is requested as 0.
		int parentId = arguments.getInt(PARENT_ID_KEY);
		IGGRequestServiceManager.sharedInstance().getFAQRequestService()
			.requestFAQCategories(parentId, new FAQCategoriesCallback() {

				@Override
				public void onResponse(IGGException exception, final ArrayList<FAQType> result) {
					IGGLogUtils.printInfo("requestFAQCategories result:" + result);
					if(result != null) {
						// The callback may arrive off the UI thread, so the list is changed and
						// the adapter notified there. Each answer replaces the list, so resuming
						// does not repeat the rows.
						FAQSubTypesFragment.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								faqSubTypes.clear();
								faqSubTypes.addAll(result);
								faqTypeAdapter.notifyDataSetChanged();
							}
						});
					}
				}

				@Override
				public void onFailure(IGGException exception, Exception e) {}
			});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getMenuFragmentActivity().setPopTwice(false);
		// Refetched on every resume, so returning from a sub-list reloads the categories.
		getSubFAQCategories();
	}
	
	@Override
	public void onCreateMenuFinish() {
		super.onCreateMenuFinish();
		hideSearch();
	}
	
	@Override
	public String onCreateTitleContent() {
		Bundle arguments = getArguments();
		// Returns null when the name argument is absent, giving an empty title value.
		String categoryname = (String)arguments.get(CATEGORY_NAME_KEY);
		IGGLogUtils.printInfo("FAQSubTypesFragment->categoryname:" + categoryname);
		return categoryname;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		IGGLogUtils.printInfo("FAQSubTypesFragment->PullDownToRefresh");
		refresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		IGGLogUtils.printInfo("FAQSubTypesFragment->PullUpToRefresh");
		refresh(refreshView);
	}

	private void refresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getMenuFragmentActivity(), System.currentTimeMillis(), 
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Only ends the indicator after 4000 ms and re-notifies the adapter with the same rows,
		// without fetching new data.
		refreshFaqLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFaqLayout.onRefreshComplete();
				faqTypeAdapter.notifyDataSetChanged();	
			}
		}, 4000);

	}
}

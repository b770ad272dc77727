/*
 * Shows the top-level FAQ categories in a pull-to-refresh list and reloads the whole set on each
 * pull. The list is a field created in onCreate and handed to the adapter. Fetched categories
 * replace its contents on the UI thread before the adapter is notified. The base class inflates
 * the view once and it is cached; the first load runs only while the list is empty. Unlike the
 * category and content screens, this one shows the search control.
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
import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.adapter.IGGGeneralAdapter;
import com.syvitia.tsnative.common.utils.IGGLogUtils;
import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.faq.bean.FAQType;
import com.syvitia.tsnative.model.faq.response.FAQCategoriesCallback;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.tsnative.module.faq.FAQListBaseFragment;

import java.util.ArrayList;

/**
 * Top-level FAQ categories. Selecting one opens FAQSubTypesFragment with the category's id and
 * name.
 */
public class FAQPrimaryTypesFragment extends FAQListBaseFragment {
	private ArrayList<IGGGeneralAdapter.IGGGeneralAdapterData> primaryFAQTypes;
	private IGGGeneralAdapter primaryFAQTypesAdapter;

	/**
	 * Cached root view. Later onCreateView calls return it without touching the adapter or the
	 * data.
	 */
	private View faqPrimaryTypes = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		primaryFAQTypes = new ArrayList<IGGGeneralAdapter.IGGGeneralAdapterData>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(faqPrimaryTypes != null)
			return faqPrimaryTypes;
		else
			faqPrimaryTypes = super.onCreateView(inflater, container, savedInstanceState);

		// The adapter reads primaryFAQTypes directly, so every change to that list is followed by
		// notifyDataSetChanged.
		primaryFAQTypesAdapter = new IGGGeneralAdapter(getMenuFragmentActivity(), primaryFAQTypes);

		faqListView.setAdapter(primaryFAQTypesAdapter);
		if(primaryFAQTypes.size() == 0)
			initPrimaryFAQCategories();
		else
			setLoadDataStateVisible(View.GONE);
		return faqPrimaryTypes;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position) {
		IGGLogUtils.printInfo("FAQPrimaryTypesFragment->position:" + position);

		gotoFAQSubTypes(parent, position);
	}

	private void gotoFAQSubTypes(AdapterView<?> parent, int position) {
		Bundle args = new Bundle();
		// The items are FAQType objects, so the position indexes straight into the list.
		FAQType faqCategory = (FAQType)primaryFAQTypes.get(position);

        // Keys are FAQSubTypesFragment's own constants, which that fragment reads back from its
        // arguments.
        args.putInt(FAQSubTypesFragment.PARENT_ID_KEY, faqCategory.getId());
        args.putString(FAQSubTypesFragment.CATEGORY_NAME_KEY, faqCategory.getName());
		((IGGContainerActivity) getMenuFragmentActivity()).gotoFAQSubTypesFragment(args);
	}

	/**
	 * Both pull directions end here. The label gets the current date and time, then the whole
	 * category list is fetched again, unlike the paged FAQ list, which appends.
	 */
	private void refresh(final PullToRefreshBase<ListView> refreshView){
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		refreshPrimaryFAQCategories();
	}

	/**
	 * refreshMethod runs on the UI thread once the request ends, whether it succeeds or fails.
	 */
	private void getPrimaryFAQCategories(final Runnable refreshMethod) {
		IGGRequestServiceManager.sharedInstance().getFAQRequestService()
				.requestFAQCategories(-1, new FAQCategoriesCallback() {

					@Override
					public void onResponse(IGGException error, final ArrayList<FAQType> faqcategories) {
						IGGLogUtils.printInfo("requestFAQCategories result:" + faqcategories);
						// Any non-null result replaces the whole list, and an empty result clears
						// it. On null or failure the old list stays. The UI step always runs so
						// loading or refreshing ends. The list is changed on the UI thread, where
						// its adapter reads it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(faqcategories != null){
									primaryFAQTypes.clear();
									primaryFAQTypes.addAll(faqcategories);
								}
								refreshMethod.run();
							}
						});
					}

					@Override
					public void onFailure(IGGException error, Exception exception) {
						runOnUiThread(refreshMethod);
					}
				});
	}

	/**
	 * Shows the loading state and removes the empty view for the first fetch, then restores both
	 * once the request ends.
	 */
	private void initPrimaryFAQCategories() {
		setLoadDataStateVisible(View.VISIBLE);
		refreshFaqLayout.setEmptyView(null);
		getPrimaryFAQCategories(new Runnable() {

			@Override
			public void run() {
				setLoadDataStateVisible(View.GONE);
				refreshFaqLayout.setEmptyView(emptyView);
				primaryFAQTypesAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * After a pull reload, stops the refresh animation and redraws the list.
	 */
	private void refreshPrimaryFAQCategories() {
		getPrimaryFAQCategories(new Runnable() {

			@Override
			public void run() {
				refreshFaqLayout.onRefreshComplete();
				primaryFAQTypesAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		IGGLogUtils.printInfo("FAQPrimaryTypesFragment->PullDownToRefresh");
		refresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		IGGLogUtils.printInfo("FAQPrimaryTypesFragment->PullUpToRefresh");
		refresh(refreshView);
	}

	@Override
	public void onResume(){
		super.onResume();
		getMenuFragmentActivity().setPopTwice(false);
	}
	@Override
	public String onCreateTitleContent() {
		return getResources().getString(R.string.help_desc);
	}

	@Override
	public void onCreateMenuFinish() {
		super.onCreateMenuFinish();
		showSearch();
	}
}

/*
 * Shows a static payment summary screen titled with the pay string; its view is inflated once and
 * reused, and each resume sets the host activity's pop-twice flag to false.
 */
package com.syvitia.tsnative.module.ticket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;

public class OrderBriefFragment extends IGGBaseMenuFragment {


    private View orderBrief = null;

    @Override
    public String onCreateTitleContent() {
        return getString(R.string.pay);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later call returns the same instance
        // rather than inflating a second one.
        if (orderBrief != null) {
            return orderBrief;
        }
        orderBrief = inflater.inflate(R.layout.fragment_order_brief, container, false);
        return orderBrief;
    }

    @Override
    public void onResume() {
        super.onResume();
        getMenuFragmentActivity().setPopTwice(false);
    }


}

/*
 * Gives every FAQ screen a title-bar search button, built once in onCreateMenu, and a contact-us
 * link whose visibility depends on VIP gating. Subclasses turn gating on by overriding isEnableVIP
 * and say which player type applies by overriding vipType. They must call decideIfShowLink once
 * their view exists.
 */
package com.syvitia.tsnative.module.faq;

import android.view.View;
import android.widget.ImageView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.tsnative.module.Constant;
import com.syvitia.tsnative.module.IGGContainerActivity;

/**
 * Base of the FAQ screens: a search button in the title bar, which opens the FAQ search, and the
 * rule for showing the contact-us link when VIP gating is on (only VIP players get it).
 */
public class FAQBaseFragment extends IGGBaseMenuFragment implements View.OnClickListener {
    private ImageView search;

    @Override
    public View onCreateMenu() {
        // Built only once, so repeated menu calls return the same view with its listener.
        if (search == null) {
            search = new ImageView(getActivity());
            search.setImageResource(android.R.drawable.ic_menu_search);
            search.setContentDescription(getString(R.string.search));
            search.setOnClickListener(this);
        }
        return search;
    }

    @Override
    public void onClick(View view) {
        if (view == search) {
            IGGContainerActivity.SwitchFragmentHelper.shareInstance().gotoFAQSearch(this);
        }
    }

    /**
     * Needs onCreateMenu to have run first, because search is null until then. This holds for
     * hideSearch as well.
     */
    protected void showSearch() {
        search.setVisibility(View.VISIBLE);
    }

    protected void hideSearch() {
        search.setVisibility(View.GONE);
    }

    protected boolean isEnableVIP() {
        // Off by default, so the link shows for every player.
        return false;
    }

    protected Constant.VIPType vipType() {
        return Constant.VIPType.PROFILE;
    }

    protected void decideIfShowLink() {
        // Does nothing before the view exists or when the layout has no link. With gating on, only
        // VIPType.VIP shows the link; PROFILE and any other type hide it.
        View link = getView() == null ? null : getView().findViewById(R.id.bt_contact_us);
        if (link != null) {
            link.setVisibility(!isEnableVIP() || vipType() == Constant.VIPType.VIP ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Same list adapter as IGGGeneralAdapter, but using a simpler row layout, with no line limit and
 * no height adjustment. Each row shows the item's HTML text and an optional link icon, and rows
 * are reused through a tagged ViewHolder.
 */
package com.syvitia.tsnative.common.component.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.component.adapter.IGGGeneralAdapter.IGGGeneralAdapterData;

import java.util.List;

public class IGGSimpleGeneralAdapter extends BaseAdapter {

	private Context context;
    private List<IGGGeneralAdapterData> generalData;
    private boolean isShowGoAction;
    
    /**
     * Holds the looked-up child views, so a reused row skips calling findViewById again.
     */
    private final static class ViewHolder {
    	
    	public TextView content;
        public ImageView linkIcon;
    }

    public IGGSimpleGeneralAdapter(Context context, List<IGGGeneralAdapterData> data){
        this.context = context;
        this.generalData = data;
        this.isShowGoAction = true;
    }

    public IGGSimpleGeneralAdapter(Context context, List<IGGGeneralAdapterData> data, boolean isShowGoAction){
        this.context = context;
        this.generalData = data;
        this.isShowGoAction = isShowGoAction;
    }

    @Override
    public int getCount() {
        return generalData == null ? 0 : generalData.size();
    }

    @Override
    public Object getItem(int position) {
    	return generalData == null ? null : generalData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;

    	if(convertView == null){
    		convertView = LayoutInflater.from(context).inflate(R.layout.igg_simple_general_list_item, null);
    		viewHolder = new ViewHolder();
    		
        	viewHolder.content = (TextView) convertView.findViewById(R.id.tv_info_text);
        	viewHolder.linkIcon = (ImageView) convertView.findViewById(R.id.iv_link);
        	
        	convertView.setTag(viewHolder);
    	}else{
    		viewHolder = (ViewHolder) convertView.getTag();
    	}

    	// Set on every bind, because a reused row may come from either state.
    	if(isShowGoAction){
            viewHolder.linkIcon.setVisibility(ImageView.VISIBLE);
        }else{
            viewHolder.linkIcon.setVisibility(ImageView.GONE);
        }

        // A null list gives a count of zero, so getView is never reached then. A null item leaves
        // a reused row's earlier text in place.
        IGGGeneralAdapterData userData = generalData.get(position);
        if(userData != null){
        	viewHolder.content.setText(Html.fromHtml(userData.getTextContent()));
        }

        return convertView;
    }

}

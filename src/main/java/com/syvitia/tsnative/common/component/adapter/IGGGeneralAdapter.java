/*
 * List adapter that shows each IGGGeneralAdapterData item as HTML text, with an optional link icon
 * in each row. Rows are reused through a ViewHolder stored in the view's tag. When a row is first
 * inflated, its text is capped at lineCount lines. On that row's first draw, the text height
 * changes to wrap content if lines times line height is more than 75dp.
 */
package com.syvitia.tsnative.common.component.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGDisplayUtils;
import com.syvitia.tsnative.common.utils.IGGLogUtils;

import java.util.List;

public class IGGGeneralAdapter extends BaseAdapter {

	private Context context;
    private List<IGGGeneralAdapterData> generalData;
    private boolean isShowGoAction;

    public final static int DEFAULT_LINE_COUNT = 2;
    /**
     * Computed once, when the class is initialized.
     */
    public final static int DEFAULT_CONTENT_HEIGHT = IGGDisplayUtils.dpToPx(75);

    private int lineCount = DEFAULT_LINE_COUNT;

    public final static String ITEM_TITLE_KEY = "ItemTitle";

    private final static class ViewHolder {
    	
    	public TextView content;
        public ImageView linkIcon;
    }

    /**
     * Base item type whose text is empty. Subclasses override getTextContent to supply the HTML
     * that getView renders.
     */
    public static class IGGGeneralAdapterData{

    	public String getTextContent(){
    		return "";
    	}
    }

    public IGGGeneralAdapter(Context context, List<IGGGeneralAdapterData> data){
        this.context = context;
        this.generalData = data;
        this.isShowGoAction = true;
    }

    public IGGGeneralAdapter(Context context, List<IGGGeneralAdapterData> data, boolean isShowGoAction){
        this.context = context;
        this.generalData = data;
        this.isShowGoAction = isShowGoAction;
    }
    
    /**
     * Takes effect only for rows inflated after the call, since the max line count is applied only
     * when a row is created.
     */
    public void setLines(int lines){
    	this.lineCount = lines;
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
    		convertView = LayoutInflater.from(context).inflate(R.layout.igg_general_list_item, null);
    		viewHolder = new ViewHolder();
    		
        	viewHolder.content = (TextView) convertView.findViewById(R.id.tv_info_text);
        	viewHolder.content.setMaxLines(lineCount);
        	viewHolder.linkIcon = (ImageView) convertView.findViewById(R.id.iv_link);
        	
        	final TextView textView = viewHolder.content;
        	// The listener removes itself first, so it runs once for each inflated text view,
        	// after layout has given it a real line count. At density 1, two lines of 40px make
        	// 80px, which is more than 75px, so the height becomes wrap content. Reused rows keep
        	// whatever decision was made for their first item.
        	textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					textView.getViewTreeObserver().removeOnPreDrawListener(this);
					
					int lines = textView.getLineCount();
					int lineHeight = textView.getLineHeight();
					
					int sumHeight = lines * lineHeight;
					
					if(sumHeight > DEFAULT_CONTENT_HEIGHT){
						ViewGroup.LayoutParams lp = textView.getLayoutParams();
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						textView.setLayoutParams(lp);
						textView.requestLayout();
					}
					
					IGGLogUtils.printInfo("lineCount:" + lines + ",lineHeight:" + lineHeight);
					IGGLogUtils.printInfo("DEFAULT_CONTENT_HEIGHT:" + DEFAULT_CONTENT_HEIGHT + ",sumHeight:" + sumHeight);
					
					// Returning false cancels this draw pass, and the layout request then leads to
					// a redraw at the new height.
					return false;
				}
			});
        	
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

        // A null item leaves a reused row showing the previous item's text.
        IGGGeneralAdapterData userData = generalData.get(position);
        if(userData != null){
        	viewHolder.content.setText(Html.fromHtml(userData.getTextContent()));
        }

        return convertView;
    }

}

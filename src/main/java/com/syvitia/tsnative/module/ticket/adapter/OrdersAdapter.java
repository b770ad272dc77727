/*
 * Shows a list of Order rows, each with a currency symbol, a price and a paid or unpaid label. One
 * currency code, given at construction, is used for every row. Rows are recycled through a holder
 * stored in the view tag. Each bind resets the background, label and colours, so a reused row
 * never keeps the previous order's style.
 */
package com.syvitia.tsnative.module.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGLocalUtils;
import com.syvitia.tsnative.model.ticket.bean.Order;

import java.util.List;

public class OrdersAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Currency code applied to every row; IGGLocalUtils converts it to a symbol.
	 */
	private String curr;
	
	private List<Order> orders;
	
	public OrdersAdapter(Context context,List<Order> orders, String curr) {
		this.context = context;
		this.orders = orders;
		this.curr = curr;
	}
	
	@Override
	public int getCount() {
		// A null list reads as empty, so getView is never asked for a row.
		return this.orders == null ? 0 : this.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.orders == null ? null : this.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//create view
		OrdersViewHolder ordersViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.pay_order_item, null);
			ordersViewHolder = new OrdersViewHolder();
			ordersViewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_pay_item);
			ordersViewHolder.amountText = (TextView) convertView
					.findViewById(R.id.tv_amount);
			ordersViewHolder.tip = (TextView) convertView
					.findViewById(R.id.tv_tip);
			convertView.setTag(ordersViewHolder);
		} else {
			ordersViewHolder = (OrdersViewHolder) convertView.getTag();
		}
		// The price is formatted through the sum string resource and prefixed with the currency
		// symbol.
		Order order = this.orders.get(position);
		//set style
		if (!order.isPay()) {
			// Unpaid orders use the unpaid background and the primary colour; paid orders use the
			// paid background and the gray colour. Both branches set every styled property.
			ordersViewHolder.itemLayout
					.setBackgroundResource(R.drawable.unpaid);
			ordersViewHolder.tip.setText(R.string.unpay);
			ordersViewHolder.tip.setTextColor(this.context.getResources().getColor(R.color.primarily_color));
			ordersViewHolder.amountText.setTextColor(this.context.getResources().getColor(R.color.primarily_color));
		} else {
			ordersViewHolder.itemLayout.setBackgroundResource(R.drawable.paid);
			ordersViewHolder.tip.setText(R.string.payed);
			ordersViewHolder.tip.setTextColor(this.context.getResources().getColor(R.color.btn_gray_normal));
			ordersViewHolder.amountText.setTextColor(this.context.getResources().getColor(R.color.btn_gray_normal));
		}
		//set data
		ordersViewHolder.amountText.setText(IGGLocalUtils.currencySimpleNameToSymbol(this.curr)
						+ String.format(this.context.getString(R.string.sum), order.getPayItem().getPrice()));
		return convertView;
	}

	private static final class OrdersViewHolder {
		public RelativeLayout itemLayout;
		public TextView tip;
		public TextView amountText;
	}

}

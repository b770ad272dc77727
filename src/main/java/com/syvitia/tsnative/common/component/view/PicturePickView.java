/*
 * Builds a picker of up to three picture slots laid out in a row under a tip line, and keeps the
 * chosen local paths in picURLs, one per slot. A tap on a slot records its index in
 * currentClickPicIndex and notifies OnPicItemClickListener; the host then calls setPic(path),
 * which fills that slot and shows the next one as an add button. A tap on a slot's delete button
 * clears that path and shifts the remaining paths left, so filled slots stay contiguous from slot
 * 0. getContent joins the stored paths with SPLIT_CHAR.
 */
package com.syvitia.tsnative.common.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.syvitia.tsnative.R;
import com.syvitia.tsnative.common.utils.IGGDisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicturePickView extends LinearLayout implements View.OnClickListener {

	/**
	 * Every slot's picture gets this same id. RIGHT_OF works because each lookup happens inside
	 * that slot's own RelativeLayout, but the id cannot tell the three pictures apart.
	 */
	private static final int PIC_VIEW_ID = 100000;

	private static final int PICTURE_WIDTH = IGGDisplayUtils.dpToPx(80);// 图片view的宽度
	private static final int PICTURE_HEIGHT = IGGDisplayUtils.dpToPx(80);// 图片view的高度
	private static final int TIP_BOTTOMMARGIN_PX = IGGDisplayUtils.dpToPx(15);// tip底部的margin的px值

	public static final String SPLIT_CHAR = ",";// 分隔符

	// 提示信息
	private TextView tipView;
	// 添加图片view
	private ImageView pic1, pic2, pic3;
	// 删除按钮
	private ImageView deletePic1, deletePic2, deletePic3;
	// view区域，用于放置图片的布局
	private LinearLayout pictures;

	// 图片的路径，没有则为null
	private String[] picURLs = new String[3];

	// 当前点击的是第几张
	private int currentClickPicIndex;

	private OnPicItemClickListener onPicItemClickListener;

	public PicturePickView(Context context) {
		super(context);
		init();
	}

	public PicturePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		Context context = getContext();

		tipView = new TextView(context);
		tipView.setTextColor(getResources().getColor(R.color.txt_black_color));
		LinearLayout.LayoutParams tipViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipViewParams.bottomMargin = TIP_BOTTOMMARGIN_PX;
		addView(tipView, tipViewParams);

		// The row keeps LinearLayout's default horizontal orientation, so the three slots sit side
		// by side.
		pictures = new LinearLayout(context);
		LinearLayout.LayoutParams picturesParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This margin is a raw pixel count, while the other sizes here go through dpToPx.
		picturesParams.topMargin = 20;
		addView(pictures, picturesParams);

		Pair<ImageView, ImageView> pair;

		// Only the first slot starts visible, as an add button. Slots two and three stay
		// INVISIBLE, keeping their space, until the slot before them is filled.
		pair = addImagePickerItem();
		this.pic1 = pair.first;
		this.deletePic1 = pair.second;
		deletePic1.setVisibility(View.INVISIBLE);
		pic1.setOnClickListener(this);
		deletePic1.setOnClickListener(deletePicOnClickListener);

		pair = addImagePickerItem();
		this.pic2 = pair.first;
		this.deletePic2 = pair.second;
		pic2.setVisibility(View.INVISIBLE);
		deletePic2.setVisibility(View.INVISIBLE);
		pic2.setOnClickListener(this);
		deletePic2.setOnClickListener(deletePicOnClickListener);

		pair = addImagePickerItem();
		this.pic3 = pair.first;
		this.deletePic3 = pair.second;
		pic3.setVisibility(View.INVISIBLE);
		deletePic3.setVisibility(View.INVISIBLE);
		pic3.setOnClickListener(this);
		deletePic3.setOnClickListener(deletePicOnClickListener);
	}

	/**
	 * 增加图片选择器item
	 */
	private Pair<ImageView, ImageView> addImagePickerItem() {
		Context context = getContext();

		RelativeLayout itemView = new RelativeLayout(context);

		// 添加图片
		ImageView picView = new ImageView(context);
		picView.setId(PIC_VIEW_ID);
		picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		picView.setImageResource(R.drawable.icon_addpic_unfocused);
		RelativeLayout.LayoutParams picLayoutParams = new RelativeLayout.LayoutParams(
				PICTURE_WIDTH, PICTURE_HEIGHT);
		picLayoutParams.topMargin = IGGDisplayUtils.dpToPx(10);
		itemView.addView(picView, picLayoutParams);

		// 删除按钮
		ImageView deleteImageView = new ImageView(context);
		deleteImageView.setImageResource(R.drawable.delete);
		RelativeLayout.LayoutParams deleteImageLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deleteImageLayoutParams.addRule(RelativeLayout.RIGHT_OF, PIC_VIEW_ID);
		// The negative margin pulls the delete button 10dp back over the picture's right edge, so
		// it overlaps the corner.
		deleteImageLayoutParams.leftMargin = -IGGDisplayUtils.dpToPx(10);// 调整距离
		itemView.addView(deleteImageView, deleteImageLayoutParams);

		// Zero width with weight 1 splits the row evenly into thirds, and INVISIBLE slots still
		// keep their third.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		pictures.addView(itemView, params);
		return new Pair<ImageView, ImageView>(picView, deleteImageView);
	}

	/**
	 * 设置提示
	 * 
	 * @param tip
	 */
	public void setTip(String tip) {
		// Null or empty text is ignored, and the previous tip stays.
		if (!TextUtils.isEmpty(tip)) {
			tipView.setText(tip);
		}
	}

	/**
	 * 获得标题view
	 */
	public TextView getTipView() {
		return this.tipView;
	}

	/**
	 * 获得用户选择的图片url字符串,用","连接
	 * 
	 * @return 返回类似 aaa.jpg,bbb.png,ddd.jpg 的字符串。
	 */
	public String getContent() {
		// Example: slots [a.jpg, null, b.png] build "a.jpg,b.png," here, then lose the trailing
		// comma below.
		StringBuilder content = new StringBuilder("");
		for (String url : picURLs) {
			if (url != null) {
				content.append(url);
				content.append(SPLIT_CHAR);
			}
		}
		// With no slot filled, nothing is trimmed and "" is returned.
		if (content.length() != 0) {
			content.deleteCharAt(content.length() - 1);
		}
		return content.toString();
	}

	/**
	 * 设置当图片被点击的回调处理
	 * 
	 * @param onPicItemClickListener
	 */
	public void setOnPicItemClickListener(
			OnPicItemClickListener onPicItemClickListener) {
		this.onPicItemClickListener = onPicItemClickListener;
	}

	/**
	 * 当图片被点击的回调
	 * 
	 */
	public interface OnPicItemClickListener {

		public void onPicItemClick(View view);

	}

	// 删除图片的监听
	private OnClickListener deletePicOnClickListener = new OnClickListener() {
		// The tapped slot is cleared first. The compaction below then rebuilds every slot from the
		// surviving paths.
		@Override
		public void onClick(View v) {
			if (v == deletePic1) {
				pic1.setVisibility(View.INVISIBLE);
				pic1.setImageResource(R.drawable.icon_addpic_unfocused);
				picURLs[0] = null;
				deletePic1.setVisibility(View.INVISIBLE);
			}

			if (v == deletePic2) {
				pic2.setVisibility(View.INVISIBLE);
				pic2.setImageResource(R.drawable.icon_addpic_unfocused);
				picURLs[1] = null;
				deletePic2.setVisibility(View.INVISIBLE);
			}

			if (v == deletePic3) {
				pic3.setVisibility(View.INVISIBLE);
				pic3.setImageResource(R.drawable.icon_addpic_unfocused);
				picURLs[2] = null;
				deletePic3.setVisibility(View.INVISIBLE);
			}

			// 将剩余图片前移
			List<String> waitMovePics = new ArrayList<String>();
			// Empty strings are dropped along with nulls, and every slot is emptied so the refill
			// starts from a blank array.
			for (int i = 0; i < picURLs.length; i++) {
				if (!TextUtils.isEmpty(picURLs[i])) {
					waitMovePics.add(picURLs[i]);
				}
				picURLs[i] = null;
			}
			int size = waitMovePics.size();
			// Example: [a, b, c] with the second deleted becomes list [a, c], so slot 0 = a, slot
			// 1 = c.
			for (int i = 0; i < size; i++) {
				picURLs[i] = waitMovePics.get(i);
				showPic(i);
			}
			// The first free slot becomes the add button and any later ones are hidden. This must
			// run after showPic, because showPic(1) turns on deletePic3, and resetPic(2) or
			// hidePic(2) turns it off again.
			for (int i = size; i < picURLs.length; i++) {
				if (i == size) {
					resetPic(i);
				} else {
					hidePic(i);
				}
			}
		}
	};

	/**
	 * 显示指定的图片
	 * 
	 * @param index
	 */
	private void showPic(int index) {
		// Reads picURLs[index], so the caller stores the path first. Cases 0 and 1 also reveal the
		// following slot.
		switch (index) {
		case 0:
			pic1.setVisibility(View.VISIBLE);
			displayPicture(pic1, picURLs[index]);
			deletePic1.setVisibility(View.VISIBLE);
			pic2.setVisibility(View.VISIBLE);
			break;
		case 1:
			pic2.setVisibility(View.VISIBLE);
			displayPicture(pic2, picURLs[index]);
			deletePic2.setVisibility(View.VISIBLE);
			pic3.setVisibility(View.VISIBLE);
			deletePic3.setVisibility(View.VISIBLE);
			break;
		case 2:
			pic3.setVisibility(View.VISIBLE);
			displayPicture(pic3, picURLs[index]);
			deletePic3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 隐藏指定的图片
	 * 
	 * @param index
	 */
	private void hidePic(int index) {
		// Unlike resetPic, this leaves the slot invisible, so it cannot be tapped.
		switch (index) {
		case 0:
			pic1.setVisibility(View.INVISIBLE);
			pic1.setImageResource(R.drawable.icon_addpic_unfocused);
			picURLs[0] = null;
			deletePic1.setVisibility(View.INVISIBLE);
			break;
		case 1:
			pic2.setVisibility(View.INVISIBLE);
			pic2.setImageResource(R.drawable.icon_addpic_unfocused);
			picURLs[1] = null;
			deletePic2.setVisibility(View.INVISIBLE);
			break;

		case 2:
			pic3.setVisibility(View.INVISIBLE);
			pic3.setImageResource(R.drawable.icon_addpic_unfocused);
			picURLs[2] = null;
			deletePic3.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 显示某个图片,进行reset
	 * 
	 * @param index
	 */
	private void resetPic(int index) {
		// Leaves the slot visible as an empty add button with no delete button.
		switch (index) {
		case 0:
			pic1.setImageResource(R.drawable.icon_addpic_unfocused);
			picURLs[0] = null;
			pic1.setVisibility(View.VISIBLE);
			deletePic1.setVisibility(View.INVISIBLE);
			break;
		case 1:
			pic2.setImageResource(R.drawable.icon_addpic_unfocused);
			picURLs[1] = null;
			pic2.setVisibility(View.VISIBLE);
			deletePic2.setVisibility(View.INVISIBLE);
			break;
		case 2:
			pic3.setImageResource(R.drawable.icon_addpic_unfocused);
			picURLs[2] = null;
			pic3.setVisibility(View.VISIBLE);
			deletePic3.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void displayPicture(ImageView imageView, String url) {
		url = "file://" + url;
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 设置显示的图片的路径
	 * 
	 * @param path
	 */
	public void setPic(String path) {
		// Fills the slot picked by the last onClick, which is 0 before any tap, so this must
		// follow a slot click. It does not change the picture's own visibility; a tapped slot is
		// already visible.
		picURLs[currentClickPicIndex] = path;
		switch (currentClickPicIndex) {
		case 0:
			displayPicture(pic1, path);
			deletePic1.setVisibility(View.VISIBLE);
			// Reveals the next slot, which still shows the add icon it was given when it was
			// cleared or created.
			pic2.setVisibility(View.VISIBLE);
			break;

		case 1:
			displayPicture(pic2, path);
			deletePic2.setVisibility(View.VISIBLE);
			pic3.setVisibility(View.VISIBLE);
			break;

		case 2:
			displayPicture(pic3, path);
			deletePic3.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == pic1) {
			currentClickPicIndex = 0;
		}
		if (v == pic2) {
			currentClickPicIndex = 1;
		}
		if (v == pic3) {
			currentClickPicIndex = 2;
		}
		if (null != onPicItemClickListener) {
			// The listener receives the whole picker, not the tapped slot. The slot index stays
			// inside, and setPic uses it.
			onPicItemClickListener.onPicItemClick(this);
		}
	}

}

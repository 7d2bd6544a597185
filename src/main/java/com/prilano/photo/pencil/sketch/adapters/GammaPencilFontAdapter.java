/*
 * Fills a list with font names, each shown in its own typeface loaded from the app's assets. The
 * name and the font file for a row come from two parallel arrays at the same position. Rows are
 * recycled through a ViewHolder kept in each row's tag, so findViewById runs once per inflated
 * row. getItem and getItemId both return the position itself.
 */
package com.prilano.photo.pencil.sketch.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilano.photo.pencil.sketch.R;

public class GammaPencilFontAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	
	/**
	 * Asset file names are read by position alongside fontforList. Both arrays must keep the same
	 * length and order, because getView indexes this one with positions counted from fontforList.
	 */
	private final String[] fonts={"font_1.ttf","font_2.ttf","font_3.ttf",
			"font_5.ttf","font_6.ttf","font_7.ttf",
			"font_8.ttf","font_9.ttf","font_10.ttf",
			"font_11.ttf","font_12.ttf","font_13.ttf",
			"font_14.ttf","font_15.ttf","font_16.ttf"};
	
	private final String[] fontforList={"allember","appendix","ba","blade 2",
			"bloodomen","chinrg","gregoria","iatcs","jester",
			"joshe Original","korean calligraphy","listium",
			"nite club","olivia","whimsy"};
	
	public GammaPencilFontAdapter(Context context) {		
		this.context = context;
		this.mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The count comes from the display names, so fonts needs at least as many entries as
		// fontforList.
		return fontforList.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pencil_list_item_icon_text, null);
			holder = new ViewHolder();			
			holder.text=(TextView) convertView.findViewById(R.id.fontTextType);			
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so only the typeface and text
			// are rebound below.
			holder = (ViewHolder) convertView.getTag();
		}
		// A new Typeface is created from assets on each bind, including when a recycled row is
		// reused.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),fonts[position]);
		holder.text.setTypeface(tf);
		holder.text.setText(fontforList[position]);
		return convertView;
	}

	/**
	 * Keeps a row's TextView in the row's tag.
	 */
	static class ViewHolder {
		TextView text;
	}

	/**
	 * The remaining overrides only delegate to BaseAdapter.
	 */
	@Override
	public boolean hasStableIds() {
		return super.hasStableIds();
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}	
	
}

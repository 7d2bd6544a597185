/*
 * Supplies the effect picker with one square thumbnail per effect, taken in order from a fixed
 * table of drawables. The picker calls getCount for the number of thumbnails and getView to build
 * each one. getItem and getItemId carry no data, so a click handler has only the position to work
 * from. That position must therefore match the same order in the listener that applies the effect.
 */
package com.prilano.photo.pencil.sketch.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.prilano.photo.pencil.sketch.R;

public class GammaPencilFilterAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Position in this array is the effect index passed to clicks. The filter listener keeps
	 * parallel normal and hover tables in the same order, so entries must be added or moved in all
	 * of them together.
	 */
	private final int[] filter_thumbnail={R.drawable.gamma_effect_normal,
			R.drawable.gamma_effect_blur,R.drawable.gamma_effect_cartoon,
			R.drawable.gamma_effect_colordraw,R.drawable.gamma_effect_febric,
			R.drawable.gamma_effect_canvas,R.drawable.gamma_effect_colorsketch,			
			R.drawable.gamma_effect_variation,R.drawable.gamma_effect_film,
			R.drawable.gamma_effect_vintage,R.drawable.gamma_effect_old_movie,
			R.drawable.gamma_effect_oilpaint,R.drawable.gamma_effect_print,R.drawable.gamma_effect_magazine,
			R.drawable.gamma_effect_pencil,R.drawable.gamma_effect_mono,R.drawable.gamma_effect_texturized,
			R.drawable.gamma_effect_bw_film,R.drawable.gamma_effect_lightsketch,
			R.drawable.gamma_effect_oldcomic,R.drawable.gamma_effect_newspaper,
			R.drawable.gamma_effect_dot_print,R.drawable.gamma_effect_water_color,
			R.drawable.gamma_effect_distort};
	
   public GammaPencilFilterAdapter(Context context) {
	   this.context = context;
   }
 
	/**
	 * The length of the thumbnail table bounds every position the Gallery passes to getView.
	 */
	public int getCount() {
		return filter_thumbnail.length;
	}
 
	@Override
	public Object getItem(int position) {
		return null;
	}
 
	@Override
	public long getItemId(int position) {
		return 0;
	}
	// converts dip to pixels
	int getPixel(float dip){
		Resources r=context.getResources();
		// applyDimension multiplies by the display density and the cast truncates, so at density
		// 1.5 a 60dip cell becomes 90 pixels and 5dip padding becomes 7 pixels (7.5 truncated).
		return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics()));	
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is ignored, so each shown
		// thumbnail gets a fresh view.
		ImageView i = new ImageView(context);
		i.setLayoutParams(new Gallery.LayoutParams(getPixel(60), getPixel(60)));
		i.setPadding(getPixel(5), getPixel(5), getPixel(5), getPixel(5));
		i.setImageResource(filter_thumbnail[position]);
		return i;
	}
	/**
	 * This and the following overrides only delegate to BaseAdapter and add no behaviour.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
}

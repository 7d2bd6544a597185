/*
 * Supplies the frame picker with square thumbnails, one per frame option, with position 0 as the
 * no-frame choice. The Gallery calls getCount for the number of options and getView to build each
 * thumbnail. getItem and getItemId return no data, so the frame listener works from the position
 * alone. It looks up the full-size frame in its own table, which uses the same order.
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

public class GammaPencilFrameAdapter extends BaseAdapter {

    /**
     * The context is used only to create the thumbnail views and to read display metrics in
     * getPixel.
     */
    Context context;
    //thumbnail frames shown in the frame picker
    private final int[] frame_icon={R.drawable.gamma_no_frames,R.drawable.gamma_frame_thumb0,R.drawable.gamma_frame_thumb1,
    		R.drawable.gamma_frame_thumb2,R.drawable.gamma_frame_thumb3,
    		R.drawable.gamma_frame_thumb4,R.drawable.gamma_frame_thumb5,
    		R.drawable.gamma_frame_thumb6,R.drawable.gamma_frame_thumb7,
    		R.drawable.gamma_frame_thumb8,R.drawable.gamma_frame_thumb9,
    		R.drawable.gamma_frame_thumb10,R.drawable.gamma_frame_thumb11,
    		R.drawable.gamma_frame_thumb12,R.drawable.gamma_frame_thumb13,
    		R.drawable.gamma_frame_thumb14,R.drawable.gamma_frame_thumb15,
    		R.drawable.gamma_frame_thumb16,R.drawable.gamma_frame_thumb17,
    		R.drawable.gamma_frame_thumb18,R.drawable.gamma_frame_thumb19,
    		R.drawable.gamma_frame_thumb20,R.drawable.gamma_frame_thumb21,
    		R.drawable.gamma_frame_thumb22,R.drawable.gamma_frame_thumb23,
    		R.drawable.gamma_frame_thumb24,R.drawable.gamma_frame_thumb25,
    		R.drawable.gamma_frame_thumb26,R.drawable.gamma_frame_thumb27,
    		R.drawable.gamma_frame_thumb28,R.drawable.gamma_frame_thumb29,
    		R.drawable.gamma_frame_thumb30,R.drawable.gamma_frame_thumb31,
    		R.drawable.gamma_frame_thumb32,R.drawable.gamma_frame_thumb33,
    		R.drawable.gamma_frame_thumb34,R.drawable.gamma_frame_thumb35,
    		R.drawable.gamma_frame_thumb36,R.drawable.gamma_frame_thumb37,
    		R.drawable.gamma_frame_thumb38,R.drawable.gamma_frame_thumb39};
 
   public GammaPencilFrameAdapter(Context context) {
	   this.context = context;
   }
 
	/**
	 * The table holds 41 entries: the no-frame icon followed by frame thumbnails 0 to 39. The
	 * frame listener's full-size table has the same 41 positions, so a click position maps
	 * straight across.
	 */
	public int getCount() {
		return frame_icon.length;
	}
 
	@Override
	public Object getItem(int position) {
		return null;
	}
 
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is made on every call and convertView is never reused.
		ImageView i = new ImageView(context);
		//setting a fixed width and height of the thumbnail images
		i.setLayoutParams(new Gallery.LayoutParams(getPixel(60), getPixel(60)));
		// Padding of 5dip on each side leaves a 50dip area inside the 60dip cell for the image.
		i.setPadding(getPixel(5), getPixel(5), getPixel(5), getPixel(5));
		//setting images to imageview with particular position
		i.setImageResource(frame_icon[position]);
		return i;
	}
	
	// converts dip to pixels
	int getPixel(float dip){
		Resources r=context.getResources();
		// The value is multiplied by the display density and truncated toward zero. For example,
		// 5dip at density 1.5 gives 7.5, which becomes 7 pixels.
		return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics()));	
	}
	/**
	 * These overrides only call BaseAdapter's versions and change nothing.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	@Override
	public boolean hasStableIds() {
		return super.hasStableIds();
	}
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}
}

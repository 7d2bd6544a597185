/*
 * Shows the full-size frame matching the clicked thumbnail over the photo, or hides the frame view
 * when position 0, the no-frame option, is clicked. The frame table has the same 41 positions as
 * the frame picker's thumbnails. The Context passed to the constructor is not stored.
 */
package com.prilano.photo.pencil.sketch.listeners;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.prilano.photo.pencil.sketch.R;

public class GammaPencilFrameListener implements AdapterView.OnItemClickListener{

	private ImageView frame_img;
	private final int[] frame={R.drawable.gamma_no_frames,R.drawable.gamma_frame0,R.drawable.gamma_frame1,R.drawable.gamma_frame2,
				R.drawable.gamma_frame3,R.drawable.gamma_frame4,R.drawable.gamma_frame5,
				R.drawable.gamma_frame6,R.drawable.gamma_frame7,R.drawable.gamma_frame8,
				R.drawable.gamma_frame9,R.drawable.gamma_frame10,R.drawable.gamma_frame11,
				R.drawable.gamma_frame12,R.drawable.gamma_frame13,R.drawable.gamma_frame14,
				R.drawable.gamma_frame15,R.drawable.gamma_frame16,R.drawable.gamma_frame17,
				R.drawable.gamma_frame18,R.drawable.gamma_frame19,R.drawable.gamma_frame20,
				R.drawable.gamma_frame21,R.drawable.gamma_frame22,R.drawable.gamma_frame23,
				R.drawable.gamma_frame24,R.drawable.gamma_frame25,R.drawable.gamma_frame26,
				R.drawable.gamma_frame27,R.drawable.gamma_frame28,R.drawable.gamma_frame29,
				R.drawable.gamma_frame30,R.drawable.gamma_frame31,R.drawable.gamma_frame32,
				R.drawable.gamma_frame33,R.drawable.gamma_frame34,R.drawable.gamma_frame35,
				R.drawable.gamma_frame36,R.drawable.gamma_frame37,R.drawable.gamma_frame38,R.drawable.gamma_frame39};
	
	public GammaPencilFrameListener(Context context,ImageView frameimg) {
		super();
		frame_img=frameimg;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {		
		// The view is set to GONE rather than INVISIBLE, so a hidden frame takes no layout space.
		// Index 0 of frame is therefore never displayed.
		if(position==0)
			frame_img.setVisibility(View.GONE);
		else{
			// Visibility is restored on every non-zero click, because an earlier click at position
			// 0 may have hidden the view.
			frame_img.setVisibility(View.VISIBLE);
			frame_img.setImageResource(frame[position]);
			frame_img.invalidate();
		}
	}
	/**
	 * These overrides only delegate to Object's behaviour.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public String toString() {
		return super.toString();
	}
	
}

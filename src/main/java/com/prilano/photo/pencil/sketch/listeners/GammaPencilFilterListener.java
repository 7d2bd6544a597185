/*
 * Applies the effect chosen in the effect picker to the cropped photo and shows the result in an
 * ImageView. A click first swaps the clicked thumbnail to its highlighted drawable and restores
 * the previously clicked one. Position 0 then shows the cached original picture. Any other
 * position is mapped through callOrder to a code string, which effectSecretCodeDecryption parses
 * to choose the blurred input, the texture and the effect number before running the native effect.
 * The working bitmap, the texture and the previous selection are fields carried across clicks, and
 * the texture is recycled at the end of every click.
 */
package com.prilano.photo.pencil.sketch.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.sketchesndkimplementation.NdkSketchProcess;
import com.prilano.photo.pencil.sketch.GammaActivityPencil;
import com.prilano.photo.pencil.sketch.R;
import com.prilano.photo.pencil.sketch.tasks.GammaPencilCacheManager;

import java.util.Vector;

public class GammaPencilFilterListener implements AdapterView.OnItemClickListener{
	private Bitmap croped_bitmap;
	private Bitmap texture;
	private final Resources resources;
	private ImageView croped_image;
	//effect final encrypted code
	private final String[] effectEncryptCode;
	/**
	 * Maps a picker position to an index into effectEncryptCode. Position 0 is never looked up
	 * here, because onItemClick handles it without an effect.
	 */
	private final int[] callOrder={0,7,19,23,20,17,8,6,10,22,18,
			15,13,12,9,5,1,2,3,4,11,21,14,16};
	
    //effect thumb list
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
	//thumb with hover list for the selected effect
	private final int[] filter_selected_thumbnail={R.drawable.gamma_effect_normal_hover,
			R.drawable.gamma_effect_blur_hover,R.drawable.gamma_effect_cartoon_hover,
			R.drawable.gamma_effect_colordraw_hover,R.drawable.gamma_effect_febric_hover,
			R.drawable.gamma_effect_canvas_hover,R.drawable.gamma_effect_colorsketch_hover,			
			R.drawable.gamma_effect_variation_hover,R.drawable.gamma_effect_film_hover,
			R.drawable.gamma_effect_vintage_hover,R.drawable.gamma_effect_old_movie_hover,
			R.drawable.gamma_effect_oilpaint_hover,R.drawable.gamma_effect_print_hover,R.drawable.gamma_effect_magazine_hover,
			R.drawable.gamma_effect_pencil_hover,R.drawable.gamma_effect_mono_hover,R.drawable.gamma_effect_texturized_hover,
			R.drawable.gamma_effect_bw_film_hover,R.drawable.gamma_effect_lightsketch_hover,
			R.drawable.gamma_effect_oldcomic_hover,R.drawable.gamma_effect_newspaper_hover,
			R.drawable.gamma_effect_dot_print_hover,R.drawable.gamma_effect_water_color_hover,
			R.drawable.gamma_effect_distort_hover};
	//textures for the individual effects list 
	private final int[] textures={R.drawable.gamma_texture_1,R.drawable.gamma_texture_1,R.drawable.gamma_texture_2,R.drawable.gamma_texture_1,
			R.drawable.gamma_texture_1,R.drawable.gamma_texture_1,R.drawable.gamma_texture_6,R.drawable.gamma_texture_7,R.drawable.gamma_texture_1,
			R.drawable.gamma_texture_1,R.drawable.gamma_texture_10,R.drawable.gamma_texture_11,R.drawable.gamma_texture_12,
			R.drawable.gamma_texture_1,R.drawable.gamma_texture_1,R.drawable.gamma_texture_15,R.drawable.gamma_texture_22,
			R.drawable.gamma_texture_16,R.drawable.gamma_texture_21,R.drawable.gamma_texture_19,R.drawable.gamma_papertexture_1,R.drawable.gamma_papertexture_2,
			R.drawable.gamma_papertexture_3,R.drawable.gamma_papertexture_6,R.drawable.gamma_papertexture_7};
	/**
	 * Together with v_previous, this remembers the last clicked thumbnail so its normal drawable
	 * can be restored on the next click. It starts at 0 with no view.
	 */
	private int position_previous=0;
	private View v_previous = null;
	private NdkSketchProcess ndkProcess;
	private ProgressDialog effProgDialog;
	private Vector<Integer> lockedFilter;
	private GammaPencilCacheManager cacheManager;
	private GammaActivityPencil main_activity;
	/**
	 * The Context must be a GammaActivityPencil, since it is cast to that type and used as the
	 * owner of the progress dialog. The bitmap passed in becomes the working bitmap, which the
	 * first applied effect recycles.
	 */
	public GammaPencilFilterListener(Bitmap bitmap,Resources res,ImageView croppedImage,Context cont) {
		effectEncryptCode=new String[]{"","GT061","T012","GN/A3","GT026","T019","T0110","GN/A14",
				"GT0715","GT1020","GT1121","T1222","T1526","GT1627","GN/A28","GT1729","GT1730","GT1831",
				"GT1932","GT2033","GT2134","GT2235","GT2336","GT2437"}; 
		cacheManager=new GammaPencilCacheManager();
			
		croped_bitmap=bitmap;		
		resources=res;
		croped_image=croppedImage;
		ndkProcess=new NdkSketchProcess();
		lockedFilter=new Vector<Integer>();
		main_activity=(GammaActivityPencil)cont;
		
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
		// The old thumbnail is restored before the new one is highlighted. When the same item is
		// clicked twice, v_previous is v and the highlight set next wins.
		if(v_previous != null) {
			((ImageView)v_previous).setImageResource(filter_thumbnail[position_previous]);
			v_previous.invalidate();
		}  //setting images to imageview with particular position
		((ImageView)v).setImageResource(filter_selected_thumbnail[position]);
		v.invalidate();
		v_previous = v;
		position_previous = position;	
		
		if(position!=0){
			if(lockedFilter.contains(position)){
				effectSecretCodeDecryption(effectEncryptCode[callOrder[position]]);
			}
			else
				effectSecretCodeDecryption(effectEncryptCode[callOrder[position]]);
			
		}		
		else{
			//for no effect
			croped_image.setImageBitmap(cacheManager.fetchFileFromCache(GammaPencilCacheManager.ORIGNALPICTURE));
			croped_image.invalidate();
		}
		//recycling texture bitmap
		if(texture!=null){
			texture.recycle();
			texture=null;
		}
	}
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
	
	
	//to decrypt the effect secret code
	private void effectSecretCodeDecryption(String encryptCode){
		// The progress dialog is shown from a separate thread with its own Looper, and dismissed
		// there behind its show before that Looper quits. The effect itself runs on the calling
		// thread.
		HandlerThread dialogThread = new HandlerThread("Applying Filter");
		dialogThread.start();
		Handler dialogHandler = new Handler(dialogThread.getLooper());
		dialogHandler.post(new Runnable() {
            public void run() {
                // The dialog is shown as indeterminate and cancelable. Its reference is kept in a
                // field so the later runnable can dismiss it.
                effProgDialog = ProgressDialog.show(main_activity,"","Applying Filter..", true,true);
            }
        });
		boolean gaussianIdentifier=false,texOn=false;
		int effectIden=0;	
		int texId=0;
		// An optional leading 'G' selects the Gaussian path and moves the cursor past it. The
		// effect number is then read from three characters after the cursor to the end of the
		// string.
		if(encryptCode.charAt(effectIden)=='G'){
    		gaussianIdentifier=true;
    		effectIden++;
    	}
    	int effectNoOffset=3;//effect number starts after the texture marker and its two digits
    	int effectNo=Integer.parseInt(encryptCode.substring(effectIden+effectNoOffset));
    	    		
    		
    		// An optional 'T' at the cursor turns the texture on. The two digits after it are the
    		// index into textures.
    		if(encryptCode.charAt(effectIden)=='T'){
    			texOn=true;
    			effectIden++;
    			texId=Integer.parseInt(encryptCode.substring(effectIden, effectIden+2));
    		}
    		if(texOn){
        		//loading texture as bitmap
        		texture=BitmapFactory.decodeResource(resources,textures[texId]);
        		// The texture is stretched without filtering to the photo's exact width and
        		// height, so both bitmaps have the same size.
        		texture=Bitmap.createScaledBitmap(texture, croped_bitmap.getWidth(), croped_bitmap.getHeight(), false);

        		// The texture is converted to ARGB_8888 when it was decoded in another config.
        		// This gives it the same pixel format as the working bitmap, which is converted
        		// the same way below.
        		if(texture.getConfig()!=Config.ARGB_8888){
        			texture= texture.copy(Config.ARGB_8888, true); 
        			if(texture==null){
        				Log.i("check", "texture not configed right");
        				
        			}
        		}
        	}        	
        	//releasing image from normal preview
        	croped_bitmap.recycle();
        	// The previous working bitmap has just been recycled and is replaced by the original
        	// from the cache. Each effect therefore starts from the unfiltered photo instead of
        	// stacking on the previous effect.
        	croped_bitmap=cacheManager.fetchFileFromCache(GammaPencilCacheManager.ORIGNALPICTURE);
        	if(croped_bitmap.getConfig()!=Config.ARGB_8888){
        		croped_bitmap= croped_bitmap.copy(Config.ARGB_8888, true);
        	}

        	// The native calls take the texture flag as an int: 1 when a texture was loaded and 0
        	// otherwise. texture is null on the 0 path, since it is cleared at the end of each
        	// click.
        	int useTex=0;
        	if(texOn)
        		useTex=1;
        	// Without a 'G' prefix, the native effect gets only the photo and the texture. With
        	// it, a cached blurred copy of the photo is passed as well.
        	if(gaussianIdentifier!=true){
        		ndkProcess.applySketchEffect(croped_bitmap,texture,effectNo,useTex);
        	}
        	else{
        		Bitmap blurBitmap=cacheManager.fetchFileFromCache(GammaPencilCacheManager.GAUSSBLURIMAGE);
    			if(blurBitmap.getConfig()!=Config.ARGB_8888){
    				blurBitmap= blurBitmap.copy(Config.ARGB_8888, true);
            	}
    			Log.i("call", "right");
    			Log.i("check", "effectno "+effectNo+" texon "+useTex);
        		ndkProcess.applySketchEffectWithGauss(croped_bitmap,blurBitmap,texture,effectNo,useTex);
        		// The blurred bitmap is recycled right after the native call, so each Gaussian
        		// effect fetches it from the cache again.
        		blurBitmap.recycle();
        	}
    		croped_image.setImageBitmap(croped_bitmap);
        	// Quitting the Looper ends the HandlerThread, so each click starts and finishes its
        	// own dialog thread.
        	dialogHandler.post(new Runnable() {
        		public void run() {
        			if(effProgDialog!=null&&effProgDialog.isShowing())
        				effProgDialog.dismiss();
        			Looper.myLooper().quit();
        		}
        	});
	}
}

/*
 * Shows the tutorial screen: pages from GammaPencilTutorialFragmentsAdapter in a ViewPager, with a
 * GammaCirclePageIndicator bound to that pager, under a gray action bar titled "Tutorial" with an
 * up arrow. The options menu comes from activity_tutorial_collage_menu. The up arrow just closes
 * the tutorial, while the dismiss action opens GammaLauncherPencilActivity and then closes the
 * tutorial. The remaining overrides only delegate to the superclass.
 */
package com.prilano.photo.pencil.sketch.tutorial;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.prilano.photo.pencil.sketch.GammaLauncherPencilActivity;
import com.prilano.photo.pencil.sketch.R;

public class GammaPencilTutorialActivity extends ActionBarActivity {
    @Override
	public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pencil_activity_howitworks);

        setActionBar();

        // Both views come from pencil_activity_howitworks, and the casts assume the types declared
        // there.
        ViewPager pager=(ViewPager)findViewById(R.id.pager);
        GammaCirclePageIndicator mIndicator=(GammaCirclePageIndicator)findViewById(R.id.activity_tutorial_indicator);
        GammaPencilTutorialFragmentsAdapter howItWorksFragmentsAdapter=new GammaPencilTutorialFragmentsAdapter(getSupportFragmentManager());

        pager.setAdapter(howItWorksFragmentsAdapter);
        mIndicator.setViewPager(pager);
         
    }
	/**
	 * This and the other pass-through overrides below change no behavior.
	 */
	@Override
	public MenuInflater getMenuInflater() {
		return super.getMenuInflater();
	}
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreateSupportNavigateUpTaskStack(final TaskStackBuilder builder) {
		super.onCreateSupportNavigateUpTaskStack(builder);
	}
	@Override
	public boolean onSupportNavigateUp() {
		return super.onSupportNavigateUp();
	}
	@Override
	public void supportInvalidateOptionsMenu() {
		super.supportInvalidateOptionsMenu();
	}
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The inflater is built from the Application context rather than taken from the activity's
		// own getMenuInflater.
		final MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.activity_tutorial_collage_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
            case android.R.id.home:
				// Up only finishes, returning to whatever activity lies beneath in the back stack,
				// instead of building a navigate-up task stack.
				finish();
				result=true;
				break;
			case R.id.action_dismiss:
				// The launcher is started before finish, so the tutorial leaves the back stack and
				// Back from the launcher does not return to it.
				startActivity(new Intent(this,GammaLauncherPencilActivity.class));
				finish();
				result=true;
				break;

			default:
				// Unhandled items go to the superclass, which decides whether the event is
				// consumed.
				result=super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	private void setActionBar() {

		final ActionBar mActionBar = getSupportActionBar();
		// The colour is opaque gray, in ARGB with alpha FF.
		mActionBar.setBackgroundDrawable(new ColorDrawable(0xFF727272));

		mActionBar.setTitle("Tutorial");

		// The title display is switched off and then on again, so the net effect is that the
		// "Tutorial" title is shown.
		mActionBar.setDisplayShowTitleEnabled(false);

		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

	}
	@Override
	public void addContentView(final View view, final ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}
	@Override
	public void onSupportActionModeFinished(final ActionMode mode) {
		super.onSupportActionModeFinished(mode);
	}
	@Override
	public void supportNavigateUpTo(final Intent upIntent) {
		super.supportNavigateUpTo(upIntent);
	}
}

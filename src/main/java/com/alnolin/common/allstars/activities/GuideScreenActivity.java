/*
 * Walks the user through six guide pages, each a full image with one positioned caption, arrow
 * buttons and a row of six page indicators. mCurrentStep holds the page; onClick moves it within 1
 * to 6 and calls step, which rebuilds the caption layout, swaps the images and then calls setPage
 * for the indicators. The finish button either returns to the caller, when the launching intent
 * carried extras, or opens the movie editing screen for the device type. While the "tracking"
 * preference is on, onResume and onPause start and end a timed Flurry event and resume and pause
 * Adjust. On restart, the application configuration is fetched again when online.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.utils.Utility;

/**
 * Provides the ability to view the guide screens.
 *
 */
public class GuideScreenActivity extends Activity implements android.view.View.OnClickListener{
	
	// UI components and objects.
	private ImageView mStep1Counter;
	private ImageView mStep2Counter;
	private ImageView mStep3Counter;
	private ImageView mStep4Counter;
	private ImageView mStep5Counter;
	private ImageView mStep6Counter;
	private ImageView mLeftNav;
	private ImageView mRightNav;
	
	/**
	 * The page on screen, kept within 1 to 6 by onClick; initializeXMLComponents sets it to 1
	 * before the first step call.
	 */
	private int mCurrentStep;
	
	private TextView mTextView1;
	private TextView mTextView2;
	private LayoutParams mParams1;
	private LayoutParams mParams2;
	
	private RelativeLayout mGuideScreenLayout;
    private ImageView mGuideScreen;
    private ImageView mFinish;
    private final static String TAG = "GuideScreenActivity";
    /**
     * Provides access to AndroidPreferences
     */
    private SharedPreferences mMyPrefs;
	
	/* Called to initialize the activity.
	 * @param savedInstanceState The saved instance state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.guide_screen_layout);	
		// Kept for onResume and onPause, which both read the "tracking" flag from it; a missing
		// flag counts as off.
		mMyPrefs = PreferenceManager.getDefaultSharedPreferences(GuideScreenActivity.this);
		initializeXMLComponents();
	}
	/* Function to call when the Activity is restarted
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart only runs after the activity was stopped, so the first launch never fetches
		// here; a restart while offline skips the fetch and does not retry it.
		if(Utility.checkForInternetConnection(GuideScreenActivity.this) == true){
			Log.i(TAG, "Getting the application configuration.");
			new GetApplicationConfigurationAsync(GuideScreenActivity.this).execute();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Starts a timed event that onPause ends by the same name; both names must stay identical
		// for the event to be closed.
		if(mMyPrefs.getBoolean("tracking", false)){
			FlurryAgent.logEvent("Time spent on Guide View", true);
			Log.d(TAG, "Time spent on Guide View event started in Flurry");
			Adjust.onResume();
			Log.d(TAG,"Adjust tracking started");
		}
	}
	/* Function to call when the Activity is paused
	 * (non-Javadoc)
	 * @see android.app.activity#onPause()
	 */
	@Override
	protected void onPause(){
		super.onPause();
		if(mMyPrefs.getBoolean("tracking", false)){
			FlurryAgent.endTimedEvent("Time spent on Guide View");
			Log.d(TAG, "Time spent on Guide View event stopped in Flurry");
			Adjust.onPause();
			Log.d(TAG,"Adjust tracking paused");
		}
	}
		
	/** This function is responsible for initializing the XML components
	 * 
	 */
	private void initializeXMLComponents(){
		// Set before step is called at the end of this method, so the first screen shown is page
		// 1.
		mCurrentStep = 1;
		//initialize the application counter images
		mStep1Counter = (ImageView)findViewById(R.id.step1);		
		mStep2Counter = (ImageView)findViewById(R.id.step2);
		mStep3Counter = (ImageView)findViewById(R.id.step3);
		mStep4Counter = (ImageView)findViewById(R.id.step4);
		mStep5Counter = (ImageView)findViewById(R.id.step5);
		mStep6Counter = (ImageView)findViewById(R.id.step6);
		mLeftNav = (ImageView)findViewById(R.id.leftNav);
		mRightNav = (ImageView)findViewById(R.id.rightNav);
		mGuideScreenLayout = (RelativeLayout)findViewById(R.id.guideFrame);
		mGuideScreen = (ImageView)findViewById(R.id.guide);
		mFinish = (ImageView)findViewById(R.id.imageView2);
		// All three clickable views share this activity's onClick, which tells them apart by
		// reference.
		mRightNav.setOnClickListener(GuideScreenActivity.this);
		mLeftNav.setOnClickListener(GuideScreenActivity.this);
		mFinish.setOnClickListener(GuideScreenActivity.this);
		
		// Created in code rather than the layout so that step can re-add them with new layout
		// params.
		mTextView1 = new TextView(GuideScreenActivity.this);
		mTextView2 = new TextView(GuideScreenActivity.this);
		mTextView1.setTextColor(Color.WHITE);
		mTextView2.setTextColor(Color.WHITE);
		mParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Added here so the views have a parent from the start; step removes and re-adds them with
		// its own params on every page, including the first.
		mGuideScreenLayout.addView(mTextView1, mParams1);
		mGuideScreenLayout.addView(mTextView2, mParams2);
		
		step(mCurrentStep);
	}
	
	/** Function that handles creating the step indicators
	 * 
	 * @param pagenum the page to highlight
	 */
	private void setPage(int pagenum)
	{	
		// Every indicator is reset to its off image first, so only the page chosen below is lit; a
		// number outside 1 to 6 leaves all six off.
		mStep1Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_01_off));
		mStep2Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_02_off));
		mStep3Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_03_off));
		mStep4Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_04_off));
		mStep5Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_05_off));
		mStep6Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_06_off));
		switch(pagenum){
		case 1:
			mStep1Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_01_on));
			break;
		case 2:
			mStep2Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_02_on));
			break;
		case 3:
			mStep3Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_03_on));
			break;
		case 4:
			mStep4Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_04_on));
			break;
		case 5:
			mStep5Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_05_on));
			break;
		case 6:
			mStep6Counter.setImageDrawable(ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.page_06_on));
			break;
		default:
			break;
		}
	}
	/** Function that handles click events on the guide screen UI components.
	 *
	 */
	public void onClick(View view) {
		
		// The bounds checks sit inside each branch's condition, so a left click on page 1 or a
		// right click on page 6 falls through the chain and does nothing. For example, on page 6
		// right is ignored and left moves to page 5.
		if(view == mLeftNav && mCurrentStep > 1){
			mCurrentStep--;
			step(mCurrentStep);
		} else if(view == mRightNav && mCurrentStep < 6){
			mCurrentStep ++;
			step(mCurrentStep);
		} else if (view == mFinish){
			finishGuide();
		}
	}
	
	/** Function to handle displaying the text and images based on the step number
	 * 
	 * @param step the step to display
	 */
	private void step(int step){
		Drawable guideScr = null;
		Drawable leftArrowDrawable = null;
		Drawable rightArrowDrawable = null;
		
		// New params on each call; reusing the old ones would keep earlier alignment rules and
		// margins, so a page using ALIGN_BOTTOM could still carry ALIGN_TOP from page 1 or 2.
		mParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Both captions are removed and later re-added so the new params take effect; mTextView2
		// is re-added too, which keeps it after mTextView1 in child order.
		mGuideScreenLayout.removeView(mTextView1);
		mGuideScreenLayout.removeView(mTextView2);
		
		switch(step){
		case 1:
			guideScr = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.guide_step01);
			mTextView1.setText(R.string.guide_step_1);
			// The second caption is hidden on pages 1 to 5 and left as it was on page 6; no text
			// is set on it anywhere in this class.
			mTextView2.setVisibility(View.GONE);
			// Each margin is the dimension in pixels divided by the screen density and truncated
			// to an int, and the result is then applied as pixels. For example, a 48px dimension
			// at density 2.0 gives 24, and a 47px one at density 1.5 gives 31 (31.33 truncated).
			int step1Left = (int)(getResources().getDimension(R.dimen.step1_left) / getResources().getDisplayMetrics().density);
			int step1Top = (int)(getResources().getDimension(R.dimen.step1_top) / getResources().getDisplayMetrics().density);
			int step1Right = (int)(getResources().getDimension(R.dimen.step1_right) / getResources().getDisplayMetrics().density);
			int step1Bottom = (int)(getResources().getDimension(R.dimen.step1_bottom) / getResources().getDisplayMetrics().density);
			mParams1.setMargins(step1Left, step1Top, step1Right, step1Bottom);
		    // Pages 1 and 2 pin the caption's top edge to the top of the guide image; pages 3 to 6
		    // pin it to the image's bottom instead.
		    mParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.guide);
			// The left arrow shows as unavailable on the first page and the right arrow on the
			// last; the clicks themselves are bounded in onClick, not by these images.
			leftArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_left_notavailable);
			rightArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_right_available);
			break;
		case 2:
			guideScr = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.guide_step02);
			mTextView1.setText(R.string.guide_step_2);
			mTextView2.setVisibility(View.GONE);
			int step2Left = (int)(getResources().getDimension(R.dimen.step2_left) / getResources().getDisplayMetrics().density);
			int step2Top = (int)(getResources().getDimension(R.dimen.step2_top) / getResources().getDisplayMetrics().density);
			int step2Right = (int)(getResources().getDimension(R.dimen.step2_right) / getResources().getDisplayMetrics().density);
			int step2Bottom = (int)(getResources().getDimension(R.dimen.step2_bottom) / getResources().getDisplayMetrics().density);
			mParams1.setMargins(step2Left, step2Top, step2Right, step2Bottom);
		    mParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.guide);
			leftArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_left_available);
			rightArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_right_available);
			
			break;
		case 3:
			guideScr = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.guide_step03);	
			mTextView1.setText(R.string.guide_step_3);
			mTextView2.setVisibility(View.GONE);
			int step3Left = (int)(getResources().getDimension(R.dimen.step3_left) / getResources().getDisplayMetrics().density);
			int step3Top = (int)(getResources().getDimension(R.dimen.step3_top) / getResources().getDisplayMetrics().density);
			int step3Right = (int)(getResources().getDimension(R.dimen.step3_right) / getResources().getDisplayMetrics().density);
			int step3Bottom = (int)(getResources().getDimension(R.dimen.step3_bottom) / getResources().getDisplayMetrics().density);
			mParams1.setMargins(step3Left, step3Top, step3Right, step3Bottom);
		    mParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.guide);
			leftArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_left_available);
			rightArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_right_available);
			
			break;		
		case 4:
			guideScr = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.guide_step04);	
			mTextView1.setText(R.string.guide_step_4);
			mTextView2.setVisibility(View.GONE);
			int step4Left = (int)(getResources().getDimension(R.dimen.step4_left) / getResources().getDisplayMetrics().density);
			int step4Top = (int)(getResources().getDimension(R.dimen.step4_top) / getResources().getDisplayMetrics().density);
			int step4Right = (int)(getResources().getDimension(R.dimen.step4_right) / getResources().getDisplayMetrics().density);
			int step4Bottom = (int)(getResources().getDimension(R.dimen.step4_bottom) / getResources().getDisplayMetrics().density);
			mParams1.setMargins(step4Left, step4Top, step4Right, step4Bottom);
		    mParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.guide);
			leftArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_left_available);
			rightArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_right_available);
			
			break;		
		case 5:
			guideScr = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.guide_step05);
			mTextView1.setText(R.string.guide_step_5);
			mTextView2.setVisibility(View.GONE);
			int step5Left = (int)(getResources().getDimension(R.dimen.step5_left) / getResources().getDisplayMetrics().density);
			int step5Top = (int)(getResources().getDimension(R.dimen.step5_top) / getResources().getDisplayMetrics().density);
			int step5Right = (int)(getResources().getDimension(R.dimen.step5_right) / getResources().getDisplayMetrics().density);
			int step5Bottom = (int)(getResources().getDimension(R.dimen.step5_bottom) / getResources().getDisplayMetrics().density);
			mParams1.setMargins(step5Left, step5Top, step5Right, step5Bottom);
		    mParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.guide);
			leftArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_left_available);
			rightArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_right_available);
			
			break;
		case 6:
			guideScr = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.guide_step06);
			// Page 6 uses its own text and dimension set and does not touch mTextView2's
			// visibility.
			mTextView1.setText(R.string.guide_step_6_right);
			int step61Left = (int)(getResources().getDimension(R.dimen.step61_left) / getResources().getDisplayMetrics().density);
			int step61Top = (int)(getResources().getDimension(R.dimen.step61_top) / getResources().getDisplayMetrics().density);
			int step61Right = (int)(getResources().getDimension(R.dimen.step61_right) / getResources().getDisplayMetrics().density);
			int step61Bottom = (int)(getResources().getDimension(R.dimen.step61_bottom) / getResources().getDisplayMetrics().density);
			mParams1.setMargins(step61Left, step61Top, step61Right, step61Bottom);
		    mParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.guide);
			leftArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_left_available);
			rightArrowDrawable = ContextCompat.getDrawable(GuideScreenActivity.this, R.drawable.arrow_right_notavailable);
			break;
		// Any other step leaves all three drawables null, so the arrows and the guide image are
		// cleared and setPage lights no indicator; onClick never passes such a value.
		default:
			break;
		}

		// Made visible on every page, whatever its state before.
		mTextView1.setVisibility(View.VISIBLE);
		mGuideScreenLayout.addView(mTextView1, mParams1);
		mGuideScreenLayout.addView(mTextView2, mParams2);
		mLeftNav.setImageDrawable(leftArrowDrawable);
		mRightNav.setImageDrawable(rightArrowDrawable);
		mGuideScreen.setImageDrawable(guideScr);
				
		setPage(step);
	}
	
	/** Function to handle closing the guide
	 * 
	 */
	private void finishGuide(){
		// Any extras on the launching intent, whatever they hold, make the guide simply close and
		// return to the screen below it; an intent without extras leads on to movie editing
		// instead.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			finish();
		} else {
			Intent movieEditingIntent;
			// Tablets open the tablet movie editing screen.
			if (Utility.isTablet(GuideScreenActivity.this)) {
				// The intent carries a view action with a custom-scheme URI and also an explicit
				// class, so the named activity is started directly and receives the URI as its
				// data.
				movieEditingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("legocommonallstars://movieediting"), GuideScreenActivity.this, MovieEditingActivityTablet.class);
				startActivity(movieEditingIntent);
			}
			// Other devices open the phone timeline movie editing screen.
			else {
				movieEditingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("legocommonallstars://movieediting"), GuideScreenActivity.this, MovieEditingActivityPhoneTimeline.class);
				startActivity(movieEditingIntent);	
			}
			// Finishing after starting the editor keeps the guide out of the back stack, so
			// pressing back in the editor does not return here.
			finish();
		}
	}
	
}

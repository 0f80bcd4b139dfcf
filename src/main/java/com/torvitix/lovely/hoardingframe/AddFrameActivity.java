/*
 * Hosts the frame-editing screens in one container. onCreate reads the frame id and image path
 * from the launching intent and passes them as arguments to an AddFrameFragment. setSaveFrag later
 * swaps in a SaveFragment with enter and leave animations. Both screens go through changeScreen,
 * which records the shown fragment in currentFragment so back presses can be forwarded to that
 * fragment's onBack. An interstitial ad is requested during onCreate and shown as soon as it
 * finishes loading.
 */
package com.torvitix.lovely.hoardingframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.quarevex.layout.AddFrameFragment;
import com.quarevex.layout.SaveFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.Debug;
import com.utils.LayoutUtils;

public class AddFrameActivity extends FragmentActivity {
	String TAG = "AddFrameActivity";
	public Bitmap bmp;
	String imagePath;
	Fragment currentFragment;
	Activity activity;
	InterstitialAd mInterstitialAd;
	

	/**
	 * Builds a request that names one test device and starts loading it into mInterstitialAd, so
	 * initAd must have created the ad object first.
	 */
	public void requestNewInterstitial() {
		
		AdRequest adRequest = new AdRequest.
	            Builder().
	            addTestDevice("DC7EBAB1791346D288643720BF2D8265").
	            build();
	    mInterstitialAd.loadAd(adRequest);
	}
	
	private void initAd() {
		
		mInterstitialAd = new InterstitialAd(this);		
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTERESTIAL_AD_UNIT_ID) );
		
		requestNewInterstitial();
		
		// The listener shows the ad the moment loading completes, so it appears without any user
		// action shortly after the screen opens.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
		    public void onAdLoaded() {
				
				if (mInterstitialAd != null ) {
					mInterstitialAd.show(); 
		        }
				
		    }
		});		
		
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoarding);
        // Registers this activity as the LayoutUtils context before the first fragment is added.
        LayoutUtils.setContext(this);
        activity = this;
        
        initAd();
        
        String frameId = null;
        // Either extra stays null when absent and is still put into the bundle, so the fragment
        // then receives a null value.
        if(getIntent() != null) {
        	frameId = getIntent().getStringExtra("frameId");
        	imagePath = getIntent().getStringExtra("imagePath");
        }
        
        Debug.showLogWithCustomTag(TAG, "imagepath in add frame selectFrameFragment->",imagePath );
        
        Bundle bundle = new Bundle();
        bundle.putString("frameId", frameId);
        bundle.putString("imagePath", imagePath);
        
        AddFrameFragment addFragment = new AddFrameFragment();
    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	addFragment.setArguments(bundle);
    	changeScreen(addFragment, transaction, "mainFragment");
    
    	
    }
    
	/**
	 * The TAG parameter is the fragment-manager tag and shadows the field of the same name.
	 * currentFragment is updated before the replace so onBackPressed always sees the screen just
	 * shown.
	 */
	public void changeScreen(Fragment fragment, FragmentTransaction transaction, String TAG) {
		currentFragment = fragment;
		transaction.replace(R.id.container, currentFragment, TAG).commit();
		
	}
	
	public void setSaveFrag() {
		
		SaveFragment saveFragment = new SaveFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Animations have to be set on the transaction before changeScreen replaces and commits
		// it.
		transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
		changeScreen(saveFragment, transaction, "smooothEditorFragment");
	}
	
	@Override
    public void onBackPressed() {
		
		if(currentFragment instanceof AddFrameFragment) {
			AddFrameFragment addFrameFragment = (AddFrameFragment) currentFragment;
			addFrameFragment.onBack();
		} else {
			SaveFragment saveFragment = (SaveFragment) currentFragment;
			saveFragment.onBack();
		}

    }
}

/*
 * Main screen that shows MainFragment, clears the app's image folder on first launch, and turns a
 * camera or gallery result into a file path passed to FramesThumbActivity. onCreate sets up ads,
 * debug logging and the first-install check, then shows the main fragment through changeScreen,
 * which records the fragment so onBackPressed can choose between the exit alert and returning to
 * the main screen. onActivityResult fills the imagePath field, requests an interstitial that shows
 * itself once loaded, and posts a check that the file decodes before starting the next activity.
 */
package com.torvitix.lovely.hoardingframe;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.database.utils.DatabaseHandler;
import com.quarevex.layout.MainFragment;
import com.gl.core.BitmapUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.imagepick.utils.GetUriPath;
import com.imagepick.utils.OpenGalleryCamera;
import com.imagepick.utils.SaveImage;
import com.selvinex.utils.GetDirectoryList;
import com.utils.Alert;
import com.utils.Debug;
import com.utils.LayoutUtils;
import com.utils.StaticUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class HoardingActivity extends FragmentActivity {
    /**
     * Copied into the static Debug.isDebug at the start of onCreate.
     */
    boolean isDebug=true;
    Activity activity;
    String TAG="MainActivity";
    /**
     * Set by onActivityResult and read later by the posted runnable, so it holds whatever path the
     * most recent result produced.
     */
    String imagePath=null;
    public int count = 0;
    /**
     * Last fragment passed to changeScreen; onBackPressed tests its type.
     */
    Fragment currentFragment;
    InterstitialAd mInterstitialAd;
    String manufacturer,model;

    /**
     * Must run after initAd, which creates mInterstitialAd; the listener set there shows the ad as
     * soon as this request loads.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F853E9B8F915E35D3D85EA615FFC1924")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Loads a banner into the adView view of the current layout, so setContentView must have run
     * first.
     */
    public void bannerAdInit() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F853E9B8F915E35D3D85EA615FFC1924")
                .build();
        mAdView.loadAd(adRequest);
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(
                R.string.INTERESTIAL_AD_UNIT_ID));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show();
                }
            }
        });
    }

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoarding);
        Debug.isDebug=isDebug;
        activity=HoardingActivity.this;
        initAd();
        LayoutUtils.setContext(this);
        manufacturer=Build.MANUFACTURER;
        model=Build.MODEL;
        // A missing database file is taken as a fresh install.
        File database=new File("/data/data/" + getPackageName() + "/databases/" + DatabaseHandler.DATABASE_NAME);
        if(!database.exists()){
            Debug.showLogWithCustomTag(TAG,"database nott exist");
            // Cleanup runs only when the database file is absent and the stored counter is still
            // 0: that launch deletes the main folder and stores 1, so later launches without the
            // file skip the deletion.
            int count= getHelp("isFirstInstall");
            if(count<1){
                String mainFolderName=getString(R.string.main_folder);
                File dir =  GetDirectoryList.getDirectory(activity, mainFolderName);
                if(dir.exists()){
                    Debug.showLogWithCustomTag(TAG,"in delete time");
                    SaveImage.DeleteRecursive(dir);
                }
                Debug.showLogWithCustomTag(TAG,"first time");
                count++;
                putHelpPref("isFirstInstall", count);//first time
            }
        }else{
            Debug.showLogWithCustomTag(TAG,"database exists");
        }


        setMainFragment();
    }
        //to handel if application is first install
        private int getHelp(String key){
        // A missing key reads as 0, which onCreate treats as not yet installed.
        SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(HoardingActivity.this);
        return pref.getInt(key, 0);
    }
        public void putHelpPref(String key,int helpCount){
            SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(HoardingActivity.this);
            SharedPreferences.Editor edit=pref.edit();
            edit.putInt(key,helpCount);
            // commit writes synchronously, so the counter is stored before onCreate continues.
            edit.commit();
    }
        public void setMainFragment() {
        MainFragment mainFragment = new MainFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // No addToBackStack call, so back navigation is handled in onBackPressed rather than by
        // the fragment manager.
        changeScreen(mainFragment, transaction, "mainFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored entirely, with no ad request and no toast.
        if (resultCode == RESULT_OK) {
            requestNewInterstitial();
            if (requestCode == StaticUtils.FROM_CAMERA) {
                // Except on manufacturer LGE model LG-P970, the path is rebuilt with
                // SaveImage.getFilePath from the temp name and jpg extension rather than read from
                // the intent; on that model it is resolved from the intent's data URI.
                if(!(manufacturer.equals("LGE")&&model.equals("LG-P970"))) {
                    imagePath = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
                    Debug.showLogWithCustomTag(TAG, "else part->", OpenGalleryCamera.imagePath);
                }

                else {
                    Uri u = data.getData();
                    imagePath = GetUriPath.getRealPathFromURI(activity, u);
                }
                Debug.showLogWithCustomTag(TAG, "in requestcode ->", imagePath);
            } else if (requestCode == StaticUtils.FROM_GALLERY) {

                Uri imageUri = data.getData();
                try {

                    imagePath = GetUriPath.getRealPathFromURI(activity, imageUri);

                } catch (Exception e) {
                    // Fallback when the URI gives no file path: the image is decoded from the
                    // content stream and saved as a temporary PNG-compressed copy.
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        InputStream is = activity.getContentResolver()
                                .openInputStream(imageUri);
                        Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                        SaveImage.saveTemporaryImage(activity, bmp, "temp", "temp", "bin", Bitmap.CompressFormat.PNG, 100, true);
                        // Reads the path of the copy from SaveImage; if either step throws,
                        // there is no path.
                        imagePath = SaveImage.imagePath;
                    } catch (Exception e1) {
                        imagePath = null;
                        e1.printStackTrace();
                    }
                }

            }

            if(imagePath!=null){
                Debug.showLogWithCustomTag(TAG,"imagepath outside handler->",imagePath);

                // The check runs in a later message on this thread's looper rather than inside
                // onActivityResult.
                new Handler().post(new Runnable() {
                    public void run() {
                        Debug.showLogWithCustomTag(TAG,"imagepath in handler->",imagePath);
                        // imagePath is read again here because the field can change between
                        // posting and running.
                        if(imagePath!=null){
                            // Decoded at a 20 by 20 target only to confirm the file is a readable
                            // image; a null bitmap shows the toast instead of starting
                            // FramesThumbActivity.
                            Bitmap b= BitmapUtils.decodeSampledBitmapFromFile(imagePath, 20, 20);
                            if(b!=null){
                                Intent i=new Intent(activity,FramesThumbActivity.class);
                                i.putExtra("imagePath",imagePath);
                                startActivity(i);
                            }else {
                                Toast.makeText(activity, getString(R.string.blank_image_toast), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(activity, getString(R.string.blank_image_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else {
                Toast.makeText(activity, getString(R.string.blank_image_toast), Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Returns null when the query gives no cursor or no row.
     */
    public String getPath(Uri uri) {
        String path = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks the DATA
        // column, so that case does not become null.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst())
                path = cursor.getString(column_index);
        }
        return path;
    }
    /*****************Function For Get Bitmap from URI*****************/


    public Bitmap getBitmap(Uri selectedImageUri) {
        Bitmap orgImage = null;
        try {
            // Decodes a copy sampled for a 600 by 600 target; if the URI cannot be opened the
            // FileNotFoundException is swallowed and null is returned.
            orgImage = BitmapUtils.decodeSampleBitmapFromStream(getApplicationContext().getContentResolver().openInputStream(selectedImageUri), 600, 600);
        } catch (FileNotFoundException e) {

        }
        return orgImage;
    }
        public void changeScreen(Fragment fragment,
                                 FragmentTransaction transaction, String tag) {
            currentFragment = fragment;
            // replace removes whatever fragment is in container before adding this one; commit
            // schedules the change rather than running it at once.
            transaction.replace(R.id.container, currentFragment, tag).commit();
    }
        @Override
        public void onBackPressed() {
            // Back on the main screen opens the exit alert; on any other fragment it builds a new
            // MainFragment instead of popping a back stack.
            if (currentFragment instanceof MainFragment) {
                Alert.exitAlert(activity);
            }else{
                setMainFragment();

            }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }



}

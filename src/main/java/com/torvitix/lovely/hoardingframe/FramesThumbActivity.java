/*
 * Shows downloaded frame thumbnails as pages of grids in a view pager and lets the user pick a
 * frame for the image passed in the "imagePath" extra. Thumbnails are fetched by GetThumbUrls on
 * the first online launch, when no local thumbs exist, or from the refresh button. The refresh
 * button starts a fetch only while none of GetThumbUrls, DownloadThumb or DownloadFrameAsynch is
 * running. Tapping a thumb looks for a frame file with the same name in the frame folder. If one
 * is found, AddFrameActivity opens with its path; otherwise the user is offered a download using
 * the URL stored in the database. The isResume flag, set in onResume and cleared in onPause, stops
 * startFrameAct from launching while the activity is not in the foreground.
 */
package com.torvitix.lovely.hoardingframe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.database.utils.DatabaseHandler;
import com.database.utils.FrameDetail;
import com.selvinex.utils.ConnectionDetector;
import com.selvinex.utils.DownloadFrameAsynch;
import com.selvinex.utils.DownloadThumb;
import com.selvinex.utils.GetDirectoryList;
import com.selvinex.utils.GetThumbUrls;
import com.gallery.utils.CustomGallery;
import com.gallery.utils.GalleryAdapter;
import com.gallery.utils.GetImages;
import com.gl.core.BitmapUtils;
import com.imagepick.utils.SaveImage;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.select.frame.CustomViewPager;
import com.select.frame.MyPagerAdapter;
import com.utils.Debug;
import com.utils.LayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FramesThumbActivity extends Activity{
	
	/**
	 * Endpoint handed to GetThumbUrls on every thumbnail fetch.
	 */
	String thumbUrl = "http://api.tumblr.com/v2/blog/sample-blog.example/posts?api_key=YOUR_TUMBLR_API_KEY";
	String TAG = "FrameThumbActivity";
	ArrayList<CustomGallery> thumbList;
	ArrayList<String> frameUrlList;
	ArrayList<CustomGallery> frameList;
	ImageLoader imageLoader;
	LayoutInflater layoutInflator;
	Handler handler;
	FramesThumbActivity activity;
	/**
	 * Folder names and the extension are read from string resources in onCreate. Paths are formed
	 * as MAIN_F + thumbFolder or MAIN_F + frameFolder. frameExtension has no leading dot; one is
	 * added when images are listed.
	 */
	public String MAIN_F;
	public String thumbFolder;
	public String frameFolder;
	public String frameExtension;
	CustomViewPager pager;
	MyPagerAdapter pagerAdapter;
	ArrayList<View> filterViewList;
	/**
	 * Index of the selected pager page. The page-change listener keeps it current, and the grid
	 * click handler uses it to turn a grid position into a thumbList index.
	 */
	int pageNumber = 0; 
	View pagerViewLayout;
	Runnable runnable;
	public GetThumbUrls getThumbUrls;
	public ProgressBar downloadThumbProgressBar;
	public TextView percentageTextView;
	public DownloadThumb downloadThumb;
	public TextView totalImageTextView;
	public View downloadThumbProgressLayout;
	public View downloadFrameLayout;
	public View fetchingDataProgressLayout;
	/**
	 * Passed to GetThumbUrls and queried in downloadAlert for a frame's id and URL by thumbnail
	 * name.
	 */
	DatabaseHandler dbHandler;
	DownloadFrameAsynch downloadFrameAsynch;
	/**
	 * Names of the files in the frame folder, rescanned by getFrames before each tap is resolved.
	 * The result may be null.
	 */
	String[] frameFileList;
	String imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frames_thumb);
		
		activity = this;
		
		dbHandler = new DatabaseHandler(this);
		
		frameUrlList = new ArrayList<String>();
		filterViewList = new ArrayList<View>();
		
		Intent intent = getIntent();
		
		if(intent != null) {
			// Forwarded unchanged to AddFrameActivity when a frame is chosen.
			imagePath = intent.getStringExtra("imagePath");
		} else {
			finish();
		}
		
		MAIN_F = getString(R.string.main_folder);
		thumbFolder = getString(R.string.thumb_folder);
		frameFolder = getString(R.string.frame_folder);
		frameExtension = getString(R.string.frame_extension);	
		
		findViewById(R.id.updateCatergory).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(ConnectionDetector.isConnectingToInternet(activity)) {
					
					// A task blocks a new fetch only while its status is RUNNING; a task that has
					// finished or was never created does not block.
					if((downloadThumb != null && downloadThumb.getStatus() == AsyncTask.Status.RUNNING) ||
							(getThumbUrls != null && getThumbUrls.getStatus() == AsyncTask.Status.RUNNING) ||
									(downloadFrameAsynch != null && downloadFrameAsynch.getStatus() == AsyncTask.Status.RUNNING)) {
						
						Toast.makeText(activity, getResources().getString(R.string.download_on_progress), Toast.LENGTH_SHORT).show();
					} else {
						getThumbs(thumbUrl);
					}
					
					
				} else {
					Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		findViewById(R.id.home_frame_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			
			}
		});
		
		// First scan of the local thumbs, used below to decide whether a fetch is needed at
		// startup.
		thumbList = GetImages.getImageFromFolder(activity, MAIN_F + thumbFolder, "." + frameExtension);
		
		pager = (CustomViewPager) findViewById(R.id.pager);
		pagerViewLayout = findViewById(R.id.pager_layout);
		
		downloadThumbProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		percentageTextView = (TextView) findViewById(R.id.percentageTextview);
		totalImageTextView = (TextView) findViewById(R.id.totalImage);
		Drawable draw = getResources().getDrawable(R.drawable.customprogressbar);

		downloadThumbProgressBar.setProgressDrawable(draw);
		
		downloadThumbProgressLayout = findViewById(R.id.progress_layout);
		fetchingDataProgressLayout = findViewById(R.id.fetching_progress_layout);
		
		downloadThumbProgressLayout.setVisibility(View.GONE);
		fetchingDataProgressLayout.setVisibility(View.GONE);
		
		downloadFrameLayout = findViewById(R.id.download_frame_layout);
		downloadFrameLayout.setVisibility(View.GONE);

		
		if(ConnectionDetector.isConnectingToInternet(activity)) {
			
			// The "help" preference counts launches made with a connection. At 0 it always
			// fetches; later launches fetch only when no thumbs are on disk. The first online
			// launch stores 1, and offline launches leave the counter unchanged.
			int c = getHelp("help");
			
			if (c < 1) {
				getThumbs(thumbUrl);
				Debug.showLogWithCustomTag(TAG, "is first time");
			} else {
				if(thumbList == null || thumbList.size() == 0 ) {
					Debug.showLogWithCustomTag(TAG, "in list null");
					if(ConnectionDetector.isConnectingToInternet(activity)) {
						getThumbs(thumbUrl);
					}
				}
			}
			
			c++;
			putHelpPref("help", c);
		
		}
		
		LayoutUtils.setContext(this);
		
		pagerAdapter = new MyPagerAdapter(filterViewList);
		pager.setAdapter(pagerAdapter);
		
		// Pages are built 100 ms later on the main thread; addViewOnpager rescans the thumb folder
		// itself.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				addViewOnpager();
			}
		}, 100);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				pageNumber = position;
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		initImageLoader();
		init();
		getFrames();
		// Positions the progress panels at proportional heights; the fetching panel and the
		// frame-download panel share the same position.
		LayoutUtils.setXY(downloadThumbProgressLayout, 0, LayoutUtils.getPropHeight(620.0f));	
		LayoutUtils.setXY(fetchingDataProgressLayout, 0, LayoutUtils.getPropHeight(655.0f));	
		LayoutUtils.setXY(downloadFrameLayout, 0, LayoutUtils.getPropHeight(655.0f));	
		
	}
	
	public void getFrames() {
		frameFileList = GetDirectoryList.getFileList(GetDirectoryList.getDirectory(activity, MAIN_F + frameFolder), frameExtension);
	}
	
	/**
	 * Drops the old task reference and starts a new task; an earlier task that is still running is
	 * not cancelled.
	 */
	public void getThumbs(String thumbUrl) {
		if (getThumbUrls != null) {
			getThumbUrls = null;
		}

		getThumbUrls = new GetThumbUrls(this, thumbUrl, MAIN_F, thumbFolder, frameExtension, thumbList, frameUrlList, dbHandler);
		startAsyncTaskInParallel(getThumbUrls);
	}
	
	/**
	 * Configures the shared ImageLoader singleton with a disk cache, exact scaling, RGB_565
	 * bitmaps (2 bytes per pixel) and a weak-reference memory cache.
	 */
	private void initImageLoader(){
		ImageLoaderConfiguration config = null;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheOnDisc()
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		ImageLoaderConfiguration.Builder d = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(options)
		.memoryCache(new WeakMemoryCache());
		
		config = d.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	private void init() {
		// The handler is created here on the main thread, so the runnable posted from the new
		// thread runs on the main thread. That thread's own looper quits at once.
		handler = new Handler();
	    new Thread() {
	      public void run() {
	        Looper.prepare();
	        handler.post(new Runnable() {
	          public void run() {
	        	  
	        	  // Refreshes thumbList and fills frameList from the frame folder.
	        	  thumbList = GetImages.getImageFromFolder(activity, MAIN_F + thumbFolder, "." + frameExtension);
	        	  frameList = GetImages.getImageFromFolder(activity, MAIN_F + frameFolder, "." + frameExtension);

	          }
	        });
	        Looper.myLooper().quit();
	        Looper.loop();
	      }
	    }.start();
	    
	}
	
	/**
	 * Splits thumbList into pages of 10 thumbs, each with its own GalleryAdapter and inflated
	 * grid. filterViewList is cleared first, so each call rebuilds the pages instead of appending
	 * to them.
	 */
	public void addViewOnpager() {
		thumbList = GetImages.getImageFromFolder(activity, MAIN_F + thumbFolder, "." + frameExtension);
		Debug.showLogWithCustomTag(TAG, "thumbListsize-->",thumbList.size());
		int counter = 0;
		filterViewList.clear();
		layoutInflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int image = 10;
		ArrayList<CustomGallery> subList = new ArrayList<CustomGallery>();
		// Example: 23 thumbs give loopCounter 2, so two full pages of 10. restImg below is then 3,
		// which becomes a third page. With 0 thumbs, no pages are made.
		int loopCounter = thumbList.size()/image;
		for(int j = 0 ; j < loopCounter*image; ) {
			subList= new ArrayList<CustomGallery>();
			for(int i = 0 ; i < image ; i++) {	

				subList.add(thumbList.get(counter));
				counter++;
				j++;
			}

			GalleryAdapter adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
			adapter.addAll(subList);
			addView(adapter);

		}

		int restImg = thumbList.size() - ( loopCounter*image );
		if(restImg > 0) {
			Debug.showLogWithCustomTag(TAG, "rest->",restImg);
			subList= new ArrayList<CustomGallery>();
			for(int k = 0 ; k < restImg ; k++) {
				subList.add(thumbList.get(counter));	
				counter++;
			}

			GalleryAdapter adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
			adapter.addAll(subList);
			addView(adapter);

		}
		
		// The adapter is set again after notifying it, so the pager rebuilds its pages from the
		// new list.
		pagerAdapter.notifyDataSetChanged();
		pager.setAdapter(pagerAdapter);
		
	}
	
	/**
	 * Pages are appended to filterViewList in creation order, so a page's index matches its slice
	 * of thumbList.
	 */
	private void addView(GalleryAdapter adapter) {
		View pageView = layoutInflator.inflate(R.layout.custom_pager_view, null);
		GridView gridView = (GridView) pageView.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				Debug.showLogWithCustomTag(TAG, "in click");
		    	
				// each page holds 10 thumbs
				int val = position + (pageNumber*10);
				// Example: position 3 on page 2 gives val 23.
				File f = new File(thumbList.get(val).sdcardPath);
				// The bitmap is decoded at a small sample size and only checked for null, to
				// confirm the thumb file is a readable image.
				Bitmap bmp = BitmapUtils.decodeSampledBitmapFromFile(thumbList.get(val).sdcardPath, 50, 50);
				if(f.exists() && bmp != null) {
					Debug.showLogWithCustomTag(TAG, "in frame thumb exists");
					getFrames();
					
					if(frameFileList != null) {	
						Debug.showLogWithCustomTag(TAG, "in frame lsit not null");
						if(frameFileList.length > 0) {
							Debug.showLogWithCustomTag(TAG, "in frame list size > 0");
							// Frames are matched to thumbs by file name, so a thumb and its frame
							// must share the same name in their folders. A null list, an empty
							// list and a missing name all lead to downloadFrame.
							if(Arrays.asList(frameFileList).contains(f.getName())) {
								// Strips the extension, turning "name.ext" into "name", which is
								// the key SaveImage and the database use.
								String result = f.getName().substring(0, f.getName().lastIndexOf("."));
								String framePath = SaveImage.getFilePath(activity, result, frameExtension, MAIN_F + frameFolder);
								startFrameAct(framePath);
								
							} else {
								Debug.showLogWithCustomTag(TAG, "in not contain");
								downloadFrame(val, f);
							
							}
						} else {
							Debug.showLogWithCustomTag(TAG, "in else not >0");
							downloadFrame(val, f);
						
						}
						
									
					} else {
						downloadFrame(val, f);
					}
					
					
				} else {
					Toast.makeText(activity, "Selected frame is blank, please restart your to clear the cache.", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		gridView.setAdapter(adapter);
		final PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
		gridView.setOnScrollListener(listener);
		filterViewList.add(pageView);
		Debug.showLogWithCustomTag(TAG, "filterViewList", filterViewList.size());

	}
	
	boolean isResume = false;
	/**
	 * The path goes into the "frameId" extra, which AddFrameActivity hands to its fragment. When
	 * the activity is not resumed, the call does nothing.
	 */
	public void startFrameAct(String framePath) {
		
		if(isResume) {
			Intent intent = new Intent(activity, AddFrameActivity.class);
	        intent.putExtra("frameId", framePath);
	        intent.putExtra("imagePath", imagePath);
	        startActivity(intent);
	        Debug.showLogWithCustomTag(TAG, "in start");
		}
		
	}
	
	private void downloadFrame(final int val, final File f) {
		
		// Connectivity is checked before any dialog is shown, so offline taps only get a toast.
		if(ConnectionDetector.isConnectingToInternet(activity)) {

			downloadAlert(this, val, f);

		} else {
			Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The confirm action is attached to the negative button and labelled "Download"; "Cancel" sits
	 * on the positive button and only closes the dialog.
	 */
	public void downloadAlert(final FramesThumbActivity activity, final int val, final File f) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				activity, android.R.style.Theme_DeviceDefault_Dialog_MinWidth)); 
		builder.setTitle(R.string.exit_alert_title);
		builder.setMessage(R.string.download_alert_info_text);

		builder.setNegativeButton("Download",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Debug.showLogWithCustomTag(TAG, "position", val);
		    	
			
				String result = f.getName().substring(0, f.getName().lastIndexOf("."));
				// Looks up the frame's database row by the thumb name without its extension; that
				// row's id and URL drive the download.
				FrameDetail fDetail = dbHandler.getSubCategory(result);
				String frameName = fDetail.getFrameID();
				String url = fDetail.getUrl();
				Debug.showLogWithCustomTag(TAG, "sub frameid-->", frameName);
				Debug.showLogWithCustomTag(TAG, "sub url-->", url);
				// The previous task reference is replaced, not cancelled.
				if(downloadFrameAsynch != null) {
					downloadFrameAsynch = null;
				}
				
				downloadFrameAsynch = new DownloadFrameAsynch(activity, url, MAIN_F, frameFolder, frameExtension, frameName);
				startAsyncTaskInParallel(downloadFrameAsynch);
				
			}
		});
		builder.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing, but close the dialog
			}

		});

		builder.show();
	}
	
	@SuppressWarnings("static-access")
	private int getHelp(String key) {
        // Returns 0 when the key has never been stored, which is how a first launch is detected.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 0);
	}
	
	@SuppressWarnings("static-access")
	public void putHelpPref(String key, int c) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, c);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startAsyncTaskInParallel(AsyncTask<Void, Void, Void> task) {
	    // From API 11 on, tasks run on the thread pool, so a thumbnail fetch and a frame download
	    // can run at the same time. Older versions fall back to execute().
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    else
	        task.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lets startFrameAct launch AddFrameActivity only between onResume and onPause.
		isResume = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
	}
}

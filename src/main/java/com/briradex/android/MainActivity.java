package com.briradex.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeenChatforTeenagers.R;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briradex.android.util.IabBroadcastReceiver;
import com.briradex.android.util.IabHelper;
import com.briradex.android.util.IabResult;
import com.briradex.android.util.Inventory;
import com.briradex.android.util.Purchase;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.CacheItem;
import com.briradex.engine.orm.PhoneContact;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

import android.support.v4.content.LocalBroadcastManager;

public class MainActivity extends AndroidApplication implements IabBroadcastReceiver.IabBroadcastListener{
	
	private static final String TAG = "GUM";

	public enum TrackerName {
		APP_TRACKER,
		CONSOLIDATED_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	}

	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

	static {
		System.loadLibrary("gdx");
	}
	
	private static final ObjectMapper objectMapper = new ObjectMapper();

	public EngineController engine;
	public boolean IS_KINDLE;
	public boolean IS_KINDLE_1ST_GEN;
	public boolean ADMAvailable;

	public static Boolean inBackground = true;
	Context mContext;

	View gameView;
	RelativeLayout layout;
	private LinearLayout linLayoutFb;
	private LinearLayout linLayoutInput;
	LinearLayout libgdxLayerLayout;
	LinearLayout.LayoutParams gameParams;
	RelativeLayout.LayoutParams adParams;

	float density;
	int dpHeight;
	int dpWidth;
	public int sdk;
	int adHeight;
	int adWidth;

	Bundle scheduledIntakeExtras;

	boolean shouldTrack;

	private String email;
	private boolean testVersion;
	DeviceUuidFactory deviceUuidFactory;

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	Tracker appTracker;
	Tracker consolidatedTracker;
	FacebookHelper facebookHelper;
	public static int GENERAL_TRACKER = 0;
	SharedPreferences snsPrefs;
	public String PACKAGE_NAME;

	EditText inputTaker;

	private TextView textView1;

	private TextView textView2;

	private TextView textView3;

	private TextView textView4;

	private AdView adView;

	private InterstitialAd interstitialAd;

	private boolean adVisible;

	private boolean interstitialLoaded;

	private List<PhoneContact> phoneContacts;

	SharedPreferences fbPrefs;

	private boolean showingInterstitialAd;

	public final int GET_IMAGE_CODE =1055;
	
    // The helper object
    IabHelper mHelper;
    
    IabBroadcastReceiver mBroadcastReceiver;

	boolean mSubscribedToInfiniteGas = false;

	boolean mAutoRenewEnabled = false;

	int mTank;

	boolean mIsPremium = false;

	static final String SKU_PREMIUM = "premium";
	static final String SKU_GAS = "gas";

	static final String SKU_INFINITE_GAS_MONTHLY = "infinite_gas_monthly";
	static final String SKU_INFINITE_GAS_YEARLY = "infinite_gas_yearly";

	static final int RC_REQUEST = 10001; // (arbitrary) request code for the purchase flow

	static final int TANK_MAX = 4;

	String mInfiniteGasSku = "";

	String mFirstChoiceSku = "";

	String mSecondChoiceSku = "";

	String mSelectedSubscriptionPeriod = "";

	List<Purchase> queuedGooglePlayPurchaseItems;
	List<Purchase> queuedGooglePlayPurchaseSubscriptions;
	Inventory lastInventory;

	public MainActivity () {
		// Create listener
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory){

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// Is it a failure?
				if (result.isFailure()) {
					complain("Failed to query inventory: " + result);
					return;
				}

				List<String> skuList;
				
				skuList = inventory.getAllOwnedSkus(IabHelper.ITEM_TYPE_INAPP);			
				for(String skuItem: skuList){
					processInventory(skuItem, inventory, false);
				}
				
				skuList = inventory.getAllOwnedSkus(IabHelper.ITEM_TYPE_SUBS);
				for(String skuItem: skuList){
					processInventory(skuItem, inventory, true);
				}

				lastInventory = inventory;
				setWaitScreen(false);
			}

		};

		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				if (result.isFailure()) {
					complain("Error purchasing: " + result);
					setWaitScreen(false);
					return;
				}
				if (!verifyDeveloperPayload(purchase)) {
					complain("Error purchasing. Authenticity verification failed.");
					setWaitScreen(false);
					return;
				}

				try {
					if (result.isSuccess()) {
						AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
								"YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "4.00", true);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage());
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}

				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		};

		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				if (result.isSuccess()) {
					Log.d(TAG, "Consumption successful. Provisioning.");
				}
				else {
					complain("Error while consuming: " + result);
				}
			}
		};
	}
	

	public void processInventory(String inventorySku, Inventory inventory, boolean subscription){

		Purchase knownPurchase = inventory.getPurchase(inventorySku);

		if(knownPurchase != null){

			String orderId = getSafeOrderId(knownPurchase);

			if (!(knownPurchase.getPurchaseState() == 0)){
				// Not in the purchased state; nothing to do.
			}
			else{
				// Add product to queue to be precessed and served in the cloud datastore 
				boolean notSubscription = !subscription;

				boolean notConsumed;
				if(engine != null){
					if(engine.storeManager != null){
						engine.storeManager.onFoundInventoryItemGooglePlay(
																		knownPurchase.getSku(), 
																		knownPurchase.getDeveloperPayload(),
																		orderId,
																		subscription,
																		notSubscription,//consumed
																		knownPurchase.getToken()
																		);
						notConsumed = false;
					}
					else{
						notConsumed = true;
					}
				}
				else{
					notConsumed = true;
				}
				
				if(notConsumed){
					queueFoundPurchaseGooglePlay(knownPurchase, subscription);
				}
			}
		}
	}


	private String getSafeOrderId(Purchase knownPurchase) {
		
		String orderId = knownPurchase.getOrderId();
		
		if (orderId.length() < 1){
			orderId = knownPurchase.getSignature();
			if(orderId.length() > 199){
				orderId = orderId.substring(0, 198);
			}
		}
		return orderId;
	}
	

	public void queueFoundPurchaseGooglePlay(Purchase purchaseItem, boolean subscription){
		if(!subscription){
			if(!queuedGooglePlayPurchaseItems.contains(purchaseItem)){
				queuedGooglePlayPurchaseItems.add(purchaseItem);	
			}
		}
		else{
			if(!queuedGooglePlayPurchaseSubscriptions.contains(purchaseItem)){
				queuedGooglePlayPurchaseSubscriptions.add(purchaseItem);	
			}
		}
	}
	
	
	public void onEngineReadyForInventory(){
	}


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		hideTitleBars();
		
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "MainActivity onCreate()");

		mContext = getApplicationContext();
		PACKAGE_NAME = getApplicationContext().getPackageName();

		testVersion = false;
		shouldTrack = !testVersion;

		checkIfKindle();

		findEmail();
		initPushMessaging();
 		if(!"google_play".equalsIgnoreCase("amazon"))
 			if("google_play".equalsIgnoreCase("google_play")){
 				try {
 					initIABGoogle(savedInstanceState);
 				} catch (Exception e) {
 					Log.e(TAG, Log.getStackTraceString(e.getCause()));
 				}
 			}
 		
		if(Build.VERSION.SDK_INT > 9){
		}

		initGame();
		initViews();

		snsPrefs = getSharedPreferences("com.drarora.chat.rooms.test.snsPrefs", Context.MODE_MULTI_PROCESS);
		
		initTrackers();
		facebookHelper = new FacebookHelper(engine, mContext);
		facebookHelper.initFacebook(savedInstanceState, mContext, this);

		System.setProperty("java.net.preferIPv6Addresses", "false");
		
		logDeviceInfo();
		initAds();
	}

	public static String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			//getting application package name, as defined in manifest
			String packageName = context.getApplicationContext().getPackageName();

			//Retrieving package info
			packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			Log.e("Package Name=", context.getApplicationContext().getPackageName());

			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				key = new String(Base64.encode(md.digest(), 0));

				Log.e("Key Hash:", key);
				Log.e("Key Hash:", "Facebook Key Hash:" +key);
			}

		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Name not found", e1.toString());
		}

		catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}


		return key;
	}


	public void initPushMessaging() {
		Log.d(TAG, "MainActivity initPushMessaging()");

		if(IS_KINDLE){			
			if(!IS_KINDLE_1ST_GEN){
				if(ADMAvailable){
					startService(new Intent(this, ADMMessageHandler.class));
				}
			}
		}
		else{
			startService(new Intent(this, MessageReceivingService.class));
		}		

	}

	public void findEmail() {
		email = "";

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override 
			protected String doInBackground(Void... params) {
				String emailOut = null;
				try {
					emailOut = doFindEmail();
				} catch (Exception e) {
					Log.e(TAG, "MainActivity findEmail Exception: " + e.getMessage());
					e.printStackTrace();
				}
				return emailOut;
			}

			@Override 
			protected void onPostExecute(String emailOut) {
				email = emailOut;
			}

		};
		task.execute();

	}

	private String doFindEmail() {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();

		String emailOut = "";

		int i = 0;
		for (Account account : accounts) {
			if(emailPattern.matcher(account.name).matches()){
				if(i==0){
					emailOut = account.name;
				}
				i++;
			}
		}
		return emailOut;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

    int defPaLdId = 44657;

	public void initIABGoogle(Bundle savedInstanceState){};

	public void consumeProductGooglePlay(String sku){
		Log.d(TAG, "MainActivity consumeProductGooglePlay() uiThread");

		try{
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					mHelper.consumeAsync(lastInventory.getPurchase(sku), mConsumeFinishedListener);
				}
			});
		}
		catch(Exception e){
			Log.e(TAG, "Error Consuming GP Product", e.getCause());
			e.printStackTrace();
		}
	}

	
	@Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        if(mHelper != null){
        	mHelper.queryInventoryAsync(mGotInventoryListener);
        }
    }

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     facebookHelper.onActivityResult(this, requestCode, resultCode, data);

			if(!IS_KINDLE){
				if(mHelper != null){
					try {
						// Pass on the activity result to the helper for handling
						if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
							// not handled, so handle it ourselves (here's where you'd
							// perform any handling of activity results not related to in-app
							// billing...
							super.onActivityResult(requestCode, resultCode, data);
						}
						else {
							Log.d(TAG, "onActivityResult handled by IABUtil.");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

	     if(requestCode == GET_IMAGE_CODE){
		        if(resultCode == RESULT_OK && data != null){
		                 //the image URI
		        			Uri selectedImage = data.getData();
		        			String fullPath;
							try {
								fullPath = ImageFilePath.getPath(getApplicationContext(), selectedImage);
								
								int imageOrientation = 0;

								try{
									imageOrientation = getOrientation(getApplicationContext(), selectedImage);
									Log.i(TAG, "onActivityResult pic rot: " + imageOrientation);
									imageOrientation = (-1) * imageOrientation;
									Log.i(TAG, "onActivityResult new pic rot: " + imageOrientation);	
								}
								catch (Exception ex) {
									if(engine != null){
										if(engine.alertManager != null){
											
										}
									}
								}
								
								scheduleImageRetrieved(fullPath, imageOrientation);
							
							} catch (Exception e) {
								if(engine != null){
									if(engine.alertManager != null){
										engine.alertManager.alert("Invalid image path, try one from your local gallery.");
									}
								}
							}
		        }
		        else{
		        	if(engine != null){
						if(engine.alertManager != null){
							
						}
					}
		        }
		  }

	 }
	 
	public static int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return -1;
			}
		} finally {
			cursor.close();
		}		
	}

	 private void scheduleImageRetrieved(String fullPath, int rotation) {
		 scheduledImagePath = fullPath;
		 scheduledImageOrientation = rotation;
	}

	private String getRealPathFromURI(Uri contentUri) {
		    Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
	        if (cursor == null) {
	            return contentUri.getPath();
	        } else { 
	            cursor.moveToFirst(); 
	            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	            String path = cursor.getString(idx);
	            cursor.close();
	            return path; 
	        }
	}


	public void buyProductGooglePlay(final String sku, final boolean subscription){

		Log.d(TAG, "MainActivity buyProductGooglePlay() uiThread");

		if (mHelper != null){
			runOnUiThread(new Runnable() {
				@Override 
				public void run() {
					doBuyProductGooglePlay(sku, subscription);
				}
			});
		} 
	}

	private void doBuyProductGooglePlay(String sku, boolean subscription){
		
		if (mHelper != null){
			setWaitScreen(true);
			int productRefId = defPaLdId;

			try{
				String username = "" + engine.connectionManager.getId();
				username = "p" + getMangledUsername(username);

				if(subscription){
					mHelper.launchSubscriptionPurchaseFlow(this, sku, RC_REQUEST,
							mPurchaseFinishedListener, username);	
				}
				else{
					mHelper.launchPurchaseFlow(this, sku, RC_REQUEST,
							mPurchaseFinishedListener, username);	
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}	
		} 
	}

	public String getMangledUsername(String refId){
		//Remove white space	
		refId = refId.trim();
		int screenNameMaxLength = 26;

		if(refId.length() > screenNameMaxLength){
			refId = refId.substring(0, screenNameMaxLength-1);
		}

		refId = refId.replace('1', 'Q').replace('2', 'Z').replace('3', 'B')
				.replace('4', 'r').replace('5', 'r').replace('6', 'G')
				.replace('7', 'v').replace('8', 'g').replace('9', 'o');

		return refId;
	}

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
		int productRefId = defPaLdId;
		try {
			productRefId = engine.connectionManager.getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String username = "" + productRefId;
		username = "p" + getMangledUsername(username);

		return payload.equals(username);
    }

    void setWaitScreen(boolean set) {
        try{			
        	if(set){
        		engine.connectionManager.startTransactionOverlay();
        		/// set loading indicator
        	}
        	else{
        		engine.connectionManager.removeTransactionOverlay();
        		/// remove loading indicator
        	}
        }
        catch(NullPointerException ex){

        }
    }

    void complain(String message) {
        Log.e(TAG, "**** GP IAB Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

	/*------------- ANDROID UTILITY ----------------*/

	public void checkIfKindle() {
		IS_KINDLE = false;
		IS_KINDLE_1ST_GEN = false;
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;

		Log.d(TAG, "MainActivity checkIfKindle() manufacturer: " + manufacturer);
		Log.d(TAG, "MainActivity checkIfKindle() model: " + model);

		if (manufacturer.equals("Amazon")
				&& (model.equals("Kindle Fire") 
				|| model.startsWith("KF"))
				) {
			IS_KINDLE = true;
		}

		if (manufacturer.equals("Amazon")
				&& model.equals("Kindle Fire")
				) {
			IS_KINDLE_1ST_GEN = true;
		}

		Log.d(TAG, "MainActivity checkIfKindle() IS_KINDLE: " + IS_KINDLE);

		ADMAvailable = false;
		try {
			Class<?> admMessageHandlerClass = null;

			admMessageHandlerClass = Class
					.forName("com.amazon.device.messaging.ADM");
			ADMAvailable = true;
		} catch (ClassNotFoundException e) {

		}

		if (ADMAvailable) {

		}

		Log.d(TAG, "MainActivity checkIfKindle() ADM available: " + ADMAvailable);
	}

	/*------------- GAME AND ASSETS ----------------*/
	public void initGame() {

		String platform = "ANDROID";
		if(IS_KINDLE){
			platform = "KINDLE";
		}

		String locLang = "";
		try {
			locLang = Locale.getDefault().getISO3Language();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String locCountry = "";
		try {
			locCountry = Locale.getDefault().getISO3Country().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		engine = new EngineController(new ActionResolverAndroid(this), platform, false, "", locLang, locCountry);

		Bundle extras = getIntent().getExtras();
		if(extras != null){
			pushIntake(extras, true);
		}
	}

	/*------------- NOTIFICATION ----------------*/
	public void setBadgeCount(final int badgeN){
		Log.d(TAG, "MainActivity setBadgeCount() uiThread");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setBadge(badgeN);
			}
		});		
	}

	//Badges
	private void setBadge(int badgeCount){
		Context context = getApplicationContext();
		String className = getLauncherClassName(context);

		if(className != null){
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", badgeCount);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", className);
			context.sendBroadcast(intent);
		}
	}

	public static String getLauncherClassName(Context context) {
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (pkgName.equalsIgnoreCase(context.getPackageName())) {
				String className = resolveInfo.activityInfo.name;
				return className;
			}
		}
		return null;
	}

	/*------------- ADS BANNER AND INTERSTITIAL ----------------*/
		
	public void initAds() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdListener() {			

			@Override
			public void onAdLoaded() {
				Log.d(TAG, "onAdLoaded");
				interstitialLoaded = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(TAG, String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode)));
				interstitialLoaded = false;
			}
		});

		loadInterstitial();		
	}

	public void loadInterstitial(){
		Log.d(TAG, "MainActivity loadInterstitial() uiThread");

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AdRequest adReq = new AdRequest.Builder().build();
				interstitialAd.loadAd(adReq);
			}
		});
	}

	public void showInterstitial(){
		Log.d(TAG, "MainActivity showInterstitial() uiThread");

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (interstitialAd.isLoaded()) {
					showingInterstitialAd = true;
					Log.d(TAG, "MainActivity showInterstitial()");
			        //Show Interstitial
					interstitialAd.show();
			    } else {
			    	Toast.makeText(getApplicationContext(), "Interstitial ad was not ready to be shown.", Toast.LENGTH_SHORT).show();
			    	Log.d(TAG, "Interstitial ad was not ready to be shown.");
			    }
			}
		});
	}

	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch(errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

	/*------------- ANALYTICS ----------------*/

	public void initTrackers(){
		try{
			if(shouldTrack){
				consolidatedTracker = getTracker(TrackerName.CONSOLIDATED_TRACKER);
				consolidatedTracker.enableAdvertisingIdCollection(true);					
			}
		}
		catch(Exception e){
			Log.e(TAG, "MainActivity getTrackers() error: " + e.getMessage());
			e.printStackTrace();			
		}
	}

	synchronized Tracker getTracker(TrackerName trackerId) {

		Tracker t = null;

		if(!shouldTrack){
			return null;
		}


		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

			if (trackerId == TrackerName.CONSOLIDATED_TRACKER) {
				Tracker tracker = analytics.newTracker(R.xml.consolidated_tracker);
				mTrackers.put(trackerId, tracker);
			} 
		}

		t = mTrackers.get(trackerId);

		return t;
	}
	protected void trackEventAnalytics(String category, String action, String label) {

		if(shouldTrack){
	        consolidatedTracker.send(new HitBuilders.EventBuilder()
			.setCategory(category)
			.setAction(action)
			.setLabel(label)
	        .build());
		}

	}

	protected void trackScreenAnalytics(String screenName) {
		if(shouldTrack){
			consolidatedTracker.setScreenName(screenName);
			consolidatedTracker.send(new HitBuilders.AppViewBuilder()
			.build());
		}
	}

	@SuppressLint("NewApi")
	public void logDeviceInfo(){
		try{
			String countryCode = getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry();
			deviceUuidFactory = new DeviceUuidFactory(getApplicationContext());
			TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String imei = TelephonyMgr.getDeviceId(); // Requires	Manifest.permission.READ_PHONE_STATE

			String androidId = deviceUuidFactory.getAndroidId(getApplicationContext());
			
			String appVersion = "null";
			String devName = Build.MANUFACTURER;
			String devModel = Build.MODEL;
			String serial = "";
			String fingerPrint = "";
			String osRel = "";
			
			try {
				appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				serial = Build.SERIAL;
				fingerPrint = Build.FINGERPRINT;
				osRel = System.getProperty("os.version");
			} catch (PackageManager.NameNotFoundException e) {					
				e.printStackTrace();
			}

			try {
				engine.logDeviceInfoAsync(deviceUuidFactory.getDeviceUuid().toString(), imei, androidId, appVersion,
						countryCode, devName + ":" + devModel, serial, fingerPrint, osRel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void getContacts(){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override 
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					getContactsAsync();
					result = "DONE";
				} catch (Exception e) {

				}
				return result;
			}

			@Override 
			protected void onPostExecute(String result) {
				if(result != null){
					if(result.equals("DONE")){
					}
				}
			}
		};
		task.execute();
	}

	protected void getContactsAsync() {

		phoneContacts = new ArrayList<PhoneContact>();
		try{
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,	null, null, null, null);
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
						while (pCur.moveToNext()) {							
							String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));							
							PhoneContact phoneContact = new PhoneContact(engine);
							phoneContact.init(name, phoneNo);
							phoneContacts.add(phoneContact);
						}
						pCur.close();
					}
				}
			}
			cur.close();
			engine.initializer.setPhoneContacts(phoneContacts);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}


	/*------------- VIEW AND LAYOUT ----------------*/

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		generateDisplayMetrics();
		resizeAdView(false);
	}

	public void resizeAdView(final boolean firstRun) {
		Log.d(TAG, "MainActivity resizeAdView() uiThread");

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doResizeAdView(firstRun);
			}
		});		
	}

	private void doResizeAdView(boolean firstRun){

		if(!firstRun){
			layout.removeView(adView);
		}

		if(dpWidth > dpHeight){
			adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			adParams.setMargins(0, 0, 0, 0);			
		}
		else{
			adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, adHeight);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			adParams.setMargins(0, 0, 0, 0);
			layout.addView(adView, adParams);
		}

		AdRequest adReq = new AdRequest.Builder().build();
		adView.loadAd(adReq);

		if(engine != null){
			engine.onBannerResized(adWidth, adHeight);
		}
	}

	public void generateDisplayMetrics(){
		sdk = android.os.Build.VERSION.SDK_INT; // See build version
		DisplayMetrics dmetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmetrics);

		density = getResources().getDisplayMetrics().density;

		dpHeight =  (int) (dmetrics.heightPixels/density);
		dpWidth =   (int) (dmetrics.widthPixels/density);

		if(dpWidth < dpHeight){	
			if(dpHeight > 720){
				// Larger Ad for tablet
				adHeight =  (int) (90 * density);
			}
			else{
				adHeight =  (int) (50 * density);
			}
		}
		else{
			adHeight = 0;
		}
	}

	@SuppressLint("NewApi")
	public void initViews() {

		generateDisplayMetrics();

		layout = new RelativeLayout(this);

		layout.setBackgroundColor(Color.BLACK);

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		cfg.hideStatusBar = true;

		gameView = initializeForView(engine, cfg);

		gameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		gameParams.setMargins(0, 0, 0, 0);


		libgdxLayerLayout = new LinearLayout(this);
		libgdxLayerLayout.setOrientation(LinearLayout.VERTICAL);
		libgdxLayerLayout.setBackgroundColor(Color.BLACK);

		libgdxLayerLayout.addView(gameView, gameParams);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adVisible = true;

		if(sdk < 16){
		}

		linLayoutFb = new LinearLayout(this);
		linLayoutFb.setOrientation(LinearLayout.VERTICAL);
		linLayoutFb.setBackgroundColor(0x88ffffff);

		textView1 = new TextView(this.getApplicationContext());
		textView1.setText("Facebook");
		textView1.setTextColor(Color.BLACK);

		textView2 = new TextView(this.getApplicationContext());
		textView2.setText("state:");
		textView2.setTextColor(Color.BLACK);

		textView3 = new TextView(this.getApplicationContext());
		textView3.setText("user:");
		textView3.setTextColor(Color.BLACK);

		textView4 = new TextView(this.getApplicationContext());
		textView4.setText("token:");
		textView4.setTextColor(Color.BLACK);

		linLayoutFb.addView(textView1);
		linLayoutFb.addView(textView2);
		linLayoutFb.addView(textView3);
		linLayoutFb.addView(textView4);

		linLayoutInput = new LinearLayout(this);
		linLayoutInput.setOrientation(LinearLayout.VERTICAL);

		inputTaker = new EditText(this.getApplicationContext());

		inputTaker.setWidth(2);
		inputTaker.setHeight(2);
		inputTaker.setTextSize(2f);
		inputTaker.setVisibility(EditText.VISIBLE);
		inputTaker.setFocusableInTouchMode(true);
		inputTaker.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
		int imeActionId = 0x10000006;
		inputTaker.setImeOptions(imeActionId);

		linLayoutInput.addView(inputTaker);

		if(Build.VERSION.SDK_INT > 10){
			inputTaker.setX(4000);
		}
		else{
			inputTaker.setWidth(0);
			inputTaker.setHeight(0);
			inputTaker.setTextSize(0);
			inputTaker.setMinimumHeight(0);
			inputTaker.setMaxHeight(0);
		}	


		inputTaker.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after){
		    	if(engine != null){
					engine.inputManager.beforeFocusTextChanged(s, start, count, after);	
				}
		    }
		    public void onTextChanged(CharSequence s, int start, int before,
		            int count){
		    	if(engine != null){
					engine.inputManager.onFocusTextChanged(s, start, before, count);	
				}
		    }
		});

		inputTaker.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					engine.inputManager.onEnterPressed();
				}
				else{
					try{
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
							engine.inputManager.onEnterPressed();
						}
					}
					catch(Exception e){

					}
				}

				return false;
			}
		});

		if(Build.VERSION.SDK_INT > 10){
			layout.addView(libgdxLayerLayout);
			layout.addView(linLayoutInput);
		}
		else{			
			layout.addView(linLayoutInput);
			layout.addView(libgdxLayerLayout);
		}

		setContentView(layout);
		resizeAdView(true);
	}

	public void doSetCursorPositionFromTouch(final int pos){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pos > 0){
					if(inputTaker.getText().length() >= pos){
						inputTaker.setSelection(pos);
					}
					else{
						inputTaker.setSelection(inputTaker.getText().length());
					}
				}
			}
		});
	}

	public void doFocusSoftkeyInput(final boolean password){
		Log.d(TAG, "MainActivity doFocusSoftkeyInput() uiThread");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {		
				Log.d(TAG, "MainActivity doFocusSoftkeyInput() run()");
				if(password){
					inputTaker.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else{
					inputTaker.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
				}
				inputTaker.requestFocusFromTouch();
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputTaker, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public void doSetInputContentsFromApp(final String msg, final int maxChars){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputFilter[] filterArray = new InputFilter[1];
				filterArray[0] = new InputFilter.LengthFilter(maxChars);

				inputTaker.setFilters(filterArray);
				inputTaker.setText(msg);

				inputTaker.setSelection(inputTaker.getText().length());
			}
		});
	}

	public void doSetAdVisibility(final boolean visible) {

		Log.d(TAG, "MainActivity doSetAdVisibility() uiThread");

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean visChanged = adVisible != visible;
				adVisible = visible;

				if(visChanged && adView != null){
					if (adVisible) {
						adView.setVisibility(View.VISIBLE);
					} else {
						adView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	public void toggleDevView() {
		Log.d(TAG, "MainActivity toggleDevView() uiThread");

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				linLayoutFb.setVisibility(View.VISIBLE);
			}
		});
	}

	/*------------- FACEBOOK ----------------*/


	@Override
	public void onStart() {
		super.onStart();
		if(shouldTrack){
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
		facebookHelper.onStart(this, getApplicationContext());
		
		
		Uri uriIntent = getIntent().getData();
		// Campaign attribution from the launch URI
		try {
			if (uriIntent.getQueryParameter(CAMPAIGN_SOURCE_PARAM) != null && shouldTrack) {
				if (consolidatedTracker == null) {
					initTrackers();
				}
				// Set campaign data on the map, not the tracker.
				consolidatedTracker.send(
						new HitBuilders.AppViewBuilder().setCampaignParamsFromUrl(uriIntent.toString()).build()

						);
				

			}
		} catch(NullPointerException exc) {}
		
		
	}

	@Override
	public void onNewIntent(Intent newintent) {
		super.onNewIntent(newintent);
		setIntent(newintent); //must store the new intent unless getIntent() will return the old one

		Log.d(TAG, "MainActivity onNewIntent()");

		if(engine != null){
			Log.d(TAG, "MainActivity onNewIntent() engine not null");

			Log.d(TAG, "MainActivity onNewIntent() challengeManager not null");
			Bundle extras = newintent.getExtras();					
			if(extras == null){
				Log.d(TAG, "MainActivity onNewIntent() extras are null");
			}
			else{
				pushIntake(extras, true);
			}
		}
	}

	public void pushIntake(Bundle extras, boolean fromIntent){
		if(extras != null){
			if(inBackground){
				schedulePushIntake(extras);
			}
			else{

				boolean isChallenge = extras.getBoolean("isChallenge", false);
				if(!isChallenge){

					boolean isPm = extras.getBoolean("pm_goal", false);

					if(isPm){
						Log.d(TAG, "MainActivity onNewIntent() pm_goal");
						int userIdOther = Integer.parseInt(extras.getString("user_id_other"));

						Log.d(TAG, "MainActivity onNewIntent() pm_goal user_id_other: " + userIdOther);
						engine.transitionManager.schedulePMView(userIdOther);
					}
				}

				try{
					checkBoardDeeplink();	
				}
				catch(Exception ex){
					ex.printStackTrace();
				}

			}
		}
	}

	private void checkBoardDeeplink() {

		try{
			Log.i(TAG, "MainActivity checkBoardDeeplink data " + getIntent().getData().toString());
		}
		catch(Exception e){
			e.printStackTrace();
		}

		try{
			Log.i(TAG, "MainActivity checkBoardDeeplink extras " + getIntent().getExtras().toString());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		String url = null;
		try{
			url = getIntent().getData().toString();	
		}
		catch(Exception e){
			e.printStackTrace();
		}

		String wid = "";
		String tid = "";
		String pid = "";

		if(url != null){
			if(url.contains("wid")){
				try{
					Log.i(TAG, "App Link arguments: " + url);
				}
				catch(Exception ex){
					Log.e(TAG, "App Link parsing error" + url);
				}

				int argMarker = -1;
				
				//wid
				try {
					if(url.contains("wid")){
						argMarker = url.indexOf("wid.");
						wid = url.substring(argMarker +4, url.indexOf("-", argMarker + 1));
						Log.i(TAG, "App Link wid: |"+wid+"|");
					}
				} catch (Exception e) {
					Log.e(TAG, "App Link parsing error" + url);
				}
				
				//tid
				try {
					if(url.contains("tid")){
						argMarker = url.indexOf("tid.");
						tid = url.substring(argMarker +4, url.indexOf("-", argMarker + 1));
						Log.i(TAG, "App Link tid: |"+tid+"|");
					}
				} catch (Exception e) {
					Log.e(TAG, "App Link parsing error" + url);
				}
				
				//pid
				try {
					if(url.contains("pid")){
						argMarker = url.indexOf("pid.");
						pid = url.substring(argMarker +4, url.indexOf("-", argMarker + 1));
						Log.i(TAG, "App Link pid: |"+pid+"|");
					}
				} catch (Exception e) {
					Log.e(TAG, "App Link parsing error" + url);
				}

				if(pid.length() > 0){
					final int iPid = Integer.parseInt(pid);
					final int iWid = Integer.parseInt(wid);
					final int iTid = Integer.parseInt(tid);

					Log.i(TAG, "App Link attempting post open "	+ iPid);
					if(engine != null){
						if(engine.transitionManager != null){
							engine.transitionManager.schedulePostDeeplink(iWid, iTid, iPid);
						}
						else{
							Log.e(TAG, "App Link attempting post open transitionManager null!" );
						}
					}
					else{
						Log.e(TAG, "App Link attempting post open engine null!" );
					}
				}
				else if(tid.length() > 0){
					final int iWid = Integer.parseInt(wid);
					final int iTid = Integer.parseInt(tid);

					Log.i(TAG, "App Link attempting thread open "	+ iTid);
					if(engine != null){
						if(engine.transitionManager != null){
							engine.transitionManager.scheduleThreadDeeplink(iWid, iTid);
						}
						else{
							Log.i(TAG, "App Link attempting thread open transitionManager null!" );
						}
					}
					else{
						Log.i(TAG, "App Link attempting thread open engine null!" );
					}
				}
			}
		}
		
	}

	public void schedulePushIntake(Bundle extras) {
		scheduledIntakeExtras = extras;
	}

	public void reload() {

		Intent intent= getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();

		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		inBackground = false;

		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(CustomBroadcast.GENERAL_ACTION);
	    LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);        
		
		super.onResume();
		Log.i(TAG, "MainActivity onResume()");

		if(showingInterstitialAd){
			loadInterstitial();
			showingInterstitialAd = false;

			if(engine != null){
				if(engine.transitionManager != null){
					engine.transitionManager.setInterstitialFinished();
				}
			}
		}

		facebookHelper.onResume();
		
		try{
			if(scheduledIntakeExtras != null){
				pushIntake(scheduledIntakeExtras, false);
				scheduledIntakeExtras = null;
			}	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}		
		
		try{
			if(scheduledImagePath != null){
				engine.assetUploader.imageSelectedFromGallery(scheduledImagePath, scheduledImageOrientation);
				scheduledImagePath = null;
			}	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		inBackground = true;
		if(shouldTrack){
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		Log.d(TAG, "MainActivity onPause");
		inBackground = true;

		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
		Log.d(TAG, "MainActivity onDestroy");
		inBackground = true;

		if(adView != null){
			adView.destroy();
		}
		
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);			
		}
		
		// very important:
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
		
		if(facebookHelper != null){
			facebookHelper.onDestroy();
		}
	}


						
	private BroadcastReceiver receiver = new BroadcastReceiver() {

	  @Override
	  public void onReceive(Context context, Intent intent) {

	      Bundle extras = intent.getExtras();
	      pushIntake(extras, false);
	  }
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookHelper.onSaveInstanceState(outState);
	}

	/*------------- SYSTEM ----------------*/

	public void hideTitleBars(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	protected Activity getActivity() {
		return (Activity) this;
	}

	/*------------- CONTENT SHARE ----------------*/

	public void getPictureBytes(String id, CacheItem item){

		try{
			URL img_value = new URL("https://graph.facebook.com/"+ id +"/picture?width=160&height=160");



			HttpURLConnection conn = (HttpURLConnection) img_value.openConnection();
			byte[] fileStream;
			ByteArrayOutputStream baos;
			conn.setDoInput(true);
			conn.connect();

			Bitmap bitImage = BitmapFactory.decodeStream(conn.getInputStream());

			int pixelCount = bitImage.getWidth() * bitImage.getHeight();
			int bytesPerPixelEstimate = 2;
			int outputInitSize = pixelCount * bytesPerPixelEstimate;



			boolean compressedToPNG = false;

			// Grow the buffer estimate until the PNG compression succeeds
			while(!compressedToPNG){
				baos = new ByteArrayOutputStream(outputInitSize);
				compressedToPNG = bitImage.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, baos);
				fileStream = baos.toByteArray();

				if(compressedToPNG){
					engine.assetCacher.assetDownloader.writeFromBytes(fileStream, id, item);
				}
				else{
					outputInitSize = (outputInitSize * 3);
					outputInitSize = outputInitSize / 2;
				}
			}
		}
		catch(MalformedURLException e){
			e.printStackTrace();
		}catch(UnknownHostException e){
			engine.alertManager.alert("Internet Connection is unstable, attempting recconnect...");
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();	
		}catch (NullPointerException e) {
			e.printStackTrace();	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void inviteFriend(String id) {
		Log.d(TAG, "MainActivity inviteFriend() uiThread");

		final String facebookIds = id;

		final String inviteIndiString = engine.userPrefs.getFacebookInviteIndividualString();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				facebookHelper.doInviteFriend(facebookIds, inviteIndiString);
			}

		});		
	}

	protected void shareTheGame(String message) {
		Log.d(TAG, "MainActivity shareTheGame() uiThread");

		final String facebookId = message;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				shareGameFb(facebookId);
			}
		});		
	}

	private void shareGameFb(String message) {
		facebookHelper.doShare(message);
	}	

	/*------------- INPUT ----------------*/

	@Override
	public void onBackPressed() {
		engine.onBackPressed();
	}

	public void showUiToast(String message){
		Log.d(TAG, "MainActivity showUiToast() uiThread");
		
		final String msg = message;
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doToast(msg);
			}
		});
	}

	public void doToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}


	/*------------- SNS / PUSH INITIALIZATION ----------------*/

	public void checkSnsRegIds() {
		Log.i(TAG, "MainActivity checkSnsRegIds()");

		if(IS_KINDLE){
			String admRegId = snsPrefs.getString("admRegId", "");
			engine.connectionManager.setAdmRegId(admRegId);
			Log.i(TAG, "MainActivity admRegId " + admRegId);
		}
		else{
			String gcmRegId = snsPrefs.getString("gcmRegId", "");
			engine.connectionManager.setGcmRegId(gcmRegId);
			Log.i(TAG, "MainActivity gcmRegId " + gcmRegId);
		}
	}

	public static String getStackTrace(final Throwable throwable) {

		final StringWriter sw = new StringWriter();

		final PrintWriter pw = new PrintWriter(sw, true);

		throwable.printStackTrace(pw);

		return sw.getBuffer().toString();

	}

	public void signUpFacebook() {
		Log.d(TAG, "MainActivity signUpFacebook() uiThread");
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "MainActivity signUpFacebook()");
				facebookHelper.loginClicked();
			}
		});		
	}

	public void doSignOutFacebook() {
		Log.d(TAG, "MainActivity doSignOutFacebook() uiThread");
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "MainActivity signUpFacebook()");
				facebookHelper.logoutClicked();
			}
		});		
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	private String scheduledImagePath;
	private int scheduledImageOrientation;
}

/*
 * Hosts the game as a single full-screen Android activity. onCreate registers itself in the shared
 * GameData singleton, starts Play Games and billing, then shows a MyGLView surface. A gold
 * purchase goes from BuyGold to connectBilling or sendBilling and then into the Play purchase
 * flow. Completed purchases come back through purchasesUpdatedListener to handleBilling, which
 * posts the receipt to the player server and consumes the purchase. Facebook login feeds
 * updateView and getNextFriend, which write the player identity, friend list and progress counters
 * into GameData for other code to poll, and helper methods convert between touch pixels and game
 * units.
 */
package com.quavezo.dummyhero;

import GameClass.GameData;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;

import GameScene.Loading;
import GameScene.Lobby;
import GameScene.Login;
import GameScene.Play;
import GameScene.ShowLogo;

import Util.Vector2;
import Util.httpsData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Run extends Activity
{
	/**
	 * Every coordinate conversion below reads its pixel size from this view, so those methods must
	 * not run before onCreate sets it.
	 */
	private GLSurfaceView glView;
	public double TIME_Update_BuyGold;
	public GameData obj;
	public CallbackManager callbackManager;
	public ShareDialog shareDialog;
	public Profile profile;
	public AccessToken accessToken;
	public ProfileTracker profileTracker;
	public AccessTokenTracker accessTokenTracker;
	/**
	 * Immersive sticky fullscreen with hidden navigation; the same value is reapplied in onCreate,
	 * onResume and onWindowFocusChanged.
	 */
	public int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	private BillingClient billingClient;


	public Login login=null;
	public ShowLogo showlogo=null;
	public Lobby lobby=null;
	public Play play=null;
	public Loading loading=null;

	/**
	 * Receives the results of purchase flows started by sendBilling; only a successful result with
	 * a non-null list is passed on, one purchase at a time.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
				for (Purchase purchase : list) {
					handleBilling(purchase);
				}
			}
		}
	};

	/**
	 * Builds the client but does not connect it, so connectBilling must run before any query or
	 * flow; pending one-time purchases are allowed and the service reconnects by itself after a
	 * drop.
	 */
	void initBilling()
	{
		billingClient = BillingClient.newBuilder(this)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases(
						PendingPurchasesParams.newBuilder()
								.enableOneTimeProducts()
								.build()
				)
				.enableAutoServiceReconnection()
				.build();
	}
	/**
	 * Runs two independent steps for one purchase: a background thread posts the receipt to the
	 * player server, while the purchase is consumed at once on the calling thread without waiting
	 * for that reply.
	 */
	void handleBilling(Purchase purchase)
	{
		Purchase mPurchase=purchase;

		new Thread(new Runnable()
		{
			public void run()
			{
				try {
					// Only the first product id of the purchase is sent, with 'dummy.gold'
					// rewritten as 'Dummy.Gold'; the receipt JSON and signature are URL-encoded
					// because they contain characters such as '&' and '='.
					String postData = String.format("playerid=%s&productid=%s&receiptdata=%s&datasignature=%s",
							obj.player_id, mPurchase.getProducts().get(0).replaceAll("dummy.gold","Dummy.Gold"),java.net.URLEncoder.encode(mPurchase.getOriginalJson(), "UTF-8"),java.net.URLEncoder.encode(mPurchase.getSignature(), "UTF-8"));
					PlayerInfo info = new PlayerInfo();

					info.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZBuyGoldVerifyGoogle2", obj.server_playerinfo), postData);
					// A blank or missing PlayerID in the reply leaves myInfo unchanged; otherwise
					// the new info replaces it and isNewMyInfo flags the change for readers of
					// GameData.
					if (info.PlayerID != null && !info.PlayerID.trim().equals("")) {
						obj.isNewMyInfo = true;
						obj.myInfo = info;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();

		// Consuming by purchase token makes the same product buyable again; the result arrives
		// asynchronously on the listener below.
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(mPurchase.getPurchaseToken())
						.build();

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(
					@NonNull BillingResult billingResult, @NonNull String outToken) {
				int responseCode=billingResult.getResponseCode();
			}
		};

		billingClient.consumeAsync(consumeParams, listener);
	}
	/**
	 * Connects the client and, on success, first replays any in-app purchases already owned
	 * through handleBilling, then starts a purchase for productId. A failed setup or a disconnect
	 * just returns, so that purchase request is dropped until BuyGold is called again.
	 */
	void connectBilling(String productId){
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					billingClient.queryPurchasesAsync(
							QueryPurchasesParams.newBuilder()
									.setProductType(BillingClient.ProductType.INAPP)
									.build(),
							new PurchasesResponseListener(){
								@Override
								public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
																	 @NonNull List list) {
									if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
										for (Object purchase : list){
											handleBilling((Purchase) purchase);
										}
									}
								}
							}
					);
					// Runs right after the purchases query is started, not after its reply; with
					// an empty productId, as from onCreate, sendBilling returns at once and only
					// the replay happens.
					sendBilling(productId);
				} else {
					return;
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				return;
			}
		});
	}
	/**
	 * Looks up product details and launches the Play purchase screen for the entry whose id
	 * matches exactly; a blank id does nothing and no match opens nothing.
	 */
	void sendBilling(String productId){
		String productIdfinal = productId;

		if (productIdfinal.isBlank())
			return;

		QueryProductDetailsParams queryProductDetailsParams =
				QueryProductDetailsParams.newBuilder()
						.setProductList(
								ImmutableList.of(
										QueryProductDetailsParams.Product.newBuilder()
												.setProductId(productIdfinal)
												.setProductType(BillingClient.ProductType.INAPP)
												.build()))
						.build();

		billingClient.queryProductDetailsAsync(
				queryProductDetailsParams,
				(@NonNull BillingResult billingResult,
				 @NonNull QueryProductDetailsResult productDetailsResult) -> {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						// The flow is launched from the activity stored in GameData, which
						// onCreate sets to this instance.
						Activity activity = (Activity) obj.context;
						for (ProductDetails productDetails : productDetailsResult.getProductDetailsList()){
							String pId = productDetails.getProductId();
							if (pId.equals(productIdfinal)) {
								ImmutableList productDetailsParamsList = ImmutableList.of(
										BillingFlowParams.ProductDetailsParams.newBuilder()
												.setProductDetails(productDetails)
												.build()
								);

								BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
										.setProductDetailsParamsList(productDetailsParamsList)
										.build();

								billingClient.launchBillingFlow(activity, billingFlowParams);
							}
						}

					} else {
						return;
					}
				}
		);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Returning true marks the back key as handled, so its default handling is skipped; all
		// other keys go to the superclass.
		switch (keyCode) { case KeyEvent.KEYCODE_BACK: return true; }
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		// Permits every operation on the main thread, including disk and network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		obj = GameData.getInstance();
		// Must be set before billing starts, since sendBilling and facebookLogout read the
		// activity back from obj.context.
		obj.context = this;

		PlayGamesSdk.initialize(this);

		initBilling();
		// An empty id only connects and replays owned purchases; no purchase screen opens.
		connectBilling("");
		callbackManager = CallbackManager.Factory.create();
		try {
			// Logs a Base64 SHA digest of each signing certificate of this package; either
			// exception is ignored and start-up continues.
			@SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo("com.quavezo.dummyhero", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", String.format("keyhash:%s", Base64.encodeToString(md.digest(), Base64.DEFAULT)));
			}
		}
		catch (PackageManager.NameNotFoundException e){}
		catch (NoSuchAlgorithmException e){}
		glView = new MyGLView(this);
		setContentView(glView);

	}
	
	/**
	 * An empty id returns at once and a missing client is built first; the request then goes
	 * through connectBilling when the client is not ready, or straight to sendBilling.
	 */
	public void BuyGold(String productId) {
		String productIdfinal = productId;
		Activity activity = (Activity) obj.context;

		if (productIdfinal.isEmpty())
			return;

		if (billingClient == null)
			initBilling();

		if (!billingClient.isReady())
			connectBilling(productIdfinal);
		else
			sendBilling(productIdfinal);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Maps a touch in pixels to game units centred on the view, x spanning -3..3 across the width
	 * and y spanning -2..2 pointing up. Example: a 1200x600 view and a touch at (900,150) give mx
	 * = 300/200 = 1.5 and my = -150/150 = -1, so the result is (1.5, 1).
	 */
	public Vector2 toucheToVector(PointF touche) {
		int height = glView.getHeight();
		// screen coordinates to game units: 3 units per half width, 2 units per half height
		float halfWidth = glView.getWidth() / 2.0f;
		float mx = (touche.x - halfWidth) / (halfWidth / 3.0f);
		float halfHeight = height / 2.0f;
		float my = (touche.y - halfHeight) / (halfHeight / 2.0f);
		return Vector2.Vector2Make(mx, -my);

	}
	/**
	 * Scales game units back to pixels but leaves y unflipped, so positive y lands below centre.
	 * Example: a 1200x600 view swaps to width 600 and height 1200, so (1.5, 1) gives x =
	 * 1.5*200+600 = 900 and y = 1*150+300 = 450.
	 */
	public PointF vectorToPoint(Vector2 vector) {
		int width = glView.getWidth(), height = glView.getHeight();
		// the longer side is used as the horizontal axis
		if (height <= width) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		float halfLong = height / 2.0f;
		float x = (float) (vector.x * (halfLong / 3.0f) + halfLong);
		float halfShort = width / 2.0f;
		float y = (float) (vector.y * (halfShort / 2.0f) + halfShort);
		
	return new PointF(x, y );

	}
	/**
	 * Same as vectorToPoint but measures y from the opposite edge, which inverts toucheToVector in
	 * landscape. Example: 1200x600 and (1.5, 1) give x = 900 and y = 600 - 450 = 150, the original
	 * touch point.
	 */
	public PointF vectorToPointConvert(Vector2 vector) {
		int width = glView.getWidth(), height = glView.getHeight();
		// the longer side is used as the horizontal axis
		if (height <= width) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		float halfLong = height / 2.0f;
		float x = (float) (vector.x * (halfLong / 3.0f) + halfLong);
		float shortSide = width;
		float halfShort = shortSide / 2.0f;
		// y axis flipped
		float y = shortSide - (float) (vector.y * (halfShort / 2.0f) + halfShort);
		
	return new PointF(x, y );

	}
	/**
	 * Scales a game-unit size to pixels with no centre offset, so it fits lengths rather than
	 * positions. Example: 1200x600 gives 200 pixels per unit in x and 150 in y, so (1.5, 1)
	 * becomes (300, 150).
	 */
	public PointF vectorToPointWH(Vector2 vector) {
		int width = glView.getWidth(), height = glView.getHeight();
		// the longer side is used as the horizontal axis
		if (height <= width) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		float x = (float) vector.x * (height / 6.0f);
		float y = (float) vector.y * (width / 4.0f);
		
	return new PointF(x, y );

	}
	/**
	 * Called after a successful Facebook login; resets the counters and friend list, then starts
	 * two requests at once, one for the player's own id and first name and one for the first page
	 * of friends. Normally each completion raises fbCountProcess or fbCountError, letting other
	 * code tell when both have answered.
	 */
	public void updateView() {
		obj.fbCountProcess = 0;
		obj.fbCountError = 0;
		profile = Profile.getCurrentProfile();
		accessToken = AccessToken.getCurrentAccessToken();
		// Set immediately, before either request has answered.
		obj.login_status = 2;
		obj.friends = new JSONArray();
		GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(
							JSONObject object,
							GraphResponse response) {
										if (response.getError() == null)
										{
											if (object != null) {
												try {
													obj.player_id=object.getString("id");
													obj.player_name=object.getString("first_name");
													// The player goes into the same array that
													// getNextFriend fills, so obj.friends includes the
													// player.
													obj.friends.put(object);
													obj.fbCountProcess++;
													obj.player_type = "facebook";
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
										else
										{
											obj.fbCountError++;
										}
										try {
											response.getRawResponse();
										} catch (Exception ex) {
										}
									}

				});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,first_name");
		request.setParameters(parameters);
		request.executeAsync();
		// Runs in parallel with the request above; the two may finish in either order.
		getNextFriend("me/friends");

	}
	@Override
	protected void onPause()
	{
		super.onPause();
		Log.d("CheckPR","Pause");
		// Rendering and all sounds stop while the activity is in the background.
		glView.onPause();
		SoundPlay.getInstance().StopAllSound();
	}

	@Override
	public void onTrimMemory(int level) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The system can clear the immersive flags, so they are reapplied each time focus changes.
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);;
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d("CheckPR","Resume");
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);;
		glView.onResume();
		SoundPlay.getInstance().StopPlayBGSound();
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results so the login started in facebookLogin reaches its registered callback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	/**
	 * Requests a public-profile login and records the outcome in obj.facebookLogin_Status as 1 for
	 * success, 2 for cancel or 3 for error, with success going on to updateView; the callback is
	 * registered anew on every call.
	 */
	public void facebookLogin()
	{
		LoginManager.getInstance().logInWithReadPermissions(Run.this, Arrays.asList("public_profile"));
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				obj.facebookLogin_Status = 1;
				updateView();
			}

			@Override
			public void onCancel() {
				obj.facebookLogin_Status = 2;
			}

			@Override
			public void onError(FacebookException exception) {
				obj.facebookLogin_Status = 3;
			}
		});
	}

	/**
	 * Logs out of Facebook locally, then on a background thread tells the notification server to
	 * check out the stored player and notification ids.
	 */
	public void facebookLogout()
	{
		LoginManager.getInstance().logOut();
		new Thread((new Runnable()
		{
			public void run()
			{
				try
				{
					SharedPreferences myPreferrence =((Run) obj.context).getSharedPreferences("apprater", MODE_PRIVATE);
					SharedPreferences.Editor ed = myPreferrence.edit();
					final String playerID = myPreferrence.getString("notiPlayerID", "");
					final String notiID = myPreferrence.getString("notiID", "");
			    	
			    	// Both ids must be present in the 'apprater' preferences; otherwise no request
			    	// is sent.
			    	if(!playerID.isEmpty() && !notiID.isEmpty())
			    	{
			    			httpsData https = new httpsData();
		                    String data = String.format("playerid=%s&platfrom=%s&notificationid=%s", java.net.URLEncoder.encode(playerID,"UTF-8"), java.net.URLEncoder.encode("android", "UTF-8"), java.net.URLEncoder.encode(notiID, "UTF-8"));
		                    https.getData(String.format("http://%s/ServerNotification.asmx/CheckOut", obj.server_noti), data);
			    	}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		})).start();

	}
	/**
	 * Fetches one page of up to 100 friends from the given Graph path and appends them to
	 * obj.friends; the paging object is read but no further page is requested.
	 */
	public void getNextFriend(String url)
	{
		GraphRequest requestnext = new GraphRequest(
				accessToken,
				url,
				null,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						if (response != null)
						{
							if (response.getError()==null)
							{
								try {
									JSONObject reply = response.getJSONObject();
									if (reply != null)
									{
										JSONArray data = reply.getJSONArray("data");
										// Without a paging object this throws before any friend of
										// the page is added, and the catch still counts the
										// request as processed.
										JSONObject paging = reply.getJSONObject("paging");
										for (int i = 0; i < data.length(); i++)
										{
											JSONObject friend = data.getJSONObject(i);
											obj.friends.put(friend);
										}
										// A reply without an error always counts as processed,
										// even when empty or unreadable; only an error or a null
										// response counts as an error.
										obj.fbCountProcess++;
									}
									else {obj.fbCountProcess++;}
								} catch (JSONException e)
								{
									e.printStackTrace();
									obj.fbCountProcess++;
								}
							}
							else 
							{
								obj.fbCountError++;
							}
						}
						else
						{
							obj.fbCountError++;
						}
					}
				}
		);
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,first_name");
		parameters.putInt("limit", 100);
		requestnext.setParameters(parameters);
		requestnext.executeAsync();
	}
	/**
	 * True only when a token is given; the token itself is not inspected.
	 */
	public boolean updateWithToken(final AccessToken currentAccessToken)
	{
		return (currentAccessToken != null);
	}
}

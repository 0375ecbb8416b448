/*
 * Runs the game's login screen: it builds the background, the drifting clouds and the sign-in
 * buttons, then decides which buttons to show and keeps that choice in step with the login state
 * held in the shared GameData. The constructor draws the scene and calls chkRate to load saved
 * preferences. Each update frame runs a one-time background check against the server gateway, then
 * moves to the lobby once a player is logged in. Taps go through touchesBegan, which starts a
 * guest, Google or Facebook login, or replays a saved account through getUserGuest, getUserGoogle
 * or the activity. All saved state lives in the "apprater" SharedPreferences file.
 */
package GameScene;

import BG2.BG2Help;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;
import Util.httpsData;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.facebook.AccessToken;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayersClient;
import com.quavezo.dummyhero.Run;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends EEScene {

	int xas=1,xaa=1;
	String data="";
	/**
	 * Raised while touchesBegan checks the buttons and lowered at its end, so a touch that arrives
	 * while another is being handled is ignored.
	 */
	public boolean is_process=false;
	GameData obj;
	SoundPlay sp;
    int countFBProcess;int countFBProcessError;
	
	EESprite bg,btgoogle,guest,sel1,play,help,logout,txtversion,loginloading;
	BG2Help bg2help;
	EESprite sel3;
    public ArrayList<String> pages;
    GamesSignInClient gamesSignInClient;
    /**
     * True until update has launched the gateway check; the retry dialog sets it back to true so
     * the next frame runs the check again.
     */
    boolean isOneLoad=true;
    boolean isOneRender=true;
    boolean isConnectError=false;
	/**
	 * Setting login_status to 2 and player_login to false first keeps update's error-dialog and
	 * go-to-lobby branches from firing on the first frame.
	 */
	public Login() {
		super();
		obj=GameData.getInstance();
		 obj.login_status=2;
		
		 obj.player_login=false;
		sp=SoundPlay.getInstance();
		
		bg=new EESprite().initWithTexture(obj.LoadTextureImage("bglogin.png"),341,384);
		bg.position=Vector2.Vector2Make(0,0);
		scenes_shapes.add(bg);
		
		EESprite cloud1=new EESprite().initWithTexture(obj.LoadTextureImage("cloud1.png"),341,384);
		// Each cloud loops between x=3.535 and x=-3.535 at its own starting height; cloud1 takes
		// 50 per leg, and the lower clouds take 40, 35 and 30, so they drift at different speeds.
		cloud1.position=Vector2.Vector2Make(-1.0246479511260986f,1.693750023841858f);
		scenes_shapes.add(cloud1);
		
		EEAnimation EEAnimation1=new EEAnimation().init();
		EEAnimation1.position=Vector2.Vector2Make(3.5352110862731934f,1.693750023841858f);
		EEAnimation1.duration=50.0f;
		cloud1.animationsloop.add(EEAnimation1);
		EEAnimation EEAnimation2=new EEAnimation().init();
		EEAnimation2.position=Vector2.Vector2Make(-3.5352110862731934f,1.693750023841858f);
		EEAnimation2.duration=50.0f;
		cloud1.animationsloop.add(EEAnimation2);
		
		EESprite cloud2=new EESprite().initWithTexture(obj.LoadTextureImage("cloud1.png"),341,384);
		cloud2.position=Vector2.Vector2Make(1.4471830129623413f,1.162500023841858f);
		
		scenes_shapes.add(cloud2);
		
		EEAnimation EEAnimation3=new EEAnimation().init();
		EEAnimation3.position=Vector2.Vector2Make(3.5352110862731934f,1.162500023841858f);
		EEAnimation3.duration=40.0f;
		cloud2.animationsloop.add(EEAnimation3);
		EEAnimation EEAnimation4=new EEAnimation().init();
		EEAnimation4.position=Vector2.Vector2Make(-3.5352110862731934f,1.162500023841858f);
		EEAnimation4.duration=40.0f;
		cloud2.animationsloop.add(EEAnimation4);
		
		EESprite cloud3=new EESprite().initWithTexture(obj.LoadTextureImage("cloud2.png"),341,384);
		cloud3.position=Vector2.Vector2Make(2.4929580688476562f,0.39375001192092896f);
		scenes_shapes.add(cloud3);
		
		EEAnimation EEAnimation5=new EEAnimation().init();
		EEAnimation5.position=Vector2.Vector2Make(3.5352110862731934f,0.39375001192092896f);
		EEAnimation5.duration=35.0f;
		cloud3.animationsloop.add(EEAnimation5);
		EEAnimation EEAnimation6=new EEAnimation().init();
		EEAnimation6.position=Vector2.Vector2Make(-3.5352110862731934f,0.39375001192092896f);
		EEAnimation6.duration=35.0f;
		cloud3.animationsloop.add(EEAnimation6);
		
		EESprite cloud4=new EESprite().initWithTexture(obj.LoadTextureImage("cloud2.png"),341,384);
		cloud4.position=Vector2.Vector2Make(-2.5352110862731934f,0.862500011920929f);
		scenes_shapes.add(cloud4);
		
		EEAnimation EEAnimation7=new EEAnimation().init();
		EEAnimation7.position=Vector2.Vector2Make(3.5352110862731934f,0.862500011920929f);
		EEAnimation7.duration=30.0f;
		cloud4.animationsloop.add(EEAnimation7);
		EEAnimation EEAnimation8=new EEAnimation().init();
		EEAnimation8.position=Vector2.Vector2Make(-3.5352110862731934f,0.862500011920929f);
		EEAnimation8.duration=30.0f;
		cloud4.animationsloop.add(EEAnimation8);
		
		
		btgoogle=new EESprite().initWithTextureWH(obj.LoadTextureImage("Sign-in-google.png"),0,0.50);
		btgoogle.position=Vector2.Vector2Make(0,-0.25);
		scenes_shapes.add(btgoogle);
		
		guest=new EESprite().initWithTextureWH(obj.LoadTextureImage("Play-as-Guest.png"),0,0.50);
		guest.position=Vector2.Vector2Make(0,-1.35);
		scenes_shapes.add(guest);
		
		sel1=new EESprite().initWithTextureWH(obj.LoadTextureImage("Sign-in-FB.png"),0,0.50);
		sel1.position=Vector2.Vector2Make(0,-0.8f);
		scenes_shapes.add(sel1);
		
		play=new EESprite().initWithTexture(obj.LoadTextureImage("fbplay.png"),341,384);
		play.position=Vector2.Vector2Make(0.0,-1.0);
		scenes_shapes.add(play);
		EESprite dummy=new EESprite().initWithTexture(obj.LoadTextureImage("dummy.png"),341,384);
		dummy.position=Vector2.Vector2Make(0,16/10.0f);
		scenes_shapes.add(dummy);
		
		help=new EESprite().initWithTexture(obj.LoadTextureImage("txthelp.png"),900,900);
		help.position=Vector2.Vector2Make(2.4, -1.5);
		scenes_shapes.add(help);
		
		logout=new EESprite().initWithTexture(obj.LoadTextureImage("fblogout.png"),341,384);
		logout.position=Vector2.Vector2Make(0.0,-1.5);
		scenes_shapes.add(logout);

        // If the package lookup fails, versionName stays empty and the label reads "Version : "
        // with nothing after it.
        String versionName = "";
        try {
            versionName = obj.context.getPackageManager().getPackageInfo(obj.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

       
        String versionNum = String.format("Version : %s",versionName);
        
		txtversion=new EESprite().initWithTextureWH(obj.LoadTextureFromText(versionNum, "AvenirNext-Heavy", 40, Color.WHITE),0,0.10);
		txtversion.position=Vector2.Vector2Make(-2.65,-1.9f);
		scenes_shapes.add(txtversion);
		
		
		loginloading=new EESprite().initWithTextureAnimation(obj.LoadTextureImage("loginloading.png"), 1.0f,0.35f, 20, 1, 0.05);
		loginloading.position=Vector2.Vector2Make(0,-1);
		scenes_shapes.add(loginloading);
		
		
		
		// The two scale steps alternate every 0.5, so the Play button keeps squashing to 1.025 by
		// 0.975 and back to 0.975 by 1.025 in a slow pulse.
		EEAnimation animationmovescale=new EEAnimation().init();
		animationmovescale.scale=Vector2.Vector2Make(1.0250000f,0.9750000f);
		animationmovescale.duration=0.5f;
		play.animationsloop.add(animationmovescale);
		
		EEAnimation animationmovescale2=new EEAnimation().init();
		animationmovescale2.scale=Vector2.Vector2Make(0.9750000f,1.0250000f);
		animationmovescale2.duration=0.5f;
		play.animationsloop.add(animationmovescale2);

		// All buttons start hidden; the gateway check started from update decides which of them to
		// show.
		btgoogle.visible=false;
		logout.visible=false;
		sel1.visible=false;
		play.visible=false;loginloading.visible=false;
		guest.visible=false;
		
		bg2help=new BG2Help();
		// The help overlay removes itself from the scene through this callback; the help tap adds
		// it back only if it is not already there, so it is never listed twice.
		bg2help.callback=new MyCallback(){
			@Override
			public void callbackCall() {
				if(scenes_shapes.contains(bg2help)){
					scenes_shapes.remove(bg2help);
				}
			}
		};
		

		chkRate();


	}

	
	/**
	 * Resets the shared Facebook process and error counters so stale counts cannot trigger
	 * update's branches. It then copies the saved player id, name and sound flags into GameData,
	 * with sound on by default. The launch counter goes up by one each time, so the first launch
	 * stores 1, and commit writes it at once.
	 */
	public void chkRate() {

		obj.fbCountProcess=0;
        obj.fbCountError=0;

		Context mContext=obj.context;
		// Get Shared Preferences
		SharedPreferences pref = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

        boolean isfb=pref.getBoolean("neverRate", false);
    obj.player_id=pref.getString("playerID", "");
    obj.player_name=pref.getString("first_name", "");
		obj.isSound=pref.getBoolean("isSound", true);
		obj.isSoundEffect=pref.getBoolean("isSoundEffect", true);

    editor.putInt("launchCount", pref.getInt("launchCount", 0) + 1);
		editor.commit();

	}
	
	
	@Override
	public void update(double delta) {
		super.update(delta);

		// Runs once a player id is present and the shared process counter has reached one. Setting
		// the counter back to zero first keeps this branch from running again on the next frame.
		if(obj.player_id!=""&&obj.fbCountProcess>=1){
			obj.fbCountProcess=0;
      // When the Facebook step reported an error, the dialog restores the Play and Logout buttons
      // and the id is cleared. Returning here means nothing is saved and the scene stays on this
      // screen.
      if(obj.fbCountError>0) {
          obj.fbCountError=0;
          ((Run) obj.context).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                  alertDialog.setTitle("ไม่สามารถเชื่อมต่อบัญชี เฟสบุ๊ค ได้");
                  alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง หรือ Logout แล้ว Login ใหม่");
                  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          play.visible = true;
                          logout.visible = true;
                          sel1.visible = false;
                          loginloading.visible = false;
                          guest.visible = false;
                          btgoogle.visible = false;

                      }
                  });
                  alertDialog.show();
              }

          });
          obj.player_id="";

          return;
      }
			Context mContext=obj.context;
			SharedPreferences pref = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// The id and name are saved so that chkRate can reload them on the next launch.
			editor.putString("playerID", obj.player_id);
			editor.putString("first_name", obj.player_name);
			editor.commit();
			
			
			 obj.player_login=true;
			 
			 obj.loop_name="lobby";
			play.visible=true;
			logout.visible=true;
			sel1.visible=false;
			loginloading.visible=false;
			guest.visible=false;
			btgoogle.visible=false;
		}

		if(isOneLoad){
			
			loginloading.visible=true;
			isOneLoad=false;
			// The gateway request blocks, so it runs on a worker thread, while the dialogs are
			// posted to the UI thread through runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						PlayerInfo obj_playerinfo=new PlayerInfo();
	Log.d("testlogin2",obj_playerinfo.PlayerID);

					String urlParameters = String.format("platfrom=%s", "android");
				obj_playerinfo.getData(String.format("http://%s/ServerGateWay.asmx/GetGateWay",obj.server_gateway), urlParameters);
				Log.d("testlogin",String.valueOf(obj_playerinfo.PlayerID));
				// The gateway returns a version number in PlayerID. A non-numeric value parses to
				// 0, which never asks for an update, and server_playerinfo is set only when
				// parsing succeeds. For example, PlayerID "12" with VERSION 11 gives 12>11, so the
				// update dialog is shown.
				if(obj_playerinfo.PlayerID != null && !obj_playerinfo.PlayerID.trim().equals("")){
					int testvertionsvrformapp=0;
					try {
						 testvertionsvrformapp=Integer.parseInt(obj_playerinfo.PlayerID);
						obj.server_playerinfo=obj_playerinfo.reqspinplayer1;
					}catch (Exception e){
						testvertionsvrformapp=0;
					}

						Log.d("testloginversion",String.valueOf(testvertionsvrformapp));
					
					if(testvertionsvrformapp>obj.VERSION){
						((Run) obj.context).runOnUiThread(new Runnable() {
							  @Override
								public void run() {
									  
									  AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
										alertDialog.setTitle("ระบบมีการปรังปรุงเวอร์ชั่นใหม่");
										alertDialog.setMessage("กรุณา update app ใหม่ที่ Google Play");
										alertDialog.setButton("Update", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												try {					
													((Run) obj.context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quavezo.dummyhero")));    
										          }
										          catch (ActivityNotFoundException anfe) {
										        	  ((Run) obj.context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.quavezo.dummyhero")));    
										          }
											} });				
										 alertDialog.show(); 
								
								}
						});
						
						// After the update prompt no login button is shown and the loading sprite
						// stays visible, so the player cannot go past this screen.
						return;
					}
					
					  boolean isLoggedIn = false;
				
					  AccessToken accessToken = AccessToken.getCurrentAccessToken();
					  if (accessToken != null &&!accessToken.isExpired()) {
					      isLoggedIn = true;
					  }else{
					      isLoggedIn = false;
					  }
					  // A valid, unexpired Facebook token is checked first, so it wins over any
					  // saved guest or Google account.
					  if(isLoggedIn){
					      play.visible=true;
					      logout.visible=true;
					      sel1.visible=false;
					      guest.visible=false;
					      btgoogle.visible=false;
					      loginloading.visible=false;
					      obj.isLoginLoadOne=true;
					      obj.player_type="facebook";
				    	return;
					  }else{
				    	 
						  Context mContext=obj.context;
				SharedPreferences pref = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				String GuestID=pref.getString("GuestID", "");
				String GoogleID=pref.getString("GoogleID", "");
				// A saved guest id is checked before a Google id, so if both are stored the player
				// type becomes guest.
				if(!GuestID.equals("")){
					sel1.visible=false;
					guest.visible=false;
					btgoogle.visible=false;
					play.visible=true;
					logout.visible=true;
					loginloading.visible=false;
					obj.player_type="guest";
					return;
				}

                      if(!GoogleID.equals("")){
						  sel1.visible=false;
						  guest.visible=false;
						  btgoogle.visible=false;
						  play.visible=true;
						  logout.visible=true;
						  loginloading.visible=false;
						  obj.player_type="google";
						  return;
					  }
				// With no Facebook token and no saved id, the three sign-in buttons are shown.
				play.visible=false;
				logout.visible=false;
			    sel1.visible=true;
				guest.visible=true;
				btgoogle.visible=true;
				loginloading.visible=false;
					  obj.isLoginLoadOne=true;
					  return;
					  }

		}
		// no gateway answer: offer a retry
		((Run) obj.context).runOnUiThread(new Runnable() {
			  @Override
				public void run() {
				  AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
					alertDialog.setTitle("ไม่สามารถเชื่อมต่อระบบได้");
					alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Raising isOneLoad makes the next update frame start the gateway
							// check again.
							isOneLoad=true;
						} });				
					 alertDialog.show();
			}
		});
				
	} catch (Exception e) {
		// An exception here shows no dialog, and isOneLoad stays false, so the gateway check is
		// not repeated.
		e.printStackTrace();
		return;
	}}}).start();
						}
						

		
		// Checked every frame: once any login path sets player_login, the scene shows Play and
		// Logout and points loop_name at the lobby.
		if(obj.player_login){
			loginloading.clearTexture();
			loginloading.visible=false;
			sel1.visible=false;
			guest.visible=false;
			btgoogle.visible=false;
			play.visible=true;
			logout.visible=true;
			obj.loop_name="lobby";
		}
		
		// Status 0 shows one error dialog. The status is reset to 2 right after so that the dialog
		// is not posted again on every frame.
		if(obj.login_status==0){
				
					loginloading.clearTexture();
					loginloading.visible=false;
					sel1.visible=false;
					guest.visible=false;
					btgoogle.visible=false;
					play.visible=true;
					logout.visible=true;
					
					((Run) obj.context).runOnUiThread(new Runnable() {
						  @Override
							public void run() {
							  AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
								alertDialog.setTitle("ไม่สามารถเชื่อมต่อระบบได้");
								alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง");
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {	} });				
								 alertDialog.show();
						 
						}
				});
			
			obj.login_status=2;
		}

        // This check is independent of player_id. The counter is cleared before the dialog is
        // posted, so each reported error shows it only once, and pressing OK clears player_id.
        if (obj.fbCountError > 0) {
        	obj.fbCountError=0;
            ((Run) obj.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
                    alertDialog.setTitle("ไม่สามารถเชื่อมต่อบัญชี เฟสบุ๊ค ได้");
                    alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง  หรือ Logout แล้ว Login ใหม่");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            play.visible = true;
                            logout.visible = true;
                            sel1.visible = false;
                            guest.visible = false;
                            btgoogle.visible = false;
                            loginloading.visible = false;
                            obj.player_id = "";
                        }
                    });
                    alertDialog.show();
                }

            });

           
        }
		
	}
	
	
	@Override
	public void touchesBegan(Vector2 _location,PointF loc) {
		super.touchesBegan(_location,loc);
		
		boolean soundnet=obj.isClicked;
		
		if(!is_process){
		
		is_process=true;
		
		
		// Each button is hit-tested as a rectangle centred on its position. For sel1 at (0,-0.8)
		// with a height of 0.5, the tap's y must lie between -1.05 and -0.55. Branches are tried
		// in order and the first hit wins. All except help also require the button to be visible.
		if(((sel1.position.x-(sel1.width/2.0f))<=_location.x)&&((sel1.position.x+(sel1.width/2.0f))>=_location.x)
				&&(sel1.position.y+(sel1.height/2.0f))>=_location.y&&(sel1.position.y-(sel1.height/2.0f))<=_location.y&&sel1.visible)
		{
			sp.PlaySound(sp.click, 1.0f);
			obj.player_type="facebook";
			obj.player_login=false;

			// Every button is hidden while the Facebook login runs, so a second tap cannot start
			// another login.
			loginloading.visible=true;
			sel1.visible=false;
			guest.visible=false;
			btgoogle.visible=false;
			play.visible=false;
			logout.visible=false;

			
	        ((Run) obj.context).facebookLogin();

		}else if(((guest.position.x-(guest.width/2.0f))<=_location.x)&&((guest.position.x+(guest.width/2.0f))>=_location.x)
				&&(guest.position.y+(guest.height/2.0f))>=_location.y&&(guest.position.y-(guest.height/2.0f))<=_location.y&&guest.visible){
			sp.PlaySound(sp.click, 1.0f);
			obj.player_type="guest";
			sel1.visible=false;
			guest.visible=false;
			btgoogle.visible=false;

			obj.player_login=false;
			countFBProcess=0;
			// Clearing player_login before the guest request means update will not send the player
			// to the lobby until a login path sets it again.
			loginGuest();
		}else if(((btgoogle.position.x-(btgoogle.width/2.0f))<=_location.x)&&((btgoogle.position.x+(btgoogle.width/2.0f))>=_location.x)
				&&(btgoogle.position.y+(btgoogle.height/2.0f))>=_location.y&&(btgoogle.position.y-(btgoogle.height/2.0f))<=_location.y&&btgoogle.visible){
			sp.PlaySound(sp.click, 1.0f);
			obj.player_type="google";
			sel1.visible=false;
			guest.visible=false;
			btgoogle.visible=false;

			obj.player_login=false;
			countFBProcess=0;
			loginGoogle();
		}
		else if(((play.position.x-(play.width/2.0f))<=_location.x)&&((play.position.x+(play.width/2.0f))>=_location.x)
				&&(play.position.y+(play.height/2.0f))>=_location.y&&(play.position.y-(play.height/2.0f))<=_location.y&&play.visible)
		{
				sp.PlaySound(sp.click, 1.0f);
				obj.player_login=false;

				loginloading.visible=true;
				sel1.visible=false;
				guest.visible=false;
				btgoogle.visible=false;
				play.visible=false;
				logout.visible=false;
			
			// A null player type is treated as Facebook, the same as an explicit "facebook".
			if(obj.player_type==null||obj.player_type.equals("facebook")){
				 ((Run) obj.context).updateView();
			}else if(obj.player_type.equals("guest")){
				getUserGuest();
			}else if(obj.player_type.equals("google")){
				getUserGoogle();
			}
		}
		else if(((help.position.x-(help.width/2.0f))<=_location.x)&&((help.position.x+(help.width/2.0f))>=_location.x)
				&&(help.position.y+(help.height/2.0f))>=_location.y&&(help.position.y-(help.height/2.0f))<=_location.y)
		{
			// The help tap has no visibility check, so it works in every button state.
			sp.PlaySound(sp.click, 1.0f);

			if(!scenes_shapes.contains(bg2help)){
				scenes_shapes.add(bg2help);
			}
		}
		else if(((logout.position.x-(logout.width/2.0f))<=_location.x)&&((logout.position.x+(logout.width/2.0f))>=_location.x)
				&&(logout.position.y+(logout.height/2.0f))>=_location.y&&(logout.position.y-(logout.height/2.0f))<=_location.y&&logout.visible)
		{
			sp.PlaySound(sp.click, 1.0f);

			loginloading.visible=false;
			sel1.visible=true;
			guest.visible=true;
			btgoogle.visible=true;
			play.visible=false;
			logout.visible=false;

			if("facebook".equals(obj.player_type)) {
                ((Run) obj.context).facebookLogout();
            }else if("google".equals(obj.player_type)){

			}

			obj.player_type="";

            // clear() wipes the whole "apprater" file, not only the account ids. The sound flags
            // and launch count also go back to their defaults, which the next chkRate will read.
            SharedPreferences pref = obj.context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor	edit = pref.edit();
		edit.clear();
		edit.commit();
		}
			
		
		is_process=false;
		}
		if(isConnectError){
		isConnectError=false;	
		}
	}

	
	public void loginGuest(){
		loginloading.visible=true;
		sel1.visible=false;
		guest.visible=false;
		btgoogle.visible=false;
		play.visible=false;
		logout.visible=false;
		// The device's ANDROID_ID is used as the guest uid, so the same device sends the same uid
		// to the server.
		String uid=Settings.Secure.getString(obj.context.getContentResolver(), Settings.Secure.ANDROID_ID);

		new Thread(new Runnable() {
			@Override
			public void run() {
		
		try{
    		httpsData loginGuest=new httpsData();
		String urlParameters = String.format("uid=%s",URLEncoder.encode(uid,"UTF-8"));
	 // The request runs on a worker thread. A null or empty reply, "false" or "string" counts as a
	 // failure, and any other reply is taken as the guest id.
	 String result =loginGuest.getDataFromUrl(String.format("http://%s/ServerLogin.asmx/LoginGuest", obj.server_gateway), urlParameters, "string", "");
	 
	 Log.d("ttsadsa",uid);
	 // Each failure path shows the three sign-in buttons again and posts an error dialog to the UI
	 // thread.
	 if(result == null||result.equals("")){
		 	sel1.visible=true;
		 	guest.visible=true;
		 	btgoogle.visible=true;
		 	play.visible=false;
		 	logout.visible=false;
		 	loginloading.visible=false;
		 	
		 	((Run) obj.context).runOnUiThread(new Runnable() {
				  @Override
				public void run() {
					  AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
						alertDialog.setTitle("ไม่สามารถเชื่อมต่อระบบได้");
						alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {	} });				
						 alertDialog.show();  
				
				}
		});
		       
		}
		else if(result.equals("false")||result.equals("string")){
			 	sel1.visible=true;
			 	guest.visible=true;
			 	btgoogle.visible=true;
			 	play.visible=false;
			 	logout.visible=false;
			 	loginloading.visible=false;
			 	
			 	((Run) obj.context).runOnUiThread(new Runnable() {
					  @Override
					public void run() {
						  AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
							alertDialog.setTitle("ไม่สามารถเชื่อมต่อระบบได้");
							alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง");
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {	} });				
							 alertDialog.show();  
					
					}
			});
			       
			}
		else {

		 sel1.visible=false;
		 guest.visible=false;
		 btgoogle.visible=false;
		 logout.visible=true;
		 loginloading.visible=false;
		 obj.player_type="guest";
		 
	 Context mContext=obj.context;
		Context context = mContext;
		
		SharedPreferences pref = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		
		// The server's reply is saved as GuestID. The startup check in update and getUserGuest
		// both read it back later.
		editor.putString("GuestID", result);

		editor.commit();
		// Play shows once the id is saved, as its tap reads it
		play.visible=true;
		}
    	}catch(Exception ee){
    		// Any exception, including a failed URL encoding or network error, ends the same way
    		// as a failed reply.
    		sel1.visible=true;
		 	guest.visible=true;
		 	btgoogle.visible=true;
		 	play.visible=false;
		 	logout.visible=false;
		 	loginloading.visible=false;
		 	
		 	((Run) obj.context).runOnUiThread(new Runnable() {
				  @Override
				public void run() {
					  AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
						alertDialog.setTitle("ไม่สามารถเชื่อมต่อระบบได้");
						alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {	} });				
						 alertDialog.show();  
				
				}
		});
    		
    		
    	}	
	 
		
		}}).start();
		
		}

	public void loginGoogle(){
        loginloading.visible=true;
        sel1.visible=false;
        guest.visible=false;
        btgoogle.visible=false;
        play.visible=false;
        logout.visible=false;

		// signIn is started without waiting for its result, and getCurrentPlayer is requested
		// right after it.
		gamesSignInClient = PlayGames.getGamesSignInClient((Run)obj.context);
		gamesSignInClient.signIn();
		PlayersClient playersClient = PlayGames.getPlayersClient((Run)obj.context);
		playersClient.getCurrentPlayer().addOnCompleteListener(task -> new Thread(() -> {
			try{
			// getResult throws if the player request failed, which sends control to the catch
			// block below and its error dialog.
			final String playerId = task.getResult().getPlayerId();
			final String displayName = task.getResult().getDisplayName();

				httpsData loginGuest=new httpsData();
				String urlParameters = String.format("uid=%s",URLEncoder.encode(playerId,"UTF-8"));
				// The Play Games player id is sent to the same LoginGuest endpoint as a guest uid.
				// Its reply is judged the same way: null, empty, "false" or "string" counts as a
				// failure.
				String result =loginGuest.getDataFromUrl(String.format("http://%s/ServerLogin.asmx/LoginGuest", obj.server_gateway), urlParameters, "string", "");

				Log.d("LoginDebug.a","uid : "+playerId);
				Log.d("LoginDebug.a","id : "+result+"  name : "+displayName);
				if(result == null||result.equals("")){
					sel1.visible=true;
					guest.visible=true;
					btgoogle.visible=true;
					play.visible=false;
					logout.visible=false;
					loginloading.visible=false;

					((Run) obj.context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
							alertDialog.setTitle("ไม่สามารถเชื่อมต่อระบบได้");
							alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง");
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {	} });
							alertDialog.show();

						}
					});

				}
				else if(result.equals("false")||result.equals("string")){
					sel1.visible=true;
					guest.visible=true;
					btgoogle.visible=true;
					play.visible=false;
					logout.visible=false;
					loginloading.visible=false;

					((Run) obj.context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
							alertDialog.setTitle("ไม่สามารถเชื่อมต่อระบบได้");
							alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง");
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {	} });
							alertDialog.show();

						}
					});

				}
				else {

						sel1.visible=false;
				guest.visible=false;
				btgoogle.visible=false;
				logout.visible=true;
				loginloading.visible=false;
				obj.player_type="google";

				Context context = obj.context;

				SharedPreferences pref = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();


				// The server reply becomes GoogleID and the Play Games display name becomes
				// GoogleName. getUserGoogle and the startup check in update read them back.
				editor.putString("GoogleID", result);
				editor.putString("GoogleName", displayName);

				editor.commit();
				play.visible=true;
				}
			}catch(Exception ee){
				sel1.visible=true;
				guest.visible=true;
				btgoogle.visible=true;
				play.visible=false;
				logout.visible=false;
				loginloading.visible=false;

				((Run) obj.context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
						alertDialog.setTitle("ไม่สามารถเชื่อมต่อระบบได้");
						alertDialog.setMessage("กรุณาลองใหม่อีกครั้ง");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {	} });
						alertDialog.show();

					}
				});


			}
		}).start());

        new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
        
    }
	
	/**
	 * Rebuilds the logged-in guest from the saved GuestID without contacting the server. It sets
	 * player_login, so update's lobby branch takes over on the next frame.
	 */
	public void getUserGuest() {
		loginloading.visible=true;
		sel1.visible=false;
		guest.visible=false;
		btgoogle.visible=false;
		play.visible=false;
		logout.visible=false;
		// The friends array is rebuilt with a single entry, so index 0 always reads back the entry
		// put just before.
		int iElement = 0;
		 obj.friends = new JSONArray();
		try {

		 Context mContext=obj.context;
			Context context = mContext;
			
			SharedPreferences pref = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			
			String GuestID=pref.getString("GuestID", "");
		
			JSONObject data = new JSONObject();
			// The display name is "Guest" plus the last six characters of the id. For example,
			// GuestID "1234567890" gives "Guest567890".
			data.put("first_name", String.format("Guest%s", GuestID.substring(GuestID.length()-6)));	
			data.put("id", GuestID);
			obj.friends.put(data);
			
			JSONObject _player = obj.friends.getJSONObject(iElement);
			 String name = _player.getString("first_name");
		String id = _player.getString("id");
		 obj.player_login=true;
		 obj.player_name=name;
		 obj.player_id=id;
		 obj.player_type="guest";

			SharedPreferences.Editor editordata = pref.edit();
			// The player id and name are saved just as update saves them, so chkRate reloads this
			// account on the next launch.
			editordata.putString("playerID", obj.player_id);
			editordata.putString("first_name", obj.player_name);
			editordata.commit();
			
			countFBProcess++;
			countFBProcess++;

		}catch(JSONException ee){
			   ee.printStackTrace();
		}
		
	}
	
	/**
	 * Works like getUserGuest but uses the saved GoogleID and GoogleName, so no network call is
	 * made here.
	 */
	public void getUserGoogle() {
		loginloading.visible=true;
		sel1.visible=false;
		guest.visible=false;
		btgoogle.visible=false;
		play.visible=false;
		logout.visible=false;
		int iElement = 0;
		obj.friends = new JSONArray();
		try {

			Context mContext=obj.context;
			Context context = mContext;

			SharedPreferences pref = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			String GoogleID=pref.getString("GoogleID", "");
			// An absent name is read as the empty string, so the player's name is then empty.
			String GoogleName=pref.getString("GoogleName", "");

			JSONObject data = new JSONObject();
			data.put("first_name", GoogleName);
			data.put("id", GoogleID);
			obj.friends.put(data);

			JSONObject _player = obj.friends.getJSONObject(iElement);
			String name = _player.getString("first_name");
			String id = _player.getString("id");

			Log.d("LoginDebug.b","id : "+id+"  name : "+name);
			// Setting player_login lets update's lobby branch show Play and Logout and set
			// loop_name to the lobby.
			obj.player_login=true;
			obj.player_name=name;
			obj.player_id=id;
			obj.player_type="google";

			SharedPreferences.Editor editordata = pref.edit();
			editordata.putString("playerID", obj.player_id);
			editordata.putString("first_name", obj.player_name);
			editordata.commit();

			countFBProcess++;
			countFBProcess++;

		}catch(JSONException ee){
			ee.printStackTrace();
		}

	}
	
}

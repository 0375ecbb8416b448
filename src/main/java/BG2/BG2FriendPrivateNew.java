/*
 * Shows a scrollable list of online players who also appear in the user's tournament-event list,
 * with a loading spinner and a close button. RenderImage empties the list, shows the spinner and
 * starts updateonline, which posts the player's game state to the server and stores the returned
 * players in the shared GameData singleton before raising isNewplayerOnline. On a later frame
 * update() consumes that flag: it matches rows to the returned players, adds new rows, drops stale
 * ones and re-sorts them by win count. Touch handlers drag the inner scroll scene vertically and
 * animate it back within bounds, and tapping the close sprite fires callback.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.FBFriend;
import GameClass.GameData;
import GameClass.PlayerOnline;
import GameClass.PlayerOnlineInfo;
import GameClass.SoundPlay;
import GameClass.Tournaments;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.PointF;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class BG2FriendPrivateNew  extends EEScene {
	
	/**
	 * Shared singleton; it is also how the background request thread hands its result to update().
	 */
	GameData obj = GameData.getInstance();
	public String reqtype;
	/**
	 * Current vertical offset of the scroll scene; drags set it freely, and releases clamp it to
	 * between 0 and (rows-1)*0.485-1.455.
	 */
	double bg2f_y;
	/**
	 * Gap between the finger and the offset when a drag starts; 0 means no drag is active, so
	 * moves that began outside the panel are ignored.
	 */
	double move_dif_y;
	/**
	 * Invoked when the close sprite is tapped; it must be set before any touch arrives.
	 */
	public MyCallback callback;
	EEScene scoll;
	EESprite 
	bg1,loginloading,exite;
	 public BG2FriendPrivateNew() {
		 EESprite bg0 = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		 bg0.position = Vector2.Vector2Make(0, 0);
		 scenes_shapes.add(bg0);
		EESprite bgcamap = new EESprite().initWithTextureWH(GameData.LoadTextureImage("online_BG.png"), 1.62,2.3);
		 bgcamap.position = Vector2.Vector2Make(0, 0.05);
		 scenes_shapes.add(bgcamap);
		 
		 
			// Child scene that holds the rows; its scenePosition is what dragging moves, and its
			// x, y, w and h give its rectangle in scene units.
			scoll = new EEScene().init();
			scoll.x = -0.75f;
			scoll.y = -0.99f;
			scoll.w = 1.50f;
			scoll.h = 1.92f;
			scenes_shapes.add(scoll);
			
		 bg1 = new EESprite().initWithTextureWH(GameData.LoadTextureImage("bginvite.png"), 1.62,2.3);
		 bg1.position = Vector2.Vector2Make(0, 0.05);
		 scenes_shapes.add(bg1);
		 
		 
		// Hidden until RenderImage starts a request.
		loginloading = new EESprite().initWithTextureAnimation(GameData.LoadTextureImage("loginloading2.png"), 0.6f, 0.6f, 4, 1, 0.08);
		 loginloading.position = Vector2.Vector2Make(0, 0);	
		 scenes_shapes.add(loginloading);
		 loginloading.visible = false;
		 
		 
		// Its drawn bounds are hit-tested in touchesBegan.
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350);
		exite.position  = Vector2.Vector2Make(0.730,1.1375);
		 scenes_shapes.add(exite);
	}
	
	
	
	/**
	 * Runs the request on a background thread and only sets obj.isNewplayerOnline. The rows
	 * themselves are built in update(). If the request throws, the spinner is hidden; if it returns
	 * no Players, nothing changes and the spinner stays visible.
	 */
	public void updateonline(){
		  new Thread(new Runnable() {
				@Override
				public void run() {
					try{
			    		  PlayerOnlineInfo Playerinfo = new PlayerOnlineInfo();
			    		  // Form-encoded request body; every field except PlayerID is URL-encoded.
			    		  String senddata  =String.format("PlayerID=%s&GameID=%s&Server5IP=%s&CityID=%s&isPrivate=%s&GameStatus=%s&Server3IP=%s&playername=%s",obj.player_id,URLEncoder.encode(obj.game_id),URLEncoder.encode(obj.server_gamerun),
	    	 					URLEncoder.encode(obj.city_id),URLEncoder.encode(String.valueOf(obj.isPrivete)),URLEncoder.encode(obj.gamestatus),URLEncoder.encode(obj.server_playerinfo),URLEncoder.encode(obj.player_name
	    		 					));
	    		  // Posts to CheckFriendOnline on the player-info server; the parsed list ends up
	    		  // in Playerinfo.Players.
	    		  Playerinfo.getDataFromUrl(String.format("http://%s/ServerOnline.asmx/CheckFriendOnline",obj.server_playerinfo), senddata);
	    		   if(Playerinfo.Players != null){
	    			   // Only on the first successful fetch is activefri reset to 0, the value
	    			   // BG2Friends treats as its online-players mode.
	    			   if(obj.playerOnlines == null){
	    				   obj.activefri = 0;   
	    			   }
	    			   obj.playerOnlines = Playerinfo.Players;
	    			   // The flag is raised last, after the list is stored; this scene's update()
	    			   // and BG2Friends.update() (in mode 0) both clear it, so whichever runs
	    			   // first consumes it.
	    			   obj.isNewplayerOnline = true;
	    			   }  
				}catch(Exception e){
					e.printStackTrace();
					// On failure the flag stays false, so the list stays empty.
					loginloading.visible = false;
     	  }}
		}).start();
	  }  
	 
	public void RenderImage(){

			obj.isNewmyFrinedInfo = false;
			loginloading.visible = true;
			
			// Emptying the rows here means update() finds no existing rows to match and builds
			// every row anew.
			scoll.scenes_shapes.clear();
			
			 updateonline(); 
	}
	
	@Override
	public void update(double dt) {
		
		super.update(dt);
			// Runs once per completed fetch.
			if(obj.isNewplayerOnline ){
				obj.isNewplayerOnline = false;
			 	loginloading.visible = false;
			 	
			 	  // Every row is first marked for deletion; rows matched to a returned player are
			 	  // unmarked below, so only stale rows get removed.
			 	  for (Object s : scoll.scenes_shapes) {
			            if (FBFriend.class.isInstance(s)){
			           		FBFriend item = (FBFriend) s;
			           		item.isDelete = true;
			            }
			       }
			 	
			 		// Number of rows kept or created so far; it gives each new row its index and
			 		// starting slot.
			 		int count = 0;
			 		for(PlayerOnline pg:obj.playerOnlines){
			 			boolean isAleady = false;
			 			 for (Object s : scoll.scenes_shapes) {
					            if (FBFriend.class.isInstance(s)){
					           		FBFriend item = (FBFriend) s;
					           		if(item.uid.equals(pg.PlayerID)){
							           		count++;
					           			item.fname  = pg.PlayerName;
					           			item.isDelete = false;
					           			item.isOnline = true;
					           			item.GameID = pg.GameID;
					           			item.CityID = pg.CityID;
					           			item.Server3IP = pg.Server3IP;
					           			item.Server5IP =pg.Server5IP;
					           			item.isPrivate = pg.isPrivate.equals("true");
					           			item.GameStatus =  pg.GameStatus;
					           			item.ShowType = "private";
					           			item.reRender();
					           			isAleady = true;
					           			break;
					           		}
					            }
					       }
						if(!isAleady){
							boolean isHave = false;
							
			 				   // A player with no row yet gets one only if its PlayerID matches a
			 				   // tourneventid in myFrinedInfo.tournevent and is not the user's own
			 				   // id.
			 				   for (Tournaments tn: (ArrayList<Tournaments>) (ArrayList) obj.myFrinedInfo.tournevent) {
			 					   if(tn.tourneventid.equals(pg.PlayerID)){
			 						  isHave = true;
			 						  break;
			 						  }
			 					   } 	
							if( isHave  && !pg.PlayerID.equals(obj.player_id)){
				 			FBFriend item = new FBFriend().init();
				 			item.uid = pg.PlayerID;
				 			item.fname  = pg.PlayerName;
				 			item.isDelete = false;
				 			item.isOnline = true;
				 			item.GameID = pg.GameID;
				 			item.CityID = pg.CityID;
				 			item.Server3IP = pg.Server3IP;
				 			item.Server5IP =pg.Server5IP;
				 			item.isPrivate = pg.isPrivate.equals("true");
				 			item.GameStatus =  pg.GameStatus;
				 			item.ShowType = "private";
				 			item.pic ="-";
				 			item.index  = count ;
				 		    // Copies win count, chip and reward from the matching tournament
				 		    // entry; win is the sort key used below.
				 		    for (Tournaments tn: (ArrayList<Tournaments>) (ArrayList) obj.myFrinedInfo.tournevent) {
				 			   if(tn.tourneventid.equals(item.uid)){
				 			   item.win  = tn.targetgamewincount ;
				 			   item.chip = tn.pricechip;
				 			   item.strVIP = tn.reward1;
				 				  break;
				 			   }
				 		   } 	
				 			item.RenderImage();
					 			item.isCanLoad = true;
					 			// Starting slot, for example 0.675-2*0.485 = -0.295 for the third
					 			// row; the sort pass below reassigns it.
					 			item.scenePosition = Vector2.Vector2Make(0,0.675-(count*0.485));
					 			scoll.scenes_shapes.add(item);
					 			count++;
				 			}			
						}
			 		}
			 		 // Marked rows are gathered first and removed after the scan, so the list is
			 		 // not changed while it is being iterated.
			 		 ArrayList<Object>  al = new ArrayList<Object>();
				        for (Object s : scoll.scenes_shapes) {
				            if (FBFriend.class.isInstance(s)){
					           		FBFriend item = (FBFriend) s;
					           		if(item.isDelete){
					           			al.add(s);
					           		}
				            }
				       }
				        
				        scoll.scenes_shapes.removeAll(al);
				        
				        // Sorts by win in descending order; compare casts every element to
				        // FBFriend, which holds because scoll only ever receives rows.
				        Object[] array =scoll.scenes_shapes.toArray();
				        Arrays.sort(array, new Comparator<Object>() {
			                public int compare(Object s1, Object s2) {
			                	return Long.valueOf(((FBFriend) s2).win).compareTo(Long.valueOf(((FBFriend) s1).win));
								}
                        }); 
			            
				        // Rows are added back in sorted order, so the list size at each step gives
				        // the next slot.
				        scoll.scenes_shapes.clear();
				        for(Object obj:array){
				        	// each row takes the slot of its place in the sorted list
				        	((FBFriend) obj).scenePosition = Vector2.Vector2Make(0,0.675-(scoll.scenes_shapes.size()*0.485));
				        	scoll.scenes_shapes.add(obj);
				        }
			}
	}


	
	@Override
	public void touchesBegan(Vector2 points, PointF pointsImage) {
		super.touchesBegan(points, pointsImage);
		// Shared flag that a tap has happened.
		obj.isClicked = true;
		SoundPlay.getInstance();
		// A drag starts only inside the panel (x from -0.81 to 0.81, y from -1.15 to 1.15), and
		// the stored gap keeps the list from jumping: a touch at y 0.3 with offset 0.1 gives 0.2,
		// and moving to 0.5 then sets the offset to 0.3. A touch whose y equals the current offset
		// gives 0, which reads as no drag.
		if(-0.81<=points.x && 0.81>=points.x && 1.15>=points.y && -1.15<=points.y){
			move_dif_y = points.y-bg2f_y;
		}else{
			move_dif_y = 0.0;
		}
		// Hit test against the close sprite's rectangle, centred on its drawn position.
		if (exite.positionOriginalDraw.x - exite.width/2<= points.x 
				&& exite.positionOriginalDraw.x + exite.width/2>= points.x
				&& exite.positionOriginalDraw.y + exite.height/2>= points.y
				&& exite.positionOriginalDraw.y - exite.height/2<= points.y  ) {
			callback.callbackCall();
		}
		
	}
	
	@Override
	public void touchesMoved(Vector2 points, PointF pointsImage) {
		super.touchesMoved(points, pointsImage);
		
		// While dragging inside the panel, the offset follows the finger directly.
		if(	-0.81<=points.x && 0.81>=points.x && 1.15>=points.y && -1.15 <=points.y && move_dif_y  != 0.0){
			bg2f_y = points.y-move_dif_y;
			scoll.scenePosition = Vector2.Vector2Make(0,bg2f_y);
		}else{
			// When the finger leaves the panel, the drag ends, and the list animates back only if
			// it is out of range.
			Vector2 scenePositionOr =Vector2.Vector2Make( scoll.scenePosition.x,  scoll.scenePosition.y);
			if(bg2f_y<=0){
				bg2f_y=0.0;
				EEAnimation eeAnimation = new EEAnimation().init();
				// The delta is the target minus the current position, applied over 0.25 s;
				// clearing first keeps only one snap running.
				eeAnimation.positionDelta =Vector2.Vector2Subtract( Vector2.Vector2Make(0,bg2f_y), scenePositionOr);
				eeAnimation.duration = 0.25;
				scoll.animations.clear();
				scoll.animations.add(eeAnimation);
			}else if(bg2f_y>=((scoll.scenes_shapes.size()-1)*0.485)-1.455){
				bg2f_y=((scoll.scenes_shapes.size()-1)*0.485)-1.455;
				EEAnimation eeAnimation = new EEAnimation().init();
				eeAnimation.positionDelta =Vector2.Vector2Subtract( Vector2.Vector2Make(0,bg2f_y), scenePositionOr);
				eeAnimation.duration = 0.25;
				scoll.animations.clear();
				scoll.animations.add(eeAnimation);
			}
			move_dif_y = 0.0;
		}
	}
	
	@Override
	public void touchesEnded(Vector2 points, PointF pointsImage) {
			super.touchesEnded(points, pointsImage);
			Vector2 scenePositionOr =Vector2.Vector2Make( scoll.scenePosition.x,  scoll.scenePosition.y);
				// With four rows or fewer the list always returns to the top; for 4 rows the upper
				// bound would be 3*0.485-1.455 = 0.
				if(bg2f_y<=0 || scoll.scenes_shapes.size()<=4){
					bg2f_y=0.0;
					EEAnimation eeAnimation = new EEAnimation().init();
					eeAnimation.positionDelta =Vector2.Vector2Subtract( Vector2.Vector2Make(0,bg2f_y), scenePositionOr);
					eeAnimation.duration = 0.25;
					scoll.animations.clear();
					scoll.animations.add(eeAnimation);
				}else if(bg2f_y>=((scoll.scenes_shapes.size()-1)*0.485)-1.455){
					bg2f_y=((scoll.scenes_shapes.size()-1)*0.485)-1.455;
					EEAnimation eeAnimation = new EEAnimation().init();
					eeAnimation.positionDelta =Vector2.Vector2Subtract( Vector2.Vector2Make(0,bg2f_y), scenePositionOr);
					eeAnimation.duration = 0.25;
					scoll.animations.clear();
					scoll.animations.add(eeAnimation);
				}
				move_dif_y = 0.0;
		}

	/**
	 * All setup happens in the constructor.
	 */
	@Override
	public BG2FriendPrivateNew init(){
		return this;
	}
	
	
}

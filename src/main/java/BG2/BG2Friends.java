/*
 * Side panel listing FBFriend rows in one of three modes chosen by obj.activefri: 0 builds rows
 * from the online player list, 1 from myFrinedInfo.tournevent and 2 from
 * PlayerRankingAll.tournevent. update() rebuilds mode 0 whenever a fetch raises isNewplayerOnline.
 * Every Time_Update_Server seconds it also re-sorts rows by win in the other modes and sets each
 * row's isCanLoad by whether the row lies near the visible area. Each row's two-string callback is
 * forwarded to this scene's callback, and touch handlers scroll the whole scene vertically with a
 * snap-back animation.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;

import GameClass.FBFriend;
import GameClass.GameData;
import GameClass.PlayerOnline;
import GameClass.SoundPlay;
import GameClass.Tournaments;

import Util.MyCallback2P;
import Util.Vector2;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class  BG2Friends extends EEScene {
	/**
	 * Assigned in init(), so init() must run before RenderImage or update.
	 */
	GameData obj;
	double bg2f_y;
	double move_dif_y;
	
	/**
	 * Period in seconds between sort and visibility passes.
	 */
	double Time_Update_Server = 5.0;
	/**
	 * Countdown to the next pass; starting at 0 makes the first frame run one, because 0 minus dt
	 * is negative.
	 */
	double get_update_server = 0.0;
	
	public MyCallback2P callback; 
	
	public BG2Friends(){
		x = -2.7f;
		y = -1.35f;
		w = 1.8f;
		h = 2.6f;
		bg2f_y = 0.0;
		move_dif_y = 0.0;
	}
	
	@Override
	public BG2Friends init(){
		obj = GameData.getInstance();
		
		// Starts 0.05 below centre, matching bg2f_y so the first drag begins from the real offset.
		scenePosition = Vector2.Vector2Make(0,-0.05);
		x = -2.7f;
		y = -1.35f;
		w = 1.8f;
		h = 2.6f;
		bg2f_y=-0.05;
		move_dif_y = 0.0;
		return this;
	}

	public void RenderImage() {
		// Mode 0 needs a fetched list; unlike the private list, matched rows are also placed at
		// the slot of their server order.
		if(obj.activefri == 0 && obj.playerOnlines != null){
		 for (Object s : scenes_shapes) {
	            if (FBFriend.class.isInstance(s)){
	           		FBFriend item = (FBFriend) s;
	           		item.isDelete = true;
	            }
	       }
		int count = 0;
		for(PlayerOnline pg:obj.playerOnlines){
			boolean isAleady = false;
			 for (Object s : scenes_shapes) {
		            if (FBFriend.class.isInstance(s)){
		           		FBFriend item = (FBFriend) s;
		           		if(item.uid.equals(pg.PlayerID)){
		           			item.fname  = pg.PlayerName;
		           			item.isDelete = false;
		           			item.isOnline = true;
		           			item.GameID = pg.GameID;
		           			item.CityID = pg.CityID;
		           			item.Server3IP = pg.Server3IP;
		           			item.Server5IP =pg.Server5IP;
		           			item.isPrivate = pg.isPrivate.equals("true");
		           			item.GameStatus =  pg.GameStatus;
		           			item.reRender();
		           			// Slot y is 1-count*0.5, for example -0.5 for the fourth row.
		           			item.scenePosition = Vector2.Vector2Make(0, 1-(count*0.5));
		           			count++;
		           			isAleady = true;
		           			break;
		           		}
		            }
		       }
			if(!isAleady){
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
	 			item.pic ="-";
	 			item.index  = count ;
	 			item.RenderImage();
	 			// Only the first six rows (count 0 to 5) may load their images at once; update()
	 			// enables the others by position.
	 			if(count <=5){
	 			item.isCanLoad = true;
	 			}
	 			item.scenePosition = Vector2.Vector2Make(0,1-(count*0.5));
	 			// this.callback is read when a row fires, so it can be assigned after the rows are
	 			// built.
	 			item.callback = new MyCallback2P() {
	     			@Override
	     			public void callbackCall(String arg1, String arg2) {
	     				BG2Friends.this.callback.callbackCall(arg1,arg2);
	     			}};
	 			
	 			scenes_shapes.add(item);
	 			count++;
	 			}
		}
		 ArrayList<Object>  al = new ArrayList<Object>();
	        for (Object s : scenes_shapes) {
	            if (FBFriend.class.isInstance(s)){
		           		FBFriend item = (FBFriend) s;
		           		if(item.isDelete){
		           			al.add(s);
		           		}
	            }
	       }
	        
	        scenes_shapes.removeAll(al);
	        
		
	} else if(obj.activefri == 1){
		scenes_shapes.clear();
		int count = 0;
		for (Tournaments tn: (ArrayList<Tournaments>) (ArrayList) obj.myFrinedInfo.tournevent) {
			FBFriend item = new FBFriend().init();
 			item.uid = tn.tourneventid;
 			item.fname  = "-";
 			item.pic ="-";
 			item.index  = count ;
 			item.win  = tn.targetgamewincount ;
 			item.chip = tn.pricechip;
 			item.strVIP = tn.reward1;
 			item.RenderImage();
 			if(count <=5){
 			item.isCanLoad = true;
 			}
 			item.scenePosition = Vector2.Vector2Make(0,1-(count*0.5));
 			item.callback = new MyCallback2P() {
     			@Override
     			public void callbackCall(String arg1, String arg2) {
     				BG2Friends.this.callback.callbackCall(arg1,arg2);
     			}};
     			scenes_shapes.add(item);
 			count++;
		}
	}
	 else if(obj.activefri == 2){
		 scenes_shapes.clear();
		int count= 0;
		 for (Tournaments tn: (ArrayList<Tournaments>) (ArrayList) obj.PlayerRankingAll.tournevent) {
			 	FBFriend item = new FBFriend().init();
	 			item.uid = tn.tourneventid;
	 			item.fname  = "-";
	 			item.pic ="-";
	 			item.index  = count ;
	 			item.win  = tn.targetgamewincount ;
	 			item.chip = tn.pricechip;
	 			item.strVIP = tn.reward1;
	 			item.RenderImage();
	 			if(count <=5){
	 			item.isCanLoad = true;
	 			}
	 			item.scenePosition = Vector2.Vector2Make(0,1-(count*0.5));
	 			item.callback = new MyCallback2P() {
	     			@Override
	     			public void callbackCall(String arg1, String arg2) {
	     				BG2Friends.this.callback.callbackCall(arg1,arg2);
	     			}};
	     			scenes_shapes.add(item);
	 			count++;
        }
	 }
	
	}
	
	@Override
	public void update(double dt) {
		super.update(dt);
		
		// The flag is consumed only in mode 0; in other modes it is left for BG2FriendPrivateNew.
		if(obj.isNewplayerOnline && obj.activefri == 0){
			obj.isNewplayerOnline = false;
			RenderImage();
			
		}
		
		
		if(get_update_server >= 0.0){
			get_update_server = get_update_server - dt;
			}
			
			// Fires once the countdown goes negative and resets it to 5, so with frames of 0.016 s
			// it runs about every 5 s.
			if(get_update_server<0.0){
				get_update_server = Time_Update_Server;
				// Only the list order changes here; each row keeps the scenePosition set in
				// RenderImage.
				if(obj.activefri != 0){
					   Object[] array =scenes_shapes.toArray();
				        Arrays.sort(array, new Comparator<Object>() {
			                 public int compare(Object s1, Object s2) {
			                	return Long.valueOf(((FBFriend) s2).win).compareTo(Long.valueOf(((FBFriend) s1).win));
			                }
			        });
				        scenes_shapes.clear();
				        
				        for(Object obj:array){
				           scenes_shapes.add(obj);
				        }
				}
				
				
					for (Object s : scenes_shapes) {
			            if (FBFriend.class.isInstance(s)){
			           		FBFriend item = (FBFriend) s;
			           		
			           		// A row may load while its y lies within 2.5 of -scenePosition.y; with
			           		// the scene at 1.0, rows with y between -3.5 and 1.5 qualify.
			           		if(item.scenePosition.y<2.5-scenePosition.y && item.scenePosition.y>-2.5-scenePosition.y){
			           		if(!item.isCanLoad){
			           			item.isCanLoad =true;
			           		}
			           		}else{
			           			
			           			item.isCanLoad = false;
			           			
			           		}
			            }
			       }
			}
			
	}
	
	@Override
	public void touchesBegan(Vector2 points, PointF pointsImage) {
		super.touchesBegan(points, pointsImage);
		SoundPlay.getInstance();
	
		// Drag region is x from -2.6 to -0.95 and y from -1.3 to 1.18; the stored gap works as in
		// the private list.
		if(-2.6<=points.x && -0.95>=points.x && 1.18>=points.y && -1.3<=points.y){
			move_dif_y = points.y-bg2f_y;
		}else{
			move_dif_y = 0.0;
		}
	}
	
	@Override
	public void touchesMoved(Vector2 points, PointF pointsImage) {
		super.touchesMoved(points, pointsImage);
		
		if(	-2.6<=points.x && -0.95>=points.x && 1.18>=points.y && -1.3<=points.y && move_dif_y  != 0.0){
			
			bg2f_y = points.y-move_dif_y;
			// While dragging, the scene's x is held at -1.81 and only y follows the finger.
			scenePosition = Vector2.Vector2Make(-1.81,bg2f_y);
			
		}else{
			Vector2 scenePositionOr =Vector2.Vector2Make( -1.81,  scenePosition.y);
			if(bg2f_y<=0){
				bg2f_y=0.0;
				EEAnimation eeAnimation = new EEAnimation().init();
				eeAnimation.positionDelta =Vector2.Vector2Subtract( Vector2.Vector2Make(-1.81,bg2f_y), scenePositionOr);
				eeAnimation.duration = 0.25;
				animations.clear();
				animations.add(eeAnimation);
			}else if(bg2f_y>=((scenes_shapes.size()-1)*0.485)-1.455){
				bg2f_y=((scenes_shapes.size()-1)*0.485)-1.455;
				EEAnimation eeAnimation = new EEAnimation().init();
				eeAnimation.positionDelta =Vector2.Vector2Subtract( Vector2.Vector2Make(-1.81,bg2f_y), scenePositionOr);
				eeAnimation.duration = 0.25;
				animations.clear();
				animations.add(eeAnimation);
			}
			move_dif_y = 0.0;
		}
	}
	
	@Override
	public void touchesEnded(Vector2 points, PointF pointsImage) {
		super.touchesEnded(points, pointsImage);
		Vector2 scenePositionOr =Vector2.Vector2Make( -1.81,  scenePosition.y);
		// The same bounds as the private list: a full return to the top at four rows or fewer,
		// otherwise a clamp to (rows-1)*0.485-1.455.
		if(bg2f_y<=0 || scenes_shapes.size()<=4){
			bg2f_y=0.0;
			EEAnimation eeAnimation = new EEAnimation().init();
			eeAnimation.positionDelta =Vector2.Vector2Subtract( Vector2.Vector2Make(-1.81,bg2f_y), scenePositionOr);
			eeAnimation.duration = 0.25;
			animations.clear();
			animations.add(eeAnimation);
		}else if(bg2f_y>=((scenes_shapes.size()-1)*0.485)-1.455){
			bg2f_y=((scenes_shapes.size()-1)*0.485)-1.455;
			EEAnimation eeAnimation = new EEAnimation().init();
			eeAnimation.positionDelta =Vector2.Vector2Subtract( Vector2.Vector2Make(-1.81,bg2f_y), scenePositionOr);
			eeAnimation.duration = 0.25;
			animations.clear();
			animations.add(eeAnimation);
		}
		move_dif_y = 0.0;
	}
}

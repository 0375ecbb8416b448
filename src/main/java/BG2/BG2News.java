/*
 * Shows a sliding carousel of news panels, one per eligible NewsData entry, with a row of page
 * dots below, a close button and timed auto-advance. RenderImage must run first: it fills Newssc
 * with panels spaced 3.825 units apart and CurrentPageSC with one dot per panel, and sets xcount,
 * which update and the touch handlers rely on. update advances one page each time the countdown in
 * Time_Auto_Move runs out, wrapping to the first page. Touches pause that countdown, drag Newssc
 * with the finger, and on release snap to a page with a 0.25-long animation. At rest bg2f_x equals
 * -3.825 times CurrentMove, and chkCurrentPage highlights the dot at index CurrentMove.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.NewsData;
import GameClass.NewsDetail;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class BG2News extends EEScene{
	GameData obj = GameData.getInstance();
	EESprite spritebg;
	EESprite bg;
	EESprite exite;
	EEScene sc;
	EEScene Newssc;
	
	double bg2f_x;
	double move_dif_x;
	double moveRL;
	EEScene CurrentPageSC;
	int CurrentMove;
	int xcount;
	int countLoad;
	
	/**
	 * Large start value keeps auto-advance from firing before RenderImage sets the countdown to 5.
	 */
	double Time_Auto_Move=99999;
	/**
	 * Set by RenderImage so that the first touch release afterwards restarts a 5 countdown rather
	 * than 20.
	 */
	boolean isRender;
	
	public MyCallback callback;
	public BG2News() {
		spritebg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		spritebg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(spritebg);
		bg = new EESprite().initWithTextureWH(GameData.LoadTextureImage("bgPromotion.png"), 4.1, 3.35);
		bg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bg);
		sc = new EEScene();
		sc.w = 3.825f;
		sc.h = 2.9f;
		sc.x = -1.9f;
		sc.y = -1.4f;
		scenes_shapes.add(sc);
		
		CurrentPageSC = new EEScene();
		scenes_shapes.add(CurrentPageSC);
		
		Newssc = new EEScene();
		sc.scenes_shapes.add(Newssc);
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 700/2);
		exite.position = Vector2.Vector2Make(2,1.55);
		scenes_shapes.add(exite);
	}
	public void RenderImage(){
		isRender = true;
		bg2f_x = 0;
		move_dif_x = 0;
		Time_Auto_Move=5;
		CurrentMove = 0;
		Newssc.scenes_shapes.clear();
		Newssc.scenePosition = Vector2.Vector2Make(0, 0);
		CurrentPageSC.scenePosition = Vector2.Vector2Make(0, -1.55);
		CurrentPageSC.scenes_shapes.clear();
		countLoad = 0;
		xcount = 0;
		
		// An entry is shown when it has no condition, when its condition contains "view=all"
		// (shown regardless, with the check result kept in isCondition), or when chkCondition
		// passes. Each shown entry gets a panel at x = xcount*3.825 and a dot at x = xcount*0.15.
		if(obj.myNewsInfo.News.size()>0){
			for(NewsData mn:(List<NewsData>)obj.myNewsInfo.News){
				if(mn.PromotionCondition!=null){
					if(mn.PromotionCondition.indexOf("view=all")>=0){
						NewsDetail md = new NewsDetail();
						md.nw = mn;
						md.isCondition = obj.chkCondition(mn.PromotionCondition);
						md.RenderImage();
						md.scenePosition = Vector2.Vector2Make(xcount*3.825, 0.05);
						md.callback=new MyCallback() {
							
							@Override
							public void callbackCall() {
								
							}
						};
						md.callbackIsLoad = new MyCallback() {
							
							@Override
							public void callbackCall() {
								 // Increments countLoad each time this panel reports that it has
								 // loaded.
								 countLoad++;
							}
						};
						Newssc.scenes_shapes.add(md);
						EESprite page = new EESprite().initWithTexture(GameData.LoadTextureImage("poin1.png"), 100*6);
						page.position = Vector2.Vector2Make(xcount*0.15, 0);
						CurrentPageSC.scenes_shapes.add(page);
						
						xcount++;
					}else if(obj.chkCondition(mn.PromotionCondition)){
						NewsDetail md = new NewsDetail();
						md.nw = mn;
						md.RenderImage();
						md.scenePosition = Vector2.Vector2Make(xcount*3.825, 0.05);
						md.callback=new MyCallback() {
							
							@Override
							public void callbackCall() {
								
							}
						};
						md.callbackIsLoad = new MyCallback() {
							
							@Override
							public void callbackCall() {
								 countLoad++;
							}
						};
						Newssc.scenes_shapes.add(md);
						EESprite page = new EESprite().initWithTexture(GameData.LoadTextureImage("poin1.png"), 100*6);
						page.position = Vector2.Vector2Make(xcount*0.15, 0);
						CurrentPageSC.scenes_shapes.add(page);
						
						xcount++;
					}
				}else{
					NewsDetail md = new NewsDetail();
					md.nw = mn;
					md.RenderImage();
					md.scenePosition = Vector2.Vector2Make(xcount*3.825, 0.05);
					md.callback=new MyCallback() {
						
						@Override
						public void callbackCall() {
							
						}
					};
					md.callbackIsLoad = new MyCallback() {
						
						@Override
						public void callbackCall() {
							 countLoad++;
						}
					};
					Newssc.scenes_shapes.add(md);
					EESprite page = new EESprite().initWithTexture(GameData.LoadTextureImage("poin1.png"), 100*6);
					page.position = Vector2.Vector2Make(xcount*0.15, 0);
					CurrentPageSC.scenes_shapes.add(page);
					
					xcount++;
				}
			}
			
			// Centers the dot row: with 3 pages the dots sit at 0, 0.15 and 0.30, wpage is 0.15,
			// and the row is shifted to span -0.15 to 0.15.
			double wpage = (xcount-1)*0.15/2; 
			
			CurrentPageSC.scenePosition = Vector2.Vector2Make(0-wpage, -1.55);
			chkCurrentPage();
		}
		
	}
	public void chkCurrentPage(){
		int c=0;
		// The cast holds because RenderImage adds only EESprite dots to CurrentPageSC.
		for(EESprite s:(List<EESprite>)(List)CurrentPageSC.scenes_shapes){
			if(c==CurrentMove){
				s.setWithTexture(GameData.LoadTextureImage("poin2.png"), 6*100);
			}else{
				s.setWithTexture(GameData.LoadTextureImage("poin1.png"), 6*100);
			}
			
			c++;
		}
	}
	public void update(double delta){
		super.update(delta);
		// Counts down by the frame delta; on reaching zero the timer is reset to 5 and the
		// carousel advances.
		if(Time_Auto_Move>0)Time_Auto_Move-=delta;
		if(Time_Auto_Move<=0){
			Time_Auto_Move=5;
			// With zero or one page nothing moves, but the countdown still restarts.
			if(xcount>1){
				CurrentMove++;
				if(CurrentMove<xcount){
				bg2f_x = -3.825*CurrentMove;
				chkCurrentPage();
				EEAnimation animation = new EEAnimation().init();		
				// The delta is target minus current position, so the slide starts from wherever a
				// drag left the strip; moving from page 1 (-3.825) to page 2 (-7.65) gives a delta
				// of -3.825.
				animation.positionDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(bg2f_x, 0),Newssc.scenePosition);
				animation.duration = 0.25;
				// Clearing first keeps an unfinished earlier slide from adding its own delta on
				// top of this one.
				Newssc.animations.clear();
				Newssc.animations.add(animation);
				}else{
					// Past the last page the carousel wraps back to the first.
					CurrentMove=0;
					bg2f_x = 0;
					chkCurrentPage();
					EEAnimation animation = new EEAnimation().init();		
					animation.positionDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(bg2f_x, 0),Newssc.scenePosition);
					animation.duration = 0.25;
					Newssc.animations.clear();
					Newssc.animations.add(animation);
				}
			}
		}
	}
	public void touchesBegan(Vector2 touchOnCanvas, PointF _point){
		super.touchesBegan(touchOnCanvas, _point);
		obj.isClicked = true;
		SoundPlay SP = SoundPlay.getInstance();
		// A touch pauses auto-advance until touchesEnded sets a new countdown.
		Time_Auto_Move=999999;
		// Hit-tests the close button against its drawn position, using half its width and height
		// on each side.
		if(exite.positionOriginalDraw.x-exite.width/2<=touchOnCanvas.x && exite.positionOriginalDraw.x+exite.width/2>=touchOnCanvas.x){
			if(exite.positionOriginalDraw.y+exite.height/2>=touchOnCanvas.y && exite.positionOriginalDraw.y-exite.height/2<=touchOnCanvas.y){
				SP.PlaySound(SP.discard, 1);
				callback.callbackCall();
			}
		}
		
		if(bg.position.x-bg.width/2<=touchOnCanvas.x && bg.position.x+bg.width/2>=touchOnCanvas.x){
			if(bg.position.y+bg.height/2>=touchOnCanvas.y && bg.position.y-bg.height/2<=touchOnCanvas.y){
				// Stores the offset between finger and strip so a drag keeps the point that was
				// grabbed; a value of 0 means the press began outside bg, and touchesMoved then
				// ignores the drag.
				move_dif_x = touchOnCanvas.x-bg2f_x;
			}else{
				move_dif_x=0;
			}
		}else{
			move_dif_x=0;
		}
		
		// Start x of the press, compared on release to find swipe direction and length.
		moveRL = touchOnCanvas.x;
	}
	public void touchesMoved(Vector2 touchOnCanvas, PointF _point){
		super.touchesMoved(touchOnCanvas, _point);
		if(bg.position.x-bg.width/2<=touchOnCanvas.x && bg.position.x+bg.width/2>=touchOnCanvas.x){
			if(bg.position.y+bg.height/2>=touchOnCanvas.y && bg.position.y-bg.height/2<=touchOnCanvas.y){
				if(move_dif_x!=0){
				bg2f_x = touchOnCanvas.x-move_dif_x;
				Newssc.scenePosition = Vector2.Vector2Make(bg2f_x, 0);
				}
			}
		}
	}
	public void touchesEnded(Vector2 touchOnCanvas, PointF _point){
		super.touchesEnded(touchOnCanvas, _point);
		// First release after RenderImage restores the normal 5 countdown; later releases wait 20
		// before auto-advance resumes.
		if(isRender){
			isRender = false;
			Time_Auto_Move=5;
		}else{
			Time_Auto_Move=20;
		}
		// Dragged right past the first page: snap back to page 0.
		if(bg2f_x>0){
			CurrentMove=0;
			bg2f_x = 0;
			chkCurrentPage();
			EEAnimation animation = new EEAnimation().init();		
			animation.positionDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(bg2f_x, 0),Newssc.scenePosition);
			animation.duration = 0.25;
			Newssc.animations.clear();
			Newssc.animations.add(animation);
		}else if(bg2f_x<(-3.825*xcount+3.825)){
			CurrentMove=xcount-1;
			bg2f_x = -3.825*xcount+3.825;
			chkCurrentPage();
			EEAnimation animation = new EEAnimation().init();		
			animation.positionDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(bg2f_x, 0),Newssc.scenePosition);
			animation.duration = 0.25;
			Newssc.animations.clear();
			Newssc.animations.add(animation);
		}else{
			if(touchOnCanvas.x<=moveRL){
				
				Log.d("moveRL <", String.format("%f", moveRL-touchOnCanvas.x));
				
				// A swipe longer than 1 unit turns the page. A shorter one, or one past the
				// first or last page, snaps back to the current page.
				if((moveRL-touchOnCanvas.x)>1 && CurrentMove<xcount-1){
					CurrentMove++;
					bg2f_x = -3.825*CurrentMove;
					chkCurrentPage();
					EEAnimation animation = new EEAnimation().init();		
					animation.positionDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(bg2f_x, 0),Newssc.scenePosition);
					animation.duration = 0.25;
					Newssc.animations.clear();
					Newssc.animations.add(animation);
				}else{
					bg2f_x = -3.825*CurrentMove;
					chkCurrentPage();
					EEAnimation animation = new EEAnimation().init();		
					animation.positionDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(bg2f_x, 0),Newssc.scenePosition);
					animation.duration = 0.25;
					Newssc.animations.clear();
					Newssc.animations.add(animation);
				}
			}else if(touchOnCanvas.x>moveRL){
				
				Log.d("moveRL >", String.format("%f", touchOnCanvas.x-moveRL));
				
				// A rightward swipe longer than 1 unit goes back one page unless already on the
				// first; otherwise it snaps to the current page.
				if((touchOnCanvas.x-moveRL)>1 && CurrentMove>0){
					CurrentMove--;
					bg2f_x = -3.825*CurrentMove;
					chkCurrentPage();
					EEAnimation animation = new EEAnimation().init();		
					animation.positionDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(bg2f_x, 0),Newssc.scenePosition);
					animation.duration = 0.25;
					Newssc.animations.clear();
					Newssc.animations.add(animation);
					
				}else{
					bg2f_x = -3.825*CurrentMove;
					chkCurrentPage();
					EEAnimation animation = new EEAnimation().init();		
					animation.positionDelta =  Vector2.Vector2Subtract(Vector2.Vector2Make(bg2f_x, 0),Newssc.scenePosition);
					animation.duration = 0.25;
					Newssc.animations.clear();
					Newssc.animations.add(animation);
				}
			}
		}
		
		// Cleared so later moves without a new press do not drag the strip.
		move_dif_x = 0;
	}
}

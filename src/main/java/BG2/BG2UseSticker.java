/*
 * Shows a closable sticker screen: a paged strip of the player's stickers above a paged grid of
 * the chosen sticker's details, each with its own row of page dots. RenderImage starts a worker
 * thread that loads item data from the server, and it resets paging. The next update sees the
 * volatile flag, builds the strip from the player's "stk" items and selects the first one.
 * Selecting a sticker rebuilds the detail grid from the loaded data. Touches hit-test the close
 * button and turn horizontal drags into page animations, while update hides children drawn outside
 * a visible band.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.GetYouSticker;
import GameClass.GetYouStickerDetail;
import GameClass.Item;
import GameClass.ItemsInfo;
import GameClass.MyItem;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.MyCallback1P;
import Util.Vector2;
import Util.Vector4;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BG2UseSticker extends EEScene {
	/**
	 * Set by the owner and called on close or when a detail is chosen, so it must be non-null
	 * before either can happen.
	 */
	public MyCallback callback;
	/**
	 * Swipe start x for each area; zero means no swipe is in progress.
	 */
	double move_dif_y,stickerSwipeStartX,detailSwipeStartX;
	/**
	 * Written by the loader thread and read by update, so volatile makes the write visible on the
	 * render side.
	 */
	volatile boolean isLoader = false;
	GameData obj = GameData.getInstance();
    ItemsInfo itm = new ItemsInfo();
	/**
	 * Page indices are zero or negative: current_* is the page shown, and pages_* is the lowest
	 * reachable page (minus the last page index).
	 */
	int current_pages_items,pages_items,current_pages_items_2,pages_items_2;
	String tabactive;
	EESprite bg;
	GetYouSticker usticker;
	GetYouStickerDetail ustickerdetail;
	EEScene poin,poin2,stics,sticd,listusticker;
	Vector4 vec_friend;
	EESprite exite;
	/**
	 * Builds the fixed layout: both backgrounds, the four initially empty containers and the close
	 * button; content arrives only after RenderImage and a later update.
	 */
	public BG2UseSticker(){
		//init bg
		EESprite loadingBg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
		loadingBg.position = Vector2.Vector2Make(0,0);
		scenes_shapes.add(loadingBg);
		
		bg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgusesticker.png"), 600/1.5);
		bg.position = Vector2.Vector2Make(0,0);
		scenes_shapes.add(bg);
		
		poin = new EEScene().init();
		poin2 = new EEScene().init();
		stics = new EEScene().init();
		sticd = new EEScene().init();
		scenes_shapes.add(poin);
		scenes_shapes.add(poin2);
		scenes_shapes.add(stics);
		scenes_shapes.add(sticd);
		
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 525/1.5);
		exite.position = Vector2.Vector2Make(1.56338,1.3);
		scenes_shapes.add(exite);
		
		// Strip and grid containers get the same rectangle: x -1.49, y -1.4, width 3.0, height
		// 3.2.
		stics.x = -1.49F;
		stics.y = -(2800/(float)2000);
		stics.w = 6000/(float)2000;
		stics.h = 3.2F;
		sticd.x = -1.49F;
		sticd.y = -(2800/(float)2000);
		sticd.w = 6000/(float)2000;
		sticd.h = 3.2F;
	}
	public void RenderImage(){
		 // The fetch runs off the calling thread and only the flag tells update that data is
		 // ready; an exception leaves the flag false, so nothing is built.
		 Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						// A fresh ItemsInfo is made per load; sticker callbacks read whichever
						// instance this field holds when they run.
						itm = new ItemsInfo();
						String json = "";
					    String urlAddress = String.format("http://%s/ServerPublic.asmx/ZGetItemData", obj.server_playerinfo);  
					    itm.getDataFromUrl(urlAddress, json);
					    isLoader = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		
		// Clears old content and returns both containers to page 0 at their base offsets, y -0.7
		// for the strip and 0.25 for the grid, which touchesMoved reuses as animation targets.
		poin.scenes_shapes.clear();
		poin2.scenes_shapes.clear();
		stics.scenes_shapes.clear();
		sticd.scenes_shapes.clear();
		current_pages_items = 0;
		pages_items = 0;
		current_pages_items_2 = 0;
		pages_items_2 = 0;
		poin.scenePosition = Vector2.Vector2Make(0,0);
		poin2.scenePosition = Vector2.Vector2Make(0,0);
		stics.scenePosition = Vector2.Vector2Make(0,-(2000/(float)2000)*0.7);
		sticd.scenePosition = Vector2.Vector2Make(0,(2000/(float)2000)*0.25);
	}
	@Override
	public void update(double dt){
		super.update(dt);
		// Builds once per completed load, then clears the flag at the end.
		if(isLoader == true){
			int stickerIndex = 0;
			boolean first = true;
			if(obj.myInfo.items!=null){
				// The strip comes from the player's own items, not the downloaded data; only items
				// typed stk become stickers.
				for(MyItem ii : (ArrayList<MyItem>) (ArrayList) obj.myInfo.items){
					if(ii.itemtype.equals("stk")){
						GetYouSticker sti = new GetYouSticker().init();
						sti.itemid = ii.itemid;
						sti.itemtimeinterval = ii.itemtimeinterval;
						sti.itemtype = ii.itemtype;
						sti.RenderImage();
						// Selecting a sticker rebuilds the whole detail grid and its dots from
						// scratch.
						sti.callback = new MyCallback1P() {
							@Override
							public void callbackCall(String itemId) {
								// Removing then adding moves sticd to the end of the shape list.
								scenes_shapes.remove(sticd);
								scenes_shapes.add(sticd);
								sticd.scenes_shapes.clear();
								current_pages_items_2 = 0;
								pages_items_2 = 0;
								sticd.scenePosition = Vector2.Vector2Make(0,(2000/(float)2000)*0.25);
								if(itemId!=null){
									int detailNumber = 0;
									int column = 0;
									int cellIndex = 0;
									int total = 0;
									// The detail count is itemsubvolumn of the matching downloaded
									// item; with several matches the last wins, and with none the
									// grid stays empty.
									for(Item itt : (List<Item>) itm.item){
										if(itt.itemsid.equals(itemId)){
											total = itt.itemsubvolumn;
										}
									}
									for(int i = 1;i<=total;i++){
										GetYouStickerDetail s = new GetYouStickerDetail().init();
										// six details per page: three columns, two rows
										int page = detailNumber/6;
										// Ids run itemId.1, itemId.2 and so on; page is taken before the
										// increment, so details 1 to 6 land on page 0.
										s.itemsubid = String.format("%s.%d", itemId,detailNumber+=1);
										s.RenderImage();
										s.callback = new MyCallback1P() {
											@Override
											public void callbackCall(String itemSubId) {
												// Choosing any detail notifies the owner through the
												// same callback as the close button; the sub id is
												// not passed on.
												callback.callbackCall();
											}
										};
										if(column>2){column=0;}
										int row = cellIndex/3;
										// Stored negated, so after the loop it holds minus the
										// last page index.
										pages_items_2 = -page;
										// Example, the 8th detail: page 1, column 1, cellIndex 1
										// so row 0, giving x = -1.05 + 1.05 + 3.15 = 3.15 and y =
										// 0.62; pages sit 3.15 apart, matching the swipe step.
										s.scenePosition = Vector2.Vector2Make(-1.05 - column*-1.05 - page*-3.15, 0.62 - row*0.7);
										sticd.scenes_shapes.add(s);
										if(cellIndex==5){cellIndex=0;}else{cellIndex++;}
										column+=1;
									}
								}
								poin2.scenes_shapes.clear();
								poin2.scenePosition = Vector2.Vector2Make(0,-0.23);
								// One dot per page, i from 0 to the last page inclusive, spaced
								// 0.15; the current page's dot uses poin2.png, and with no itemId
								// there is still one dot.
								for(int i=0;i<=-pages_items_2;i++){
									if(i == -current_pages_items_2){
										EESprite p1 = new EESprite().initWithTexture(GameData.LoadTextureImage("poin2.png"), 1200/2);
										p1.position = Vector2.Vector2Make(0.15*i,0);
										poin2.scenes_shapes.add(p1);
									}else{
										EESprite p1 = new EESprite().initWithTexture(GameData.LoadTextureImage("poin1.png"), 1200/2);
										p1.position = Vector2.Vector2Make(0.15*i,0);
										poin2.scenes_shapes.add(p1);
									}
								}
								if(scenes_shapes.contains(poin2)==false){scenes_shapes.add(poin2);}
							}
						};
						stics.scenes_shapes.add(sti);
						// Five stickers per page, 0.6 apart from x -1.2, with the page taken
						// before the increment; sticker 7 gets x 3.0 and pages_items -1.
						pages_items = -(stickerIndex/5);
						sti.scenePosition = Vector2.Vector2Make(-1.2 - (stickerIndex++)*-0.6,0);
						// The first sticker is selected at once, so the grid shows its details
						// after loading.
						if(first == true){sti.callback.callbackCall(sti.itemid);first = false;}
					}
				}
			}
			poin.scenes_shapes.clear();
			poin.scenePosition = Vector2.Vector2Make(0,-1.15);
			for(int i=0;i<=-pages_items;i++){
				if(i == -current_pages_items){
					EESprite p1 = new EESprite().initWithTexture(GameData.LoadTextureImage("poin2.png"), 1200/2);
					p1.position = Vector2.Vector2Make(0.15*i,0);
					poin.scenes_shapes.add(p1);
				}else{
					EESprite p1 = new EESprite().initWithTexture(GameData.LoadTextureImage("poin1.png"), 1200/2);
					p1.position = Vector2.Vector2Make(0.15*i,0);
					poin.scenes_shapes.add(p1);
				}
			}
			if(scenes_shapes.contains(poin)==false){scenes_shapes.add(poin);}
			
			isLoader = false;
		}
		// Culls by drawn position: stickers stay visible within x -1.5 to 1.5 and details within
		// -1.25 to 1.25.
		Iterator it = stics.scenes_shapes.iterator();
		while(it.hasNext()){
			Object obj = it.next();
			
			if(GetYouSticker.class.isInstance(obj)){
				GetYouSticker aa = (GetYouSticker)obj;
				if(aa.positionOriginalDraw.x>=-1.5 && aa.positionOriginalDraw.x<=1.5){
					aa.visible = true;
				}else{
					aa.visible = false;
				}
			}
		}
		Iterator it1 = sticd.scenes_shapes.iterator();
		while(it1.hasNext()){
			Object obj = it1.next();
			
			if(GetYouStickerDetail.class.isInstance(obj)){
				GetYouStickerDetail aa = (GetYouStickerDetail)obj;
				if(aa.positionOriginalDraw.x>=-1.25 && aa.positionOriginalDraw.x<=1.25){
					aa.visible = true;
				}else{
					aa.visible = false;
				}
				
			}
			Log.d("asdasd", String.format("aaaa:%s", (((GetYouStickerDetail) obj).visible)));
		}
	}
	@Override
	public void touchesBegan(Vector2 vec, PointF point){
		super.touchesBegan(vec, point);
		// Marks a click in shared game state before any hit test.
		obj.isClicked = true;
		SoundPlay soundp = SoundPlay.getInstance();
		
		// Hit test against the close button's centred rectangle; a hit plays the discard sound and
		// notifies the owner, yet the swipe checks below still run.
		if((exite.position.x-(exite.width/2))<=vec.x && (exite.position.x+(exite.width/2))>=vec.x && (exite.position.y+(exite.height/2))>=vec.y && (exite.position.y-(exite.height/2))<=vec.y){
			soundp.PlaySound(soundp.discard, 1.0f);
			callback.callbackCall();
		}
		
		stickerSwipeStartX = 0;
		detailSwipeStartX = 0;
		
		// Within the background's width, y from -0.4 up to its top starts a detail swipe and y
		// from -1.225 to -0.4 a sticker swipe; -0.4 itself goes to the detail area because it is
		// tested first.
		if((bg.position.x+(bg.width/2))>=vec.x && (bg.position.x-(bg.width/2))<=vec.x && (bg.position.y+(bg.height/2))>=vec.y && -0.4<=vec.y){
			detailSwipeStartX = vec.x;
		}else if((bg.position.x+(bg.width/2))>=vec.x && (bg.position.x-(bg.width/2))<=vec.x && -0.4>=vec.y && -1.225<=vec.y){
			stickerSwipeStartX = vec.x;
		}else{
			stickerSwipeStartX = 0;
			detailSwipeStartX = 0;
		}
	}
	@Override
	public void touchesMoved(Vector2 vec, PointF point){
		super.touchesMoved(vec, point);
		// A drag past 0.3 in x turns one page and zeroes the start, so one touch moves at most one
		// page.
		if(stickerSwipeStartX!=0){
			if(vec.x - stickerSwipeStartX > 0.3){
				stickerSwipeStartX = 0;
				// A right drag moves toward page 0 and stops there; a left drag stops at
				// pages_items.
				current_pages_items+=1;
				if(current_pages_items>0){
					current_pages_items = 0;
				}
				// Dot i is highlighted when it equals the negated page, which relies on poin
				// holding only dots in page order.
				int i =0;
				Iterator it = poin.scenes_shapes.iterator();
				while(it.hasNext()){
					Object obj = it.next();
					if(i == -current_pages_items){
						((EESprite) obj).setWithTexture(GameData.LoadTextureImage("poin2.png"), 1200/(float)2);
					}else{
						((EESprite) obj).setWithTexture(GameData.LoadTextureImage("poin1.png"), 1200/(float)2);
					}
					i+=1;
				}
				EEAnimation animation = new EEAnimation().init();  
				// The delta is target minus current position, with target x 3.15 times the page;
				// page -2 aims at x -6.3. Clearing first lets a new swipe replace one still
				// running.
				animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(3.15*current_pages_items,-(2000/(float)2000)*0.7), stics.scenePosition); 
				animation.duration = 0.5;
				stics.animations.clear();
				stics.animations.add(animation);
			}else
			if(stickerSwipeStartX - vec.x > 0.3){
				stickerSwipeStartX = 0;
				current_pages_items-=1;
				if(current_pages_items<pages_items){
					current_pages_items = pages_items;
				}
				int i =0;
				Iterator it = poin.scenes_shapes.iterator();
				while(it.hasNext()){
					Object obj = it.next();
					if(i == -current_pages_items){
						((EESprite) obj).setWithTexture(GameData.LoadTextureImage("poin2.png"), 1200/(float)2);
					}else{
						((EESprite) obj).setWithTexture(GameData.LoadTextureImage("poin1.png"), 1200/(float)2);
					}
					i+=1;
				}
				EEAnimation animation = new EEAnimation().init();  
				animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(3.15*current_pages_items,-(2000/(float)2000)*0.7), stics.scenePosition); 
				animation.duration = 0.5;
				stics.animations.clear();
				stics.animations.add(animation);
			}
		}
		// Same paging for the detail grid, using poin2, pages_items_2 and base y 0.25.
		if(detailSwipeStartX!=0){
			if(vec.x - detailSwipeStartX > 0.3){
				detailSwipeStartX = 0;
				current_pages_items_2+=1;
				if(current_pages_items_2>0){
					current_pages_items_2 = 0;
				}
				int i =0;
				Iterator it = poin2.scenes_shapes.iterator();
				while(it.hasNext()){
					Object obj = it.next();
					if(i == -current_pages_items_2){
						((EESprite) obj).setWithTexture(GameData.LoadTextureImage("poin2.png"), 1200/(float)2);
					}else{
						((EESprite) obj).setWithTexture(GameData.LoadTextureImage("poin1.png"), 1200/(float)2);
					}
					i+=1;
				}
				EEAnimation animation = new EEAnimation().init();  
				animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(3.15*current_pages_items_2,(2000/(float)2000)*0.25), sticd.scenePosition); 
				animation.duration = 0.5;
				sticd.animations.clear();
				sticd.animations.add(animation);
			}else
			if(detailSwipeStartX - vec.x > 0.3){
				detailSwipeStartX = 0;
				current_pages_items_2-=1;
				if(current_pages_items_2<pages_items_2){
					current_pages_items_2 = pages_items_2;
				}
				int i =0;
				Iterator it = poin2.scenes_shapes.iterator();
				while(it.hasNext()){
					Object obj = it.next();
					if(i == -current_pages_items_2){
						((EESprite) obj).setWithTexture(GameData.LoadTextureImage("poin2.png"), 1200/(float)2);
					}else{
						((EESprite) obj).setWithTexture(GameData.LoadTextureImage("poin1.png"), 1200/(float)2);
					}
					i+=1;
				}
				EEAnimation animation = new EEAnimation().init();  
				animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(3.15*current_pages_items_2,(2000/(float)2000)*0.25), sticd.scenePosition); 
				animation.duration = 0.5;
				sticd.animations.clear();
				sticd.animations.add(animation);
			}
		}
	}
	@Override
	public BG2UseSticker init(){
		return this;
	}
}

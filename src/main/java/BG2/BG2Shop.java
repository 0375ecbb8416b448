/*
 * Builds a shop screen with three stacked panels (owned items, stickers for sale, fixed items for
 * sale) and a detail overlay, all held in tabScene, where the panel last in that list counts as
 * active for swipes. init builds the static layout and four fixed item slots. RenderImage lays out
 * the player's owned items in six-per-page grids with page dots and starts a background fetch of
 * the item catalogue. When that fetch finishes it sets isLoader, and the next update call turns
 * the fetched sticker entries into the sale grid. Touch handlers close the screen through
 * callback, switch panels by moving one to the end of tabScene, and turn horizontal swipes into
 * one-page scroll animations.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.Item;
import GameClass.ItemDetail;
import GameClass.ItemsInfo;
import GameClass.MyItem;
import GameClass.SellItems;
import GameClass.ShowMyItem;
import GameClass.SoundPlay;
import GameClass.StickerDetail;

import Util.MyCallback;
import Util.MyCallback1P;
import Util.Vector2;
import Util.Vector4;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class BG2Shop extends EEScene {
	/**
	 * Called when the close button is touched; it must be set before the first touch, because
	 * touchesBegan calls it without a null check.
	 */
	public MyCallback callback;
	
	ItemsInfo itemsInfo;
	GameData gameData;
	
	EESprite myTabSprite;
	EESprite stkTabSprite;
	EESprite itemTabSprite;
	EESprite spareSprite4;
	EESprite spareSprite5;
	
	EESprite exitButton;
	
	Vector4 friendVector;
	
	/**
	 * Order of children matters: a panel becomes active by being moved to the end, and detailTab
	 * is re-added at the end so it comes after every panel.
	 */
	EEScene tabScene;
	EEScene myTab;
	EEScene stkTab;
	EEScene itemTab;
	EEScene detailTab;
	
	EEScene myItemsScene;
	EEScene sellItemsScene;
	
	EEScene myPageDots;
	EEScene stkPageDots;
	
	/**
	 * Current page of the owned grid stored as zero or negative, so page n is -n and the grid's
	 * scroll target is simply currentPageItems*3.15; the fields ending in 2 are the same values
	 * for the sticker grid.
	 */
	int currentPageItems;
	int currentPageItems2;
	/**
	 * Minus the index of the last page, e.g. -1 for 7 to 12 items; swipes clamp the current page
	 * between this value and 0.
	 */
	int pageCount;
	int pageCount2;
	/**
	 * X where a swipe began on the owned grid, with 0 meaning no swipe in progress; it is reset to
	 * 0 after each page turn, so one drag moves exactly one page.
	 */
	double pageDragStartX;
	double pageDragStartX2;
	
	double moveDiffY;
	
	/**
	 * Written by the fetch thread after itemsInfo is assigned and read by update; because it is
	 * volatile, update seeing true also sees the new itemsInfo.
	 */
	volatile boolean isLoader;
	
	/**
	 * Set to "my", "stk" or "" (item tab) by the tab strip handler.
	 */
	String activeTab;

	SellItems sellItemSlot1;
	SellItems sellItemSlot2;
	SellItems sellItemSlot3;
	SellItems sellItemSlot4;
	SellItems sellItemSlot5;
	
	@Override
	public BG2Shop init() {
		gameData = GameData.getInstance();

		activeTab = "my";
		isLoader = false;
		
		EESprite loadbg = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"),170.66);
		loadbg.position = Vector2.Vector2Make(0,0);
		scenes_shapes.add(loadbg);

		EESprite bg = new EESprite().initWithTexture(GameData.LoadTextureImage("shopbg.png"),400);
		bg.position = Vector2.Vector2Make(0,0);
		scenes_shapes.add(bg);
		
		myPageDots = new EEScene().init();
		stkPageDots = new EEScene().init();
		myItemsScene = new EEScene().init();
		sellItemsScene = new EEScene().init();
		
		tabScene = new EEScene().init();
		scenes_shapes.add(tabScene);
		tabScene.isTouchesAll = false;
		
		// Adding myTab last makes the owned-items panel the active one at start, matching
		// activeTab "my".
		itemTab = new EEScene().init();
		tabScene.scenes_shapes.add(itemTab);
		stkTab = new EEScene().init();
		tabScene.scenes_shapes.add(stkTab);
		myTab = new EEScene().init();
		tabScene.scenes_shapes.add(myTab);
		
		// Not attached here; slot callbacks add it on demand and remove it on close.
		detailTab = new EEScene().init();
		
		itemTabSprite = new EESprite().initWithTexture(GameData.LoadTextureImage("shopitem.png"),400);
		itemTabSprite.position = Vector2.Vector2Make(0,0);
		itemTab.scenes_shapes.add(itemTabSprite);
		
		
		stkTabSprite = new EESprite().initWithTexture(GameData.LoadTextureImage("shopstk.png"),400);
		stkTabSprite.position = Vector2.Vector2Make(0,0);
		stkTab.scenes_shapes.add(stkTabSprite);
		stkTab.scenes_shapes.add(sellItemsScene);
		
		myTabSprite = new EESprite().initWithTexture(GameData.LoadTextureImage("shopmy.png"),400);
		myTabSprite.position = Vector2.Vector2Make(0,0);
		myTab.scenes_shapes.add(myTabSprite);
		myTab.scenes_shapes.add(myItemsScene);

		// The two grids and the overlay get the same rectangle values.
		myItemsScene.x = -1.49f;
		myItemsScene.y = -1.4f;
		myItemsScene.w = 3f;
		myItemsScene.h = 2.9f;
		
		sellItemsScene.x = -1.49f;
		sellItemsScene.y = -1.4f;
		sellItemsScene.w = 3f;
		sellItemsScene.h = 2.9f;
		
		detailTab.x = -1.49f;
		detailTab.y = -1.4f;
		detailTab.w = 3f;
		detailTab.h = 2.9f;
		
		// Four fixed slots on the item tab, placed at the grid's column centres -1.05, 0 and 1.05
		// of the top row (y 0.62) and the first column of the second row (y -0.52).
		sellItemSlot1 = new SellItems().init();
		sellItemSlot1.itemid = "i001";
		sellItemSlot1.itemtype = "item";
		sellItemSlot1.scenePosition = Vector2.Vector2Make(-1.05,0.62);
		sellItemSlot1.visible = true;
		sellItemSlot1.RenderImage();
		itemTab.scenes_shapes.add(sellItemSlot1);
		sellItemSlot1.callback = new MyCallback1P() {
			
			@Override
			public void callbackCall(String itemID) {
				// Removing before adding keeps a single copy of detailTab in tabScene and moves it
				// after whichever panel is active; it is then emptied so only the new detail
				// shows.
				tabScene.scenes_shapes.remove(detailTab);
				tabScene.scenes_shapes.add(detailTab);
				detailTab.scenes_shapes.clear();
				ItemDetail detail = new ItemDetail().init();
				detail.itemID = itemID;
				detail.scenePosition = Vector2.Vector2Make(0,0);
				detail.RenderImage();
				detailTab.scenes_shapes.add(detail);
				detail.callback = new MyCallback() {
					
					@Override
					public void callbackCall() {
						detailTab.scenes_shapes.clear();
						tabScene.scenes_shapes.remove(detailTab);
						// Closing an item detail rebuilds the owned grid and also restarts the
						// catalogue fetch, since RenderImage does both.
						RenderImage();
					}
				};
			}
		};


		// Same handler as slot 1; only the id and position differ.
		sellItemSlot2 = new SellItems().init();
		sellItemSlot2.itemid = "i002";
		sellItemSlot2.itemtype = "item";
		sellItemSlot2.scenePosition = Vector2.Vector2Make(0,0.62);
		sellItemSlot2.visible = true;
		sellItemSlot2.RenderImage();
		itemTab.scenes_shapes.add(sellItemSlot2);
		sellItemSlot2.callback = new MyCallback1P() {

			@Override
			public void callbackCall(String itemID) {
				tabScene.scenes_shapes.remove(detailTab);
				tabScene.scenes_shapes.add(detailTab);
				detailTab.scenes_shapes.clear();
				ItemDetail detail = new ItemDetail().init();
				detail.itemID = itemID;
				detail.scenePosition = Vector2.Vector2Make(0,0);
				detail.RenderImage();
				detailTab.scenes_shapes.add(detail);
				detail.callback = new MyCallback() {

					@Override
					public void callbackCall() {
						detailTab.scenes_shapes.clear();
						tabScene.scenes_shapes.remove(detailTab);
						RenderImage();
					}
				};
			}
		};
		
		sellItemSlot3 = new SellItems().init();
		sellItemSlot3.itemid = "i003";
		sellItemSlot3.itemtype = "item";
		sellItemSlot3.scenePosition = Vector2.Vector2Make(1.05,0.62);
		sellItemSlot3.visible = true;
		sellItemSlot3.RenderImage();
		itemTab.scenes_shapes.add(sellItemSlot3);
		sellItemSlot3.callback = new MyCallback1P() {

			@Override
			public void callbackCall(String itemID) {
				tabScene.scenes_shapes.remove(detailTab);
				tabScene.scenes_shapes.add(detailTab);
				detailTab.scenes_shapes.clear();
				ItemDetail detail = new ItemDetail().init();
				detail.itemID = itemID;
				detail.scenePosition = Vector2.Vector2Make(0,0);
				detail.RenderImage();
				detailTab.scenes_shapes.add(detail);
				detail.callback = new MyCallback() {

					@Override
					public void callbackCall() {
						detailTab.scenes_shapes.clear();
						tabScene.scenes_shapes.remove(detailTab);
						RenderImage();
					}
				};
			}
		};

		sellItemSlot4 = new SellItems().init();
		sellItemSlot4.itemid = "i004";
		sellItemSlot4.itemtype = "item";
		sellItemSlot4.scenePosition = Vector2.Vector2Make(-1.05,-0.52);
		sellItemSlot4.visible = true;
		sellItemSlot4.RenderImage();
		itemTab.scenes_shapes.add(sellItemSlot4);
		sellItemSlot4.callback = new MyCallback1P() {

			@Override
			public void callbackCall(String itemID) {
				tabScene.scenes_shapes.remove(detailTab);
				tabScene.scenes_shapes.add(detailTab);
				detailTab.scenes_shapes.clear();
				ItemDetail detail = new ItemDetail().init();
				detail.itemID = itemID;
				detail.scenePosition = Vector2.Vector2Make(0,0);
				detail.RenderImage();
				detailTab.scenes_shapes.add(detail);
				detail.callback = new MyCallback() {

					@Override
					public void callbackCall() {
						detailTab.scenes_shapes.clear();
						tabScene.scenes_shapes.remove(detailTab);
						RenderImage();
					}
				};
			}
		};
		
		exitButton = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"),350);
		exitButton.position = Vector2.Vector2Make(1.56338, 1.425);
		scenes_shapes.add(exitButton);

		return this;
	}

	/**
	 * Rebuilds the owned grid from gameData.myInfo.items, resets both grids to page 0, redraws the
	 * owned page dots and starts the catalogue fetch; the sticker grid stays empty until update
	 * sees the fetch finish.
	 */
	public void RenderImage() {
		myItemsScene.scenes_shapes.clear();
		sellItemsScene.scenes_shapes.clear();
		currentPageItems = 0;
		pageCount = 0;
		currentPageItems2 = 0;
		pageCount2 = 0;
		myItemsScene.scenePosition = Vector2.Vector2Make(0, 0);
		sellItemsScene.scenePosition = Vector2.Vector2Make(0, 0);
		if(gameData.myInfo.items!=null) {
			int i=0;
			int j=0;
			int l=0;
			for(MyItem myitem : (ArrayList<MyItem>) (ArrayList) gameData.myInfo.items) {
				ShowMyItem showitem = new ShowMyItem().init();
				showitem.itemid = myitem.itemid;
				showitem.itemvolumn = myitem.itemvolumn;
				showitem.itemtimeinterval = myitem.itemtimeinterval;
				showitem.itemtype = myitem.itemtype;
				showitem.RenderImage();
				// i is the column 0..2 and j the slot within a page 0..5, both wrapping, while l
				// counts every item and so gives the page.
				if(i>2) i=0;
				// six items per page, three per row
				int row = j/3;
				int page = l/6;
				// Overwritten for each item, so after the loop it holds minus the last page index;
				// with no items it stays 0 and one dot is still drawn.
				pageCount=-page;
				// Columns are 1.05 apart, rows 1.14 apart and pages 3.15 apart; e.g. the eighth
				// item (l=7) has i=1, j=1, row 0, page 1, giving x = -1.05 + 1.05 + 3.15 = 3.15
				// and y = 0.62.
				showitem.scenePosition = Vector2.Vector2Make(-1.05 - i*-1.05 - page*-3.15,0.62 - row*1.14);
				myItemsScene.scenes_shapes.add(showitem);
				if(j==5) j=0; else j++;
				i++;
				l++;
			}
		}
		// myPageDots
		myPageDots.scenes_shapes.clear();
		myPageDots.scenePosition = Vector2.Vector2Make(0,-1.275);
		// Draws -pageCount+1 dots 0.15 apart; the dot at index -currentPageItems, just reset to 0,
		// gets the highlighted texture.
		for(int i=0;i<=-pageCount;i++) {
			if(i==-currentPageItems) {
				EESprite aSprite = new EESprite().initWithTexture(GameData.LoadTextureImage("poin2.png"), 600);
				aSprite.position = Vector2.Vector2Make(i*0.15,0);
				myPageDots.scenes_shapes.add(aSprite);
			} else {
				EESprite aSprite = new EESprite().initWithTexture(GameData.LoadTextureImage("poin1.png"), 600);
				aSprite.position = Vector2.Vector2Make(i*0.15,0);
				myPageDots.scenes_shapes.add(aSprite);
			}
		}

		// Attached only once, since RenderImage can run many times.
		if(!myTab.scenes_shapes.contains(myPageDots)) myTab.scenes_shapes.add(myPageDots);

		// The fetch runs on its own thread and does not touch the scene; update picks up the
		// result through isLoader, and if the fetch throws, isLoader stays false and the sticker
		// grid stays empty.
		Thread loadThread = new Thread() {
			@Override
			public void run() {
				try {
					itemsInfo = new ItemsInfo();
					itemsInfo.getDataFromUrl(String.format("http://%s/ServerPublic.asmx/ZGetItemData", gameData.server_playerinfo),"");
					isLoader = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		loadThread.start();

	}

	@Override
	public void touchesBegan(Vector2 touches, PointF pos) {
		super.touchesBegan(touches, pos);
		gameData.isClicked = true;
		SoundPlay sp = SoundPlay.getInstance();
		// Hit test against the button's box centred on its position; closing also empties and
		// detaches the detail overlay before calling callback.
		if(exitButton.position.x-exitButton.width/2 <= touches.x && exitButton.position.x+exitButton.width/2 >= touches.x && exitButton.position.y+exitButton.height/2 >= touches.y && exitButton.position.y-exitButton.height/2 <= touches.y ) {
			sp.PlaySound(sp.discard, 1);
			detailTab.scenes_shapes.clear();
			tabScene.scenes_shapes.remove(detailTab);
			callback.callbackCall();
		} else
		if(-1.5528 <= touches.x && -0.5176 >= touches.x && 1.425 >= touches.y && 1.1312 <= touches.y ) {
			sp.PlaySound(sp.discard, 1);
			tabScene.scenes_shapes.remove(myTab);
			tabScene.scenes_shapes.add(myTab);
			detailTab.scenes_shapes.clear();
			activeTab = "my";
		} else
		if(-0.5176 <= touches.x && 0.5492 >= touches.x && 1.425 >= touches.y && 1.1312 <= touches.y ) {
			sp.PlaySound(sp.discard, 1);
			tabScene.scenes_shapes.remove(stkTab);
			tabScene.scenes_shapes.add(stkTab);
			detailTab.scenes_shapes.clear();
			activeTab = "stk";
		} else
		if(0.5492 <= touches.x && 1.6003 >= touches.x && 1.425 >= touches.y && 1.1312 <= touches.y ) {
			sp.PlaySound(sp.discard, 1);
			tabScene.scenes_shapes.remove(itemTab);
			tabScene.scenes_shapes.add(itemTab);
			detailTab.scenes_shapes.clear();
			activeTab = "";
		}

		// Swipes start only inside the panel sprite's box and only for the owned or sticker panel
		// when it is last in tabScene; the item tab has no paging, and a touch elsewhere cancels
		// any pending swipe. Since 0 means no swipe, a touch at exactly x = 0 starts none.
		if(myTabSprite.position.x-myTabSprite.width/2 <= touches.x && myTabSprite.position.x+myTabSprite.width/2 >= touches.x && myTabSprite.position.y+myTabSprite.height/2 >= touches.y && myTabSprite.position.y-myTabSprite.height/2 <= touches.y ) {
			pageDragStartX = 0;
			pageDragStartX2 = 0;
			if(tabScene.scenes_shapes.indexOf(myTab)==tabScene.scenes_shapes.size()-1) pageDragStartX = touches.x;
			else if(tabScene.scenes_shapes.indexOf(stkTab)==tabScene.scenes_shapes.size()-1) pageDragStartX2 = touches.x;
		} else {
			pageDragStartX = 0;
			pageDragStartX2 = 0;
		}

	}

	@Override
	public void touchesMoved(Vector2 touches, PointF pos) {
		super.touchesMoved(touches, pos);
		// Dragging right by more than 0.3 goes back one page, clamped at page 0, and the dot at
		// index -currentPageItems gets the highlighted texture.
		if(pageDragStartX!=0 && touches.x-pageDragStartX>0.3d) {
			pageDragStartX = 0;
			currentPageItems++;
			if(currentPageItems>0) currentPageItems = 0;
			int i=0;
			for(Object shape : myPageDots.scenes_shapes) {
				if(i==-currentPageItems) {
					((EESprite)shape).setWithTexture(GameData.LoadTextureImage("poin2.png"),600f);
				} else ((EESprite)shape).setWithTexture(GameData.LoadTextureImage("poin1.png"),600f);
				i++;
			}
			// The delta runs from the scene's current position to currentPageItems*3.15; e.g.
			// swiping left on page 1 of 2 sets the target to -3.15, moving items laid out at x 2.1
			// to 4.2 onto -1.05 to 1.05. Earlier animations are cleared so only this one moves the
			// scene.
			EEAnimation animation = new EEAnimation().init();
			animation.positionDelta = Vector2
					.Vector2Subtract(
							Vector2.Vector2Make(currentPageItems*3.15, 0),
							myItemsScene.scenePosition);
			animation.duration = 0.5;
			myItemsScene.animations.clear();
			myItemsScene.animations.add(animation);
		} else if(pageDragStartX!=0 && pageDragStartX-touches.x>0.3d) {
				pageDragStartX = 0;
				currentPageItems--;
				if(currentPageItems<pageCount) currentPageItems = pageCount;
				int i=0;
				for(Object shape : myPageDots.scenes_shapes) {
					if(i==-currentPageItems) {
						((EESprite)shape).setWithTexture(GameData.LoadTextureImage("poin2.png"),600f);
					} else ((EESprite)shape).setWithTexture(GameData.LoadTextureImage("poin1.png"),600f);
					i++;
				}
				EEAnimation animation = new EEAnimation().init();
				animation.positionDelta = Vector2
						.Vector2Subtract(
								Vector2.Vector2Make(currentPageItems*3.15, 0),
								myItemsScene.scenePosition);
				animation.duration = 0.5;
				myItemsScene.animations.clear();
				myItemsScene.animations.add(animation);
		}

		// Same swipe handling for the sticker grid, using stkPageDots and sellItemsScene.
		if(pageDragStartX2!=0 && touches.x-pageDragStartX2>0.3d) {
			pageDragStartX2 = 0;
			currentPageItems2++;
			if(currentPageItems2>0) currentPageItems2 = 0;
			int i=0;
			for(Object shape : stkPageDots.scenes_shapes) {
				if(i==-currentPageItems2) {
					((EESprite)shape).setWithTexture(GameData.LoadTextureImage("poin2.png"),600f);
				} else ((EESprite)shape).setWithTexture(GameData.LoadTextureImage("poin1.png"),600f);
				i++;
			}
			EEAnimation animation = new EEAnimation().init();
			animation.positionDelta = Vector2
					.Vector2Subtract(
							Vector2.Vector2Make(currentPageItems2*3.15, 0),
							sellItemsScene.scenePosition);
			animation.duration = 0.5;
			sellItemsScene.animations.clear();
			sellItemsScene.animations.add(animation);
		} else if(pageDragStartX2!=0 && pageDragStartX2-touches.x>0.3d) {
			pageDragStartX2 = 0;
			currentPageItems2--;
			if(currentPageItems2<pageCount2) currentPageItems2 = pageCount2;
			int i=0;
			for(Object shape : stkPageDots.scenes_shapes) {
				if(i==-currentPageItems2) {
					((EESprite)shape).setWithTexture(GameData.LoadTextureImage("poin2.png"),600f);
				} else ((EESprite)shape).setWithTexture(GameData.LoadTextureImage("poin1.png"),600f);
				i++;
			}
			EEAnimation animation = new EEAnimation().init();
			animation.positionDelta = Vector2
					.Vector2Subtract(
							Vector2.Vector2Make(currentPageItems2*3.15, 0),
							sellItemsScene.scenePosition);
			animation.duration = 0.5;
			sellItemsScene.animations.clear();
			sellItemsScene.animations.add(animation);
		}
	}

	@Override
	public void touchesEnded(Vector2 touches, PointF pos) {
		super.touchesEnded(touches, pos);
	}

	public void render() {
		// Draws through the GL context held by GameData.
		super.render(gameData.gl10);
	}

	@Override
	public void update(double dt) {
		super.update(dt);

		// Runs once per finished fetch: the sale grid is rebuilt here, on the update thread, and
		// isLoader is cleared at the end.
		if(isLoader) {
			sellItemsScene.scenes_shapes.clear();
			if(itemsInfo.item != null) {
				int i=0;
				int j=0;
				int l=0;
				for(Item sysitem : (List<Item>) itemsInfo.item) {
					// Only catalogue entries of type "stk" are shown, and i, j and l count only
					// those, so the layout matches the owned grid.
					if(sysitem.itemtype.equals("stk")) {
						SellItems showitem = new SellItems().init();
						showitem.itemid = sysitem.itemsid;
						showitem.itemtype = sysitem.itemtype;
						showitem.expire = sysitem.itemexpireday;
						showitem.pricechip = sysitem.pricechip;
						showitem.pricegold = sysitem.pricegold;
						showitem.itemsubvolumn = sysitem.itemsubvolumn;
						showitem.RenderImage();
						// Each callback captures its own sysitem, so a detail gets the sub-volume
						// of the entry that was touched.
						showitem.callback = new MyCallback1P() {

							@Override
							public void callbackCall(String itemID) {
								// The overlay is emptied and detached in both branches; the first
								// reattaches it at the end of tabScene with a StickerDetail, the
								// other brings the owned tab to the front and calls RenderImage,
								// which also starts a new fetch.
								detailTab.scenes_shapes.clear();
								tabScene.scenes_shapes.remove(detailTab);
								if(itemID != "-") {
									tabScene.scenes_shapes.add(detailTab);
									StickerDetail detail = new StickerDetail().init();
									detail.itemID = itemID;
									detail.subitem = sysitem.itemsubvolumn;
									detail.scenePosition = Vector2.Vector2Make(0,0);
									detail.RenderImage();
									detailTab.scenes_shapes.add(detail);
									detail.callback = new MyCallback() {

										@Override
										public void callbackCall() {
											// Unlike the item detail, closing a sticker detail
											// only hides the overlay and does not rebuild the
											// grids.
											detailTab.scenes_shapes.clear();
											tabScene.scenes_shapes.remove(detailTab);
										}
									};
								} else {
									
									tabScene.scenes_shapes.remove(myTab);
									tabScene.scenes_shapes.add(myTab);
									RenderImage();
									
								}
							}
						};
						if(i>2) i=0;
						// six items per page, three per row
						int row = j/3;
						int page = l/6;
						pageCount2=-page;
						showitem.scenePosition = Vector2.Vector2Make(-1.05 - i*-1.05 - page*-3.15,0.62 - row*1.14);
						sellItemsScene.scenes_shapes.add(showitem);
						if(j==5) j=0; else j++;
						i++;
						l++;
					}
				}
			}
			// With no stickers pageCount2 is 0 and one dot still shows; currentPageItems2 was
			// reset by RenderImage, so the first dot is highlighted.
			stkPageDots.scenes_shapes.clear();
			stkPageDots.scenePosition = Vector2.Vector2Make(0,-1.275);
			for(int i=0;i<=-pageCount2;i++) {
				if(i==-currentPageItems2) {
					EESprite aSprite = new EESprite().initWithTexture(GameData.LoadTextureImage("poin2.png"), 600);
					aSprite.position = Vector2.Vector2Make(i*0.15,0);
					stkPageDots.scenes_shapes.add(aSprite);
				} else {
					EESprite aSprite = new EESprite().initWithTexture(GameData.LoadTextureImage("poin1.png"), 600);
					aSprite.position = Vector2.Vector2Make(i*0.15,0);
					stkPageDots.scenes_shapes.add(aSprite);
				}
			}

			// Attached only once, since each finished fetch rebuilds the dots.
			if(!stkTab.scenes_shapes.contains(stkPageDots)) stkTab.scenes_shapes.add(stkPageDots);
			
			isLoader = false;
		
		}

		// show only the items positioned inside the view
		for (Object shape : myItemsScene.scenes_shapes) {
			// The band from -1.25 to 1.25 admits the column centres -1.05, 0 and 1.05 and excludes
			// anything 2.1 or more from centre, such as the nearest column of a neighbouring page.
			if (ShowMyItem.class.isInstance(shape)) {
				ShowMyItem myshape = (ShowMyItem) shape;

				if (myshape.positionOriginalDraw.x >= -1.25
						&& myshape.positionOriginalDraw.x <= 1.25) {
					myshape.visible = true;
				} else
					myshape.visible = false;
			}
		}

		// Same visibility rule for the sticker grid.
		for (Object shape : sellItemsScene.scenes_shapes) {
			if (SellItems.class.isInstance(shape)) {
				SellItems myshape = (SellItems) shape;

				if (myshape.positionOriginalDraw.x >= -1.25
						&& myshape.positionOriginalDraw.x <= 1.25) {
					myshape.visible = true;
				} else
					myshape.visible = false;
			}
		}

	}

}

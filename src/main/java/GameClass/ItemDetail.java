/*
 * Shows a detail panel for one item, with buy buttons priced by button and item id and a cancel
 * button. A tap on a buy button calls buyitem, which either shows an alert on the UI thread when
 * gold is short or sends the purchase on a background thread and, on success, replaces the shared
 * player info. itemID must be set and RenderImage called before any touch, because the touch
 * handler reads every sprite; callback runs on cancel and after each purchase request.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.Vector2;
import Util.httpsData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;

import com.quavezo.dummyhero.Run;

public class ItemDetail extends EEScene {
		
	public EESprite item;
	/**
	 * All four buy sprites are always created; RenderImage decides which of them join the scene.
	 */
	public EESprite buy1;
	public EESprite buy2;
	public EESprite buy3;
	public EESprite buy4;
	
	EESprite exite;
	
	public String itemID;
	
	public MyCallback callback;
	
	public void RenderImage() {
		GameData.getInstance();
		// The detail image name is d plus itemID plus .png, so i002 loads di002.png.
		item = (new EESprite()).initWithTexture(GameData.LoadTextureImage( String.format("d%s.png",itemID) ),  400 , 400);
		item.position = Vector2.Vector2Make(0, -0.2);
		scenes_shapes.add(item);
		
		buy1 = (new EESprite()).initWithTexture(GameData.LoadTextureImage( "bibuy.png" ),  350);
		buy1.position = Vector2.Vector2Make(1.235916, 0.7925);
		
		buy2 = (new EESprite()).initWithTexture(GameData.LoadTextureImage( "bibuy.png" ),  350);
		buy2.position = Vector2.Vector2Make(1.235916, 0.538);
		
		buy3 = (new EESprite()).initWithTexture(GameData.LoadTextureImage( "bibuy.png" ),  350);
		buy3.position = Vector2.Vector2Make(1.235916, 0.28225);
		
		buy4 = (new EESprite()).initWithTexture(GameData.LoadTextureImage( "bibuy.png" ),  350);
		buy4.position = Vector2.Vector2Make(1.235916, 0.028);
		
		// i001 gets four buttons and i002 to i004 get three; any other id gets none, and the touch
		// branches then match no id and buy nothing.
		if(itemID.equals("i001")) {
			scenes_shapes.add(buy1);
			scenes_shapes.add(buy2);
			scenes_shapes.add(buy3);
			scenes_shapes.add(buy4);
		} else if(itemID.equals("i002")) { 
			scenes_shapes.add(buy1);
			scenes_shapes.add(buy2);
			scenes_shapes.add(buy3);
			
		} else if(itemID.equals("i003")) {
			scenes_shapes.add(buy1);
			scenes_shapes.add(buy2);
			scenes_shapes.add(buy3);
			
		} else if(itemID.equals("i004")) {
			scenes_shapes.add(buy1);
			scenes_shapes.add(buy2);
			scenes_shapes.add(buy3);
		}
		
		exite = (new EESprite()).initWithTexture(GameData.LoadTextureImage( "icancel.png" ),  600);
		exite.position = Vector2.Vector2Make(1.088028, -1.2375);
		scenes_shapes.add(exite);
	}
	
	@Override
	public ItemDetail init()
	{
		return this;
	}
	
	httpsData getdata;
	
	
	@Override
	public void touchesBegan(Vector2 point, PointF pxl) {
		super.touchesBegan(point, pxl);
		
		SoundPlay snd = SoundPlay.getInstance();
		
	    // Hit areas are tested in the order buy1, buy2, buy3, buy4, cancel, and the first match
	    // wins, with edges counting as inside. buy1 to buy3 are tested by position alone, while
	    // buy4 must also be in the scene.
	    if( ((buy1.positionOriginalDraw.x-buy1.width / 2)<=point.x  &&
	    	(buy1.positionOriginalDraw.x+buy1.width / 2)>=point.x &&
	    	(buy1.positionOriginalDraw.y+buy1.height / 2)>=point.y&&
	    	(buy1.positionOriginalDraw.y-buy1.height / 2)<=point.y))
	   	{
	    	snd.PlaySound(snd.discard , 1f);
	    	
	    	// Price table for i001 to i004: buy1 costs 20, 5, 5, 20; buy2 costs 100, 20, 20, 90;
	    	// buy3 costs 180, 35, 35, 160.
	    	if(itemID.equals("i001")) {
	       		buyitem(itemID ,20);
	    	} else if(itemID.equals("i002")) { 
	    		buyitem(itemID ,5);
	    	} else if(itemID.equals("i003")) {
				buyitem(itemID ,5);
	    	} else if(itemID.equals("i004")) {
				buyitem(itemID ,20);
	    	}
	    	
		} else if( ((buy2.positionOriginalDraw.x-buy2.width / 2)<=point.x  &&
		    	(buy2.positionOriginalDraw.x+buy2.width / 2)>=point.x &&
		    	(buy2.positionOriginalDraw.y+buy2.height / 2)>=point.y&&
		    	(buy2.positionOriginalDraw.y-buy2.height / 2)<=point.y))
	   	{
			snd.PlaySound(snd.discard , 1f);
			if(itemID.equals("i001")) {
				buyitem(itemID ,100);
	    	} else if(itemID.equals("i002")) { 
	    		buyitem(itemID ,20);
	    	} else if(itemID.equals("i003")) {
				buyitem(itemID ,20);
	    	} else if(itemID.equals("i004")) {
				buyitem(itemID ,90);
	    	}
	    	
		} else if( ((buy3.positionOriginalDraw.x-buy3.width / 2)<=point.x  &&
		    	(buy3.positionOriginalDraw.x+buy3.width / 2)>=point.x &&
		    	(buy3.positionOriginalDraw.y+buy3.height / 2)>=point.y&&
		    	(buy3.positionOriginalDraw.y-buy3.height / 2)<=point.y))
	   	{
	    	snd.PlaySound(snd.discard , 1f);
	    	if(itemID.equals("i001")) {
				buyitem(itemID ,180);
	    	} else if(itemID.equals("i002")) { 
	    		buyitem(itemID ,35);
	    	} else if(itemID.equals("i003")) {
				buyitem(itemID ,35);
	    	} else if(itemID.equals("i004")) {
				buyitem(itemID ,160);
	    	}
	    	
		} else if( (((buy4.positionOriginalDraw.x-buy4.width / 2)<=point.x  &&
				    	(buy4.positionOriginalDraw.x+buy4.width / 2)>=point.x &&
				    	(buy4.positionOriginalDraw.y+buy4.height / 2)>=point.y&&
				    	(buy4.positionOriginalDraw.y-buy4.height / 2)<=point.y)) && scenes_shapes.contains(buy4))
		   	{
			snd.PlaySound(snd.discard , 1f);
			// only i001 offers a fourth pack
			if(itemID.equals("i001")) {
				buyitem(itemID ,300);
	    	} else if(itemID.equals("i002")) { 
	    	} else if(itemID.equals("i003")) {
	    	} else if(itemID.equals("i004")) {
	    	}
	    	
		} else if( ((exite.positionOriginalDraw.x-exite.width / 2)<=point.x  &&
		    	(exite.positionOriginalDraw.x+exite.width / 2)>=point.x &&
		    	(exite.positionOriginalDraw.y+exite.height / 2)>=point.y&&
		    	(exite.positionOriginalDraw.y-exite.height / 2)<=point.y))
	    {
	    	snd.PlaySound(snd.discard , 1f);
	    	// Cancel does nothing but call callback.
	    	callback.callbackCall();
	    }
	}
	
	/**
	 * Golds is never lowered here; a new balance arrives only with the player info the server
	 * returns.
	 */
	public void buyitem(final String product_id, final int price) {
		
		final GameData obj = GameData.getInstance();
		
		// Gold equal to the price is enough: Golds 20 with price 20 takes the purchase branch.
		if(obj.myInfo.Golds < price) {
						
			((Run)obj.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
					
					alertDialog.setTitle("คุณมีทองไม่เพียงพอ");
					alertDialog.setMessage(String.format("Item นี้ คุณต้องมีทองขั้นต่ำ %d ทอง" ,price ));
										
					alertDialog.setButton("OK", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					
					alertDialog.show();

				}
			});
			
		} else {
			
			new Thread(new Runnable() {
	        	@Override
	        	public void run() {
	        		try {
	                    
	                    // productid joins the item id and the price with a dot, so i001 at 100
	                    // gives i001.100.
	                    String datas = String.format("playerid=%s&productid=%s" ,
	                    		obj.player_id ,String.format("%s.%d",product_id,price) );
	                    
	                    PlayerInfo mydata = new PlayerInfo();
	                    mydata.getDataFromUrl(
	                    		String.format("http://%s/ServerPlayer.asmx/ZBuyItemStk" ,obj.server_playerinfo), 
	                    		datas 
	    	                    );

	                	// a returned player id means the purchase went through
	                	if(mydata.PlayerID != null && ! mydata.PlayerID.trim().equals(""))
	                	{
	                		// myInfo is swapped for the whole reply object, and isNewMyInfo marks
	                		// that it changed.
	                		obj.myInfo = mydata;
	                		obj.isNewMyInfo = true;
	                	}
	        			
	        		} catch(Exception ex)
	        		{
	        		}
	        		// Runs on the worker thread after every attempt, including failed or rejected
	        		// ones, because exceptions are swallowed above.
	        		callback.callbackCall();
	        		
	        	}
	        }).start();
		}
	}
}

/*
 * Shows one sticker image and, when it is tapped without a drag, sends that sticker as a chat
 * message to the game server on a background thread and passes its id to callback. itemsubid must
 * be set and RenderImage called before a tap, because the tap reads the sprite bounds and the id,
 * and callback must be set too.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback1P;
import Util.Vector2;
import Util.httpsData;

import android.graphics.PointF;

import java.net.URLEncoder;

public class GetYouStickerDetail extends EEScene {
	
	/**
	 * Read by the request thread for player_id, game_id and server_gamerun; RenderImage fetches it
	 * again.
	 */
	GameData obj = GameData.getInstance();
	EESprite itemimg;
	
	double touchStartX;
	
	public MyCallback1P callback;
	public String itemsubid;
		
	
	public GetYouStickerDetail()
	{
		itemimg = (new EESprite()).initWithTexture(GameData.LoadTextureImage( "i001.png" ),  350);
		itemimg.position = Vector2.Vector2Make(0, 0);
		scenes_shapes.add(itemimg);
		
	}
	
	public void RenderImage() {
		obj = GameData.getInstance();
		// Loads the texture named by itemsubid plus .png, so itemsubid "s12" loads s12.png.
		itemimg.setWithTextureWH( GameData.LoadTextureImage( String.format("%s.png",itemsubid) ),  0.5 , 0.0);
	}
	
	@Override
	public GetYouStickerDetail init()
	{
		return this;
	}
	
	
	/**
	 * Cleared in touchesBegan and set by touchesMoved, so a touch counts as a tap only if no drag
	 * reached the threshold.
	 */
	boolean isMoved;
	
	@Override
	public void touchesBegan(Vector2 point, PointF pxl) {
		super.touchesBegan(point, pxl);
		isMoved = false;
		touchStartX = point.x;
	}
	
	@Override
	public void touchesMoved(Vector2 point, PointF pxl) {
		super.touchesMoved(point, pxl);
		
		// a horizontal drag of 0.2 or more counts as a move, not a tap
		if(touchStartX - point.x >= 0.2 || touchStartX - point.x <= -0.2) 
			isMoved = true;
		
	}
	
	@Override
	public void touchesEnded(Vector2 point, PointF pxl) {
		
		super.touchesEnded(
				point, pxl);
		
    	SoundPlay snd = SoundPlay.getInstance();
		
		// A tap counts only if the end point lies inside the sprite box centred on
		// positionOriginalDraw, edges included, and the scene is visible.
		if( (itemimg.positionOriginalDraw.x-itemimg.width / 2)<=point.x  &&
			(itemimg.positionOriginalDraw.x+itemimg.width / 2)>=point.x &&
			(itemimg.positionOriginalDraw.y+itemimg.height / 2)>=point.y&&
			(itemimg.positionOriginalDraw.y-itemimg.height / 2)<=point.y &&
			visible &&
			! isMoved)
		{
		snd.PlaySound(snd.discard , 1f);
		// The request runs on its own thread, so callback below fires at once without waiting for
		// it; failures are only logged.
		new Thread(new Runnable() {
        	@Override
        	public void run() {
        		try {
        				// An empty id skips the request, but callback still runs.
        				if(! itemsubid.equals("")) {
        					
					        httpsData getdata = new httpsData();
							String datas = 
									String.format("playerid=%s&gameid=%s&msg=%s&stk=%s", 
											URLEncoder.encode(obj.player_id , "UTF-8"),
											URLEncoder.encode(obj.game_id , "UTF-8"),
											URLEncoder.encode("-" , "UTF-8"),
											URLEncoder.encode(itemsubid , "UTF-8")
											);
			
							getdata.getDataFromUrl(
									String.format("http://%s/GameRunning.asmx/ChatMessage" ,obj.server_gamerun), datas 
									,"string","");
        				}
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		
        	}
        }).start();
		callback.callbackCall(itemsubid);
		}
	}
}

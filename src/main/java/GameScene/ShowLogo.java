/*
 * Shows a logo, then switches the game to the login scene. The constructor loads the sound flags
 * from preferences into the shared GameData. render plays the logo sound once. update counts deley
 * down by deltaTime and, when it goes negative, prunes cached images, sets loop_name to "login"
 * and stops background sound, one time only.
 */
package GameScene;

import EE.EEScene;
import EE.EEShape;
import EE.EESprite;

import GameClass.GameData;
import GameClass.SoundPlay;

import Util.Vector2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowLogo extends EEScene
{
	/**
	 * Set by the first render so the logo sound plays only once.
	 */
	boolean isFristRun = false;
	/**
	 * Counts down from 5 in update; a negative value triggers the scene switch.
	 */
	public double 	deley = 5;	//Time Waiting
	EEShape logo;
    public  ShowLogo()
    {
    	GameData obj = GameData.getInstance();
    	SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = obj.context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        editor = settings.edit();

		// Both sound flags default to true when the key has never been saved.
		obj.isSound = settings.getBoolean("isSound", true);
		obj.isSoundEffect = settings.getBoolean("isSoundEffect", true);

		logo = new EESprite().initWithTextureWH(GameData.LoadTextureImageOnce("quavezo.png"), 6 , 4);
		logo.position = Vector2.Vector2Make(0,(0));
		scenes_shapes.add(logo);
    }
    
    public void update(float deltaTime)
    {
		super.update(deltaTime);
		// Once deley is negative this decrement stops, so the -777.777 marker set below is never
		// changed again.
		if(deley>=0)	deley -= deltaTime;
		// -777.777 marks that the switch to the login scene has already happened
		if(deley<0 && deley!=-777.777)
		{
			GameData obj = GameData.getInstance();
			this.DeleteImg();
			obj.loop_name = "login";
			deley=-777.777;
			SoundPlay.getInstance().StopPlayBGSound();
		}
    }
    
    @Override
    public void render(GL10 gl)
    {  
    	super.render(gl);
    	if(isFristRun==false)
    	{
    		isFristRun=true;
    		SoundPlay.getInstance().PlaySound(SoundPlay.getInstance().logo, 1);
    	}
    }
    
    void DeleteImg(){
		JSONArray DatasImgObject = new JSONArray();
		GameData obj = GameData.getInstance();
		SharedPreferences settings = obj.context.getSharedPreferences("DataImage", Context.MODE_PRIVATE);
    	try {
			// A missing key gives "", which makes the JSONArray constructor throw; the empty array
			// created above then remains, so nothing is pruned.
			DatasImgObject = new JSONArray(settings.getString("listDataImage", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray newDatasImgObject = new JSONArray();

    	int lengthData = DatasImgObject.length();
    	if(lengthData>200){	// keep only the 200 newest cached images
    		ArrayList<Long> listData = new ArrayList<Long>();
    		for(int poss=0;poss<lengthData;poss++){
				try {
					listData.add(DatasImgObject.getJSONObject(poss).getLong("time"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		// Sorted newest first, so index 200 holds the 201st newest time. With 250 entries
    		// timed 1 to 250 it is 50, and the 200 entries timed 51 to 250 are kept.
    		Collections.sort(listData, Collections.reverseOrder());
    		long obj200 = listData.get(200);
    		for(int poss=0;poss<lengthData;poss++){
    			try {
    				JSONObject DataObs = DatasImgObject.getJSONObject(poss);
    				// Older entries have their file deleted from the private imageDir, with errors
    				// ignored, and are left out of the new list.
    				if(DataObs.getLong("time")>obj200) newDatasImgObject.put(DataObs);
    				else{
    					try{
	    					ContextWrapper cw = new ContextWrapper(obj.context);
	    		            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
	    		            String mPath = DataObs.getString("name");
	    		            Log.i("Local filename:", "" + mPath);
	    		            File myImageFile = new File(directory,mPath);
	    		            if(myImageFile.delete()){
	    		            	Log.d("success: DeleteFile %s",DataObs.getString("name"));
	    		            }
    					}catch(Exception e){}
    				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		Log.d("success logo",newDatasImgObject.toString());
    		SharedPreferences.Editor editor = obj.context.getSharedPreferences("DataImage", Context.MODE_PRIVATE).edit();
    		editor.putString("listDataImage", newDatasImgObject.toString());
    		editor.commit();// commit changes
    	}
    }
}

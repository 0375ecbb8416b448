/*
 * Lets the player look up another player by ID, show that player's picture, and then add, reject
 * or delete them as a friend. A tap on the search bar opens a native Android EditText over the
 * drawn scene. Its text reaches callServer either through the keyboard search action or through
 * the search sprite. callServer queries the player-info server on a worker thread and decides,
 * from the reply and the local friend and tournament lists, which action sprites to show. Each
 * finished lookup counts toward a limit of three, after which update runs a 60-second countdown in
 * the search label. Close, add and reject hand control back through callback, which the owner must
 * set before any touch arrives.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.FriendData;
import GameClass.GameData;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;
import GameClass.Tournaments;

import Util.MyCallback;
import Util.Vector2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavezo.dummyhero.Run;

import java.util.ArrayList;

public class BG2AddFriend extends EEScene {

	/**
	 * Shared singleton that supplies the Android context, the server host, the local player ID and
	 * the cached friend data read below.
	 */
	GameData obj = GameData.getInstance();
	EESprite bg, txtSearch,btsearch, pic,bgloading,txtname,btok,btcancel,btdel,exite;
    
	/**
	 * Last committed search text; callServer reads it, and the search button checks it before
	 * starting a lookup.
	 */
	String m_Text;
	/**
	 * Created on the first tap of the search bar and reused afterwards; closeEditText hides it
	 * with GONE and never removes it.
	 */
	EditText input;
	
	/**
	 * Result of the latest lookup; RanderImage and each callServer thread replace it, and the add
	 * and delete handlers read its PlayerID.
	 */
	PlayerInfo ptmp;
	
	/**
	 * Called without a null check by the close, add and reject branches, so it must be assigned
	 * before touches are delivered.
	 */
	public MyCallback callback;
	/**
	 * Lookups that ended without an exception, whether found or not; at 3 the search bar and
	 * button are ignored until update resets it.
	 */
	int temsearch = 0;
	/**
	 * Seconds left in the cooldown; it only counts down while temsearch is at least 3 and is set
	 * back to 60 when it ends.
	 */
	double timenextsearch = 60;
	/**
	 * Value last drawn into the label; since update subtracts delta every frame, the label is
	 * rebuilt on every frame where time advanced.
	 */
	double tem_timenextsearch;
    /**
     * Builds every sprite once and adds each to scenes_shapes. The add, reject and delete buttons
     * start hidden until a lookup finds a player.
     */
    public BG2AddFriend(){
    	
    	EESprite bgLoading = new EESprite().initWithTexture(GameData.LoadTextureImage("bgloading.png"), 170.66);
    	bgLoading.position =Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bgLoading);
    	
    	
    	bg = new EESprite().initWithTextureWH(GameData.LoadTextureImage("bgaddfriend.png"),3, 0);
        bg.position =Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bg);
		
		
		
		txtSearch = new EESprite().initWithTextureWH(obj.LoadTextureFromText("Search","Courier-Bold",64,Color.BLACK),0, 0.15);
		txtSearch.position =Vector2.Vector2Make(0, 0.835);
		scenes_shapes.add(txtSearch);
		
		btsearch = new EESprite().initWithTextureWH(GameData.LoadTextureImage("search.png"),0, 0.3);
		btsearch.position = Vector2.Vector2Make(1.068080, 0.855072);
		scenes_shapes.add(btsearch);
		
		pic = new EESprite();
		pic.position =Vector2.Vector2Make(0, 0);
		scenes_shapes.add(pic);
		
		
		// Loading animation built from a 4-by-1 frame sheet; it starts hidden.
		bgloading = new EESprite().initWithTextureAnimation(GameData.LoadTextureImage("loginloading2.png"), 0.6f, 0.6f, 4, 1, 0.08);
		bgloading.position =Vector2.Vector2Make(0, 0);
		scenes_shapes.add(bgloading);
		bgloading.visible = false;
		
		// Message shown after a failed lookup; it is visible here, and RanderImage hides it.
		txtname = new EESprite().initWithTextureWH(obj.LoadTextureFromText("ไม่พบ id นี้ในระบบ กรุณาลองใหม่อีกครับ","Courier-Bold",64,Color.BLACK),0, 0.15);
		txtname.position =Vector2.Vector2Make(0, -0.6);
		scenes_shapes.add(txtname);
		
		btok = new EESprite().initWithTextureWH(GameData.LoadTextureImage("btaddfriend.png"),0, 0.4);
		btok.position = Vector2.Vector2Make(-0.55, -1);
		scenes_shapes.add(btok);
		
		btcancel = new EESprite().initWithTextureWH(GameData.LoadTextureImage("btreject.png"),0, 0.4);
		btcancel.position = Vector2.Vector2Make(0.55, -1);
		scenes_shapes.add(btcancel);
		
		btdel = new EESprite().initWithTextureWH(GameData.LoadTextureImage("deletefriend.png"),0, 0.4);
		btdel.position = Vector2.Vector2Make(0, -1);
		scenes_shapes.add(btdel);
		
		
		exite = new EESprite().initWithTexture(GameData.LoadTextureImage("close.png"), 350.0);
		exite.position = Vector2.Vector2Make(1.356027, 1.555556);
		scenes_shapes.add(exite);
		
		btok.visible = false;
		btcancel.visible = false;
		btdel.visible = false;
    }
    
    /**
     * Returns the panel to its blank state: an empty PlayerInfo, every result sprite hidden and
     * the label reset. temsearch and the cooldown are left alone, so a running cooldown continues
     * if the panel is reset.
     */
    public void RanderImage(){
    	ptmp = new PlayerInfo();
   	 
    	pic.visible = false;
		btok.visible = false;
		btcancel.visible = false;
		btdel.visible = false;
		txtname.visible = false;
		
		
		txtSearch.setWithTexture(obj.LoadTextureFromText("Search","Courier-Bold",64,Color.BLACK),700);
    }
    
    /**
     * Drives the search cooldown. Example: with timenextsearch at 0.005 and delta at 0.016, it
     * drops to -0.011 and shows "Next Search 00s" because the cast truncates toward zero; on the
     * next frame the else branch restores "Search" and re-enables searching.
     */
    public void update(double delta){
    	super.update(delta);
    	
    	if(temsearch>=3){
	    	if(timenextsearch>=0){
	    		timenextsearch -= delta;
	    		if(timenextsearch!=tem_timenextsearch){
	    			tem_timenextsearch = timenextsearch;
	    			txtSearch.clearTexture();
	    			txtSearch.setWithTexture(obj.LoadTextureFromText(String.format("Next Search %02ds",(long)timenextsearch),"Courier-Bold",64,Color.BLACK),700);
	    		}
	    	}else{
	    		txtSearch.setWithTexture(obj.LoadTextureFromText("Search","Courier-Bold",64,Color.BLACK),700);
	    		timenextsearch = 60;
	    		temsearch = 0;
	    	}
    	}
    }
    
    /**
     * Hit tests run in the order below and only the first match acts. Each sprite's rectangle is
     * its drawn centre plus or minus half its width and height.
     */
    public void touchesBegan(Vector2 l,PointF windows){
    	super.touchesBegan(l,windows);
        obj.isClicked = true;

    	SoundPlay sp = SoundPlay.getInstance();

        
        // The close sprite is tested first, so it wins wherever it overlaps another target.
        if (exite.positionOriginalDraw.x - exite.width / 2 <= l.x
                && (exite.positionOriginalDraw.x + exite.width / 2) >= l.x
                && (exite.positionOriginalDraw.y + exite.height / 2) >= l.y
                && (exite.positionOriginalDraw.y - exite.height / 2) <= l.y) {
        	
        	sp.PlaySound(sp.discard, 1);
        	
            callback.callbackCall();
        }else if((-0.786830f<=l.x &&  0.813616f>=l.x) && 0.975845f>=l.y &&  0.700000f<=l.y && temsearch<3){
        	if(temsearch>=3){
        		return;
        	}
        	sp.PlaySound(sp.discard, 1);
        	// The label is blanked while editing so the native field can sit in its place.
        	m_Text = "";
        	txtSearch.setWithTexture(obj.LoadTextureFromText(m_Text,"Courier-Bold",64,Color.BLACK),700);
        	txtname.visible = false;
        	// The first tap builds and attaches the field; later taps take the else branch and
        	// reuse it.
        	if(input==null){
            	// Run converts the scene size 1.4 by 0.4 to pixels. The anchor (0, 1.05) is
            	// converted the same way, and the translation subtracts half the width to centre
            	// the field horizontally.
            	PointF size = ((Run)obj.context).vectorToPointWH(Vector2.Vector2Make(1.4, 0.4));
                input = new EditText(obj.context);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setBackgroundColor(Color.TRANSPARENT);
                input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                input.setHint("Search");
                input.setCursorVisible(true);
                input.setFocusable(true);
                input.requestFocus();
                PointF point = ((Run)obj.context).vectorToPointConvert(Vector2.Vector2Make(0,1.05));
                try{
                    input.setTranslationX(point.x-size.x/2);
                    input.setTranslationY(point.y);
                }catch (Exception e){

                }
                // Input is capped at 17 characters.
                input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
                input.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        // Back or Enter commits the text to the label and closes the field without
                        // searching; the lookup then waits for the search sprite.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Perform action on key press

                            m_Text = input.getText().toString();
                            txtSearch.setWithTextureWH(obj.LoadTextureFromText(m_Text, "Courier-Bold", 64, Color.BLACK),0,0.15);
                            closeEditText();
                            ((Run) obj.context).getWindow().getDecorView()
                                    .setSystemUiVisibility(((Run) obj.context).uiOptions);
                            return true;
                        }
                        return false;
                    }
                });
                input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The keyboard's search action commits the text and starts the lookup
                        // immediately. The lookup runs before closeEditText because closeEditText
                        // clears the field.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            m_Text = input.getText().toString();
                            Log.d("asdasd", String.format("chat:%s", m_Text));

                            callServer();

                            closeEditText();

                            return true;
                        }
                        return false;
                    }
                });

                // Attached through addContentView, so the field floats above the game's own view
                // at the translated position.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) size.x, (int) size.y);
                ((Run) obj.context).addContentView(input, layoutParams);
                InputMethodManager imm = (InputMethodManager) ((Run) obj.context).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }else{
                //on focus
                input.clearComposingText();
                // Reuse path: the field is made visible again and the soft keyboard is requested
                // for it.
                input.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) ((Run) obj.context).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);

                //hide status bar
                ((Run) obj.context).getWindow().getDecorView()
                        .setSystemUiVisibility(((Run) obj.context).uiOptions);
            }
        	
        }else if (btsearch.positionOriginalDraw.x - btsearch.width / 2 <= l.x
                && (btsearch.positionOriginalDraw.x + btsearch.width / 2) >= l.x
                && (btsearch.positionOriginalDraw.y + btsearch.height / 2) >= l.y
                && (btsearch.positionOriginalDraw.y - btsearch.height / 2) <= l.y && btsearch.visible) {
        	
        	// Under the limit, the search sprite reads the visible field's text first, closes the
        	// field, and searches only for non-empty text.
        	if(temsearch<3){
        		sp.PlaySound(sp.discard, 1);
        		// a field closed by back or enter already stored its text in m_Text
        		if (input != null && input.getVisibility() == View.VISIBLE) m_Text = input.getText().toString();
        		closeEditText();
        		if(m_Text != null && !m_Text.equals("")) callServer();
        	}
        }else if (btok.positionOriginalDraw.x - btok.width / 2 <= l.x
                && (btok.positionOriginalDraw.x + btok.width / 2) >= l.x
                && (btok.positionOriginalDraw.y + btok.height / 2) >= l.y
                && (btok.positionOriginalDraw.y - btok.height / 2) <= l.y && btok.visible) {
        	sp.PlaySound(sp.discard, 1);
        	
        	// Nothing is sent when there is no found ID or the ID is the player's own, but the
        	// scene still closes below.
        	if (!ptmp.PlayerID.equals("") && !ptmp.PlayerID.equals(obj.player_id)) {

                // The request runs on a worker thread because Android forbids network calls on the
                // main thread.
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            // Form-style body carrying the local player's ID and the ID to add.
                            String _m_Text = String.format("PlayerID=%s&AddPlayerID=%s",
                                                            obj.player_id, ptmp.PlayerID);
                            Log.d("asdasd", String.format("chat:%s", _m_Text));

                            PlayerInfo tmp = new PlayerInfo();
                            tmp.getData(String.format("http://%s/ServerPlayer.asmx/ZAddFriend", obj.server_playerinfo), _m_Text);
                           
                           // The reply replaces obj.myInfo only when it carries a non-blank
                           // PlayerID, and isNewMyInfo is raised to signal that change.
                           if(tmp.PlayerID!=null && !tmp.PlayerID.trim().equals("")){
                        	   	obj.isNewMyInfo = true;
                                obj.myInfo = tmp;
                           }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).start();

            }
            
        	// The scene closes right away without waiting for the add request to finish.
        	callback.callbackCall();// callback

        }else if (btcancel.positionOriginalDraw.x - btcancel.width / 2 <= l.x
                && (btcancel.positionOriginalDraw.x + btcancel.width / 2) >= l.x
                && (btcancel.positionOriginalDraw.y + btcancel.height / 2) >= l.y
                && (btcancel.positionOriginalDraw.y - btcancel.height / 2) <= l.y && btcancel.visible) {
        	sp.PlaySound(sp.discard, 1);
        	callback.callbackCall();// callback

        }else if (btdel.positionOriginalDraw.x - btdel.width / 2 <= l.x
                && (btdel.positionOriginalDraw.x + btdel.width / 2) >= l.x
                && (btdel.positionOriginalDraw.y + btdel.height / 2) >= l.y
                && (btdel.positionOriginalDraw.y - btdel.height / 2) <= l.y && btdel.visible) {
        	sp.PlaySound(sp.discard, 1);
        	
        	 // Unlike add, delete closes the scene only after the server replies with valid data,
        	 // and that callback runs on the worker thread.
        	 if (!ptmp.PlayerID.equals("") && !ptmp.PlayerID.equals(obj.player_id)) {

                 new Thread(new Runnable() {

                     public void run() {
                         try {
                             // Same request shape as add, with Type set to "del".
                             String _m_Text = String.format("PlayerID=%s&RePlayerID=%s&Type=%s",
                                     obj.player_id, ptmp.PlayerID,"del");
                             Log.d("asdasd", String.format("chat:%s", _m_Text));

                             PlayerInfo tmp = new PlayerInfo();
                             tmp.getData(String.format("http://%s/ServerPlayer.asmx/ZReFriend", obj.server_playerinfo), _m_Text);
                            
                            if(tmp.PlayerID!=null && !tmp.PlayerID.trim().equals("")){
                         	   	obj.isNewMyInfo = true;
                                 obj.myInfo = tmp;
                                 // Set to -1 together with the replaced info after a confirmed
                                 // delete.
                                 obj.get_updatetimemyFrinedInfo_server = -1;
                                if(callback!=null) callback.callbackCall();// callback

                            }
                            
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }

                 }).start();
        	 }
        }
    }
    
    /**
     * Passes through to the base scene with no extra handling.
     */
    public void touchesMoved(Vector2 l,PointF windows){
    	super.touchesMoved(l,windows);
    	
    }
    
    /**
     * Passes through to the base scene with no extra handling.
     */
    public void touchesEnded(Vector2 l,PointF windows){
    	super.touchesEnded(l,windows);
    	
    }

    /**
     * Clears the field, hides it, dismisses the keyboard and reapplies the activity's uiOptions.
     * It does nothing if the field was never created. Because it erases the text, callers must
     * read the text first.
     */
    public void closeEditText(){
        if (input != null) {

            input.setText("");
            input.setVisibility(View.INVISIBLE);
            input.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) ((Run) obj.context).getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            ((Run) obj.context).getWindow().getDecorView().setSystemUiVisibility(((Run) obj.context).uiOptions);
        }
    }
    
	/**
	 * Hides the previous result sprites at once on the calling thread, then does the lookup on a
	 * worker thread. Empty text starts no thread and does not count toward the limit.
	 */
	public void callServer() {

		pic.visible = false;
		btok.visible = btcancel.visible = btdel.visible = false;

		if (!m_Text.equals("")) {
			new Thread(new Runnable() {
				public void run() {
					try {
						ptmp = new PlayerInfo();
                        // Request body is playerid followed by the raw search text.
                        String _m_Text = String.format("playerid=%s",m_Text);
                            ptmp.getDataFromUrl(String.format("http://%s/ServerPlayer.asmx/ZCheckPlayerInfo", obj.server_playerinfo), _m_Text);
                            Log.w("aaaa", "bbbb");
						// A null ID counts as a failed search: the counter rises and the not-found
						// message appears.
						if(ptmp.PlayerID ==null){
							
			             	temsearch ++;
				         	bgloading.visible = false;
				         	txtname.visible = true;
			             	
			             	return;
						}
						
		         		// A non-blank ID counts as a successful lookup, and the searched text
		         		// stays shown in the label.
		         		if(!ptmp.PlayerID.trim().equals("")){
		         			
			             	temsearch ++;
		         			txtSearch.setWithTextureWH(obj.LoadTextureFromText(m_Text,"Courier-Bold",64,Color.BLACK),0,0.15);

		         			// IDs starting with "dh" use a bundled picture chosen by their last
		         			// character; for example "dh123" loads Guest50_3.png. Any other ID
		         			// loads a 50-pixel remote profile picture stored under the ID plus
		         			// ".png".
		         			if(ptmp.PlayerID.startsWith("dh")){
		                 		String numhead = ptmp.PlayerID.substring(ptmp.PlayerID.length()-1);
		                 		pic.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest50_%s.png",numhead)), 0f, 0.8);
		                 		pic.visible = true;
		                 	}else{
		                 		pic.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50",ptmp.PlayerID), ptmp.PlayerID+".png"),0,0.8);
		                 		pic.visible = true;
		                 	}
		         			
				         	bgloading.visible = false;
				         	
				         	btok.visible = true;
				        	btcancel.visible = true;
				        	
				        	// bfmy marks an ID already in the friend list with any status, or one
				        	// equal to a tournament event ID. bfmyok marks a friend entry whose
				        	// status is "ok".
				        	Boolean bfmy =false;
				        	Boolean bfmyok =false;
				        	
				        	for(FriendData f : obj.myInfo.friends){
				        		if(f.PlayerID.equals(ptmp.PlayerID)){
				        			bfmy=true;
				        			if(f.Status.equals("ok")){
				        				bfmyok=true;
				        			}
				        			break;
				        		}
				        	}
				        	
				        	
				        	for(Tournaments t : (ArrayList<Tournaments>) (ArrayList) obj.myFrinedInfo.tournevent){
				        		if(t.tourneventid.equals(ptmp.PlayerID)){
				        			bfmy=true;
				        			break;
				        		}
				        	}
				        	
				        	// Example outcomes: an unknown ID shows add and reject. A listed entry
				        	// that is not "ok" shows none of the three buttons. An "ok" friend
				        	// shows only delete.
				        	btok.visible = !bfmy;
				        	btcancel.visible = !bfmy;
				        	btdel.visible = bfmyok;
				        	
		         		}else{
		         			// A blank ID takes the same failure path as a null one.
		         			temsearch ++;
			             	bgloading.visible = false;
			             	txtname.visible = true;
			             	
		         		}

					} catch (Exception e) {
						// An exception here leaves the counter unchanged, so it does not count
						// toward the limit.
						e.printStackTrace();
					}
				}
			}).start();
		}

	}
    
}

/*
 * Keeps one shared, process-wide store of session, player, server and display state, and turns
 * text, asset images, downloaded images or bitmaps into TextureInfo objects. Every texture loader
 * checks whether the calling thread's name starts with glThreadName: if it does, it creates a GL
 * texture through gl10, sets filters, stretches the bitmap to power-of-two sizes when
 * mSupportsNPOT is false, uploads and recycles it; otherwise it leaves the bitmap in
 * TextureInfo.image. The asset and URL loaders cache GL-uploaded results in texture_card_all by
 * name, and the URL loader also records each name's last use time through StempImg. chkCondition
 * tests comma-separated clauses against counters in myInfo.
 */
package GameClass;

import Util.TextureInfo;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES10;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameData {
	
	/**
	 * Created once when the class loads; getInstance always returns this same object, so every
	 * public field below is shared by all callers, whatever thread they run on.
	 */
	private static GameData instance = new GameData();
	
	/**
	 * Used by the loaders only on their GL-thread branch, so it must be set before any load that
	 * runs on that thread.
	 */
	public GL10 gl10;
	
	public boolean isClicked = false;
	
	public String player_name;
	public String player_id;
	public String player_id_play;
    public String game_id;
	public String city_id;
	public String PrivateOwner_PlayerID;
	public String scenetouche;
	public int player_step;
	public String player_type;
	public double player_play_time;
	public boolean waitload;
	public int my_sitposition;
	public boolean isPrivete = false;
    public int gameloop_lr;
    public String loop_name;
    public boolean isChating = false;
	
	public int login_status = 0;
	public int facebookLogin_Status = 0;
	public int fbCountProcess = 0;
	public int fbCountError = 0;
	
	public boolean isUserUDP = false;
	public boolean player_login = false;
	public boolean isCanUserUDP = false;
	
	public List showcards_brain = new ArrayList();
	public List showcards = new ArrayList();
	public List hidecards = new ArrayList();
	public List cardbornall = new ArrayList();
    
    public PlayerInfo myInfo;
    public ArrayList<PlayerOnline> playerOnlines;
	public JSONArray friends;
	
	public Context context;
    public TextureInfo texture_card;
    public TextureInfo texture_cardhide;
    public HashMap<String, TextureInfo> texture_card_all; //for collect card and reuse
    
    public String server_gateway;
    public String server_gamerun;
    public String server_playerinfo;
    public String server_noti;
    public String server_url_stk;

    public boolean isSound = false;
    public boolean isSoundEffect = false;

    public boolean isShowNews = false;
    public boolean isLoadRate = false;

    public TournEventInfo PlayerRankingAll;
    public TournEventInfo myFrinedInfo;
    public TournEventInfo myTourInfo;
    public String TournamentUpdateTime;

    public boolean isDelTourEvent = false;
    public NewsInfo myNewsInfo;

    public String UUIDBuyItem;

    public int activefri;

    public int headcard;
    public int VERSION;
    
    public String gamestatus;
    
    /**
     * When false, every loader sets CLAMP_TO_EDGE wrapping and stretches non-power-of-two bitmaps
     * up to the next power of two before upload.
     */
    public boolean mSupportsNPOT;

    public double get_updatetimemyFrinedInfo_server = 0;
    public double get_updatetimetotalranking_server = 0;
    public double get_updatetimetourevent_server = 0;
    public double get_updateonline_server = 0;
    
    public boolean isNewmyFrinedInfo = false;
    public boolean isNewMyInfo = false;
    public boolean isNewMyTourInfo = false;
    public boolean isNewPlayerRankingAll = false;
    public boolean isNewplayerOnline = false;
    public boolean isNewPromotionInfo = false;
    
    /**
     * Prefix compared with Thread.currentThread().getName() in every loader to choose between an
     * immediate GL upload and keeping the bitmap for later.
     */
    public String glThreadName = "";
    
    public boolean isLoginLoadOne = false;
 
    /**
     * The instance exists from class load, so this never returns null and needs no lazy creation.
     */
    public static GameData getInstance() {
        return instance;
    }
    
    
    /**
     * Renders the text with drawTextToBitmap, then uploads it or keeps the bitmap, like the image
     * loaders; it never reads or fills texture_card_all, so each call makes a new texture. Returns
     * null when the bitmap is null or any step throws.
     */
    public TextureInfo LoadTextureFromText(String text, String source, float fontsize, int color) { 

        Bitmap image = null;
        TextureInfo texture = null;        
        
        try {
            texture = new TextureInfo();
            GameData gamedata = GameData.getInstance();
            GL10 gl = gamedata.gl10;
            
            // The font size is halved inside drawTextToBitmap, so fontsize 40 draws 20-pixel text.
            image = drawTextToBitmap(text, fontsize, color);	

            if (image != null) 
            {
                // The size is read before any power-of-two stretch, so a 100x30 text image
                // uploaded as 128x32 still reports 100x30.
                texture.width = image.getWidth();
                texture.height = image.getHeight();
                
                Thread currentThread = Thread.currentThread();
                String threadName = currentThread.getName();
            	// GL calls only work on the thread that owns the GL context, so only threads whose
            	// names start with glThreadName upload here.
            	if (threadName.startsWith(gamedata.glThreadName)) {
                    gl.glGenTextures(1, texture.textures, 0);      
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textures[0]);
                    
                    // Minification uses nearest sampling and magnification uses linear filtering,
                    // the same settings every loader here applies.
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                    
                    // Without NPOT support, wrapping is clamped and any side that is not a power
                    // of two is stretched, not padded, so the picture fills the larger texture.
                    if (!gamedata.mSupportsNPOT) {
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

                        // Example: a 100x30 bitmap fails both checks and becomes 128x32; a 64x32
                        // bitmap passes and is uploaded unchanged.
                        if (!isPowerOfTwo(image.getWidth()) || !isPowerOfTwo(image.getHeight())) {
                            int width = calculateUpperPowerOfTwo(image.getWidth());
                            int height = calculateUpperPowerOfTwo(image.getHeight());
                            Log.i("xJack", "Texture has no power of two dimesions " + image.getWidth() + "x" + image.getHeight()
                                    + " adjusting to " + width + "x" + height);
                            image = Bitmap.createScaledBitmap(image, width, height, false);
                        }
                    }
                    
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
                    // GLUtils.texImage2D has copied the pixels into the texture, so the bitmap is
                    // freed here and must not be drawn again.
                    image.recycle();
                    
                    Log.d("Textures 1", String.format("x:%d", (Integer)texture.textures[0]));
                    
            	} else {
            		// Off the GL thread nothing is uploaded and texture.textures is left as
            		// TextureInfo created it; the caller gets the unrecycled bitmap for a later
            		// upload.
            		texture.image = image;
                }
                return texture;
            }	   
		}catch(Exception e) {
			// Every exception in this method ends here, including a failed bitmap creation, and
			// the caller receives null.
			Log.d("Textures 1", String.format("xx:%d", 123));
			return null;
		}

		return null;   	
	}

	/**
	 * Returns a bitmap just large enough for one line of text: the width is the measured advance
	 * and the height is ascent plus descent, both rounded to whole pixels.
	 */
	public Bitmap drawTextToBitmap(String gText, float fontsize, int color) {
	        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        paint.setColor(color);
	        // Half the requested size is used; a fontsize of 30 gives 15-pixel text.
	        paint.setTextSize(fontsize/2);
	        
	        paint.setTextAlign(Paint.Align.LEFT );
	        float baseline;
	        

	        // get text width
	        int width = (int) (paint.measureText(gText) + 0.5f); // round            
	        
	        // get text baseline
	        float ascent = -paint.ascent(); // ascent() is negative
	        // descent() is positive, the distance from the baseline down to the lowest glyph part,
	        // and it is added to the bitmap height.
	        float descent = paint.descent();
	        
	        // Placing the baseline at the rounded ascent puts the top of the tallest glyph at row
	        // 0. Example: ascent 14.6 gives baseline 15.
	        baseline = (int) (ascent + 0.5f); // round
	        // With baseline 15 and descent 4.2, the height is (int)(19.2 + 0.5) = 19. An empty
	        // string measures 0 wide, and Bitmap.createBitmap throws for a zero width, so
	        // LoadTextureFromText then returns null.
	        Bitmap bitmap = Bitmap.createBitmap(width, (int) (baseline + descent + 0.5f), Bitmap.Config.ARGB_8888);
        
	        Canvas canvas = new Canvas(bitmap);
	        // Text is drawn from x = 0 because the paint is left-aligned and the width was
	        // measured from that origin.
	        canvas.drawText(gText, 0, baseline, paint);
	        
	        return bitmap;
	}  
    
	/**
	 * x - 1 flips the lowest set bit and the bits below it, so the AND is zero only when at most
	 * one bit is set: 8 & 7 = 0 is true, 12 & 11 = 8 is false. 0 also returns true.
	 */
	static boolean isPowerOfTwo(int x) {
        return (x & (x - 1)) == 0;
	}

	/**
	 * Rounds n up to the nearest power of two; a value that is already a power of two comes back
	 * unchanged.
	 */
	static int calculateUpperPowerOfTwo(int n) {
        // Subtracting one first keeps exact powers unchanged: 64 becomes 63, which is filled to 63
        // and then 64 again.
        int i = n - 1;
        i |= i >>> 1;
        i |= i >>> 2;
        i |= i >>> 4;
        i |= i >>> 8;
        i |= i >>> 16;
        // Example: n = 100 gives i = 99 (binary 1100011); the shifts copy the top bit into every
        // lower bit, giving 127, and the result is 128. n = 0 gives i = -1, all bits set, so the
        // result is 0.
        return i + 1;
	}

	/**
	 * Builds directory/name but throws IOException unless the canonical path stays inside the
	 * directory, so a name such as "../x.png" is rejected.
	 */
	private static File fileInDirectory(File directory, String name) throws IOException {
		File file = new File(directory, name);
		// The separator is added so that a sibling directory whose name merely starts with the
		// same text does not pass the prefix check.
		String base = directory.getCanonicalPath() + File.separator;
		// Canonical paths resolve ".." parts and symbolic links before comparing, so the check
		// applies to where the file really is.
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Image name outside image directory: " + name);
		}
		return file;
	}
	
	/**
	 * Loads an image from the app's assets by name. A cached TextureInfo for the same name is
	 * returned as is, so all callers share one GL texture; new results are cached only when
	 * uploaded on the GL thread.
	 */
	public static TextureInfo LoadTextureImage(String imagename)
	{
        GameData gamedata = GameData.getInstance();
        
		// The cache map is created on first use by whichever loader runs first.
		if (gamedata.texture_card_all == null)
			gamedata.texture_card_all = new HashMap<String, TextureInfo>();
		
        // Cache hits skip decoding and GL work completely and return the same object each time.
        TextureInfo texturex = gamedata.texture_card_all.get(imagename);
        if(texturex!=null){
        	return texturex;
        }
        
        Bitmap image = null;
        TextureInfo texture = null;
		try 
		{
			texture = new TextureInfo();
			GL10 gl = gamedata.gl10;
			
			if (imagename != "") {
				
				try {
					// If the asset cannot be opened, the IOException is only logged and image
					// stays null, so the steps below run with no bitmap; if decodeStream returns
					// null, getWidth throws and the outer catch returns null.
					image = BitmapFactory.decodeStream(gamedata.context.getAssets().open(imagename));
					texture.width = image.getWidth();
					texture.height = image.getHeight();
				} catch (IOException e) {
					Log.d("Jack", imagename);
				}	
				
				Thread currentThread = Thread.currentThread();
				String threadName = currentThread.getName();
				// Only this branch stores the texture in the cache; a deferred result is not
				// cached, so a later call with the same name decodes the asset again.
				if (threadName.startsWith(gamedata.glThreadName)) {
					// This is the Open GL Thread
					gl.glGenTextures(1, texture.textures, 0); 

					gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textures[0]);

					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					
					if (!gamedata.mSupportsNPOT) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				
				        if (!isPowerOfTwo(image.getWidth()) || !isPowerOfTwo(image.getHeight())) {
				            int width = calculateUpperPowerOfTwo(image.getWidth());
				            int height = calculateUpperPowerOfTwo(image.getHeight());
				            Log.i("xJack", "Texture has no power of two dimesions " + image.getWidth() + "x" + image.getHeight()
				                    + " adjusting to " + width + "x" + height + "    --> "+imagename);
				            image = Bitmap.createScaledBitmap(image, width, height, false);
				        }
					}
					
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
					image.recycle();
					
					Log.d("Textures 1", String.format("x:%d", (Integer)texture.textures[0]));
					// Cached under the asset name, the same key the lookup at the top reads.
					gamedata.texture_card_all.put(imagename, texture);
					 
					
				}else {
					// All other threads: keep the bitmap in the texture info for a later upload
					texture.image = image;
					// Only the deferred branch records the name, together with the bitmap, on the
					// TextureInfo.
					texture.imagename = imagename;
					Log.d("xJack2", "bitmap no recycle");
				}
				
			}	   		
		} catch(Exception e) {
			// Any unexpected exception, including a null bitmap reaching the GL calls, is logged
			// with the name and turns into a null result.
			Log.d("Jack2", imagename);
			return null;
		};

		return texture;
	}

	/**
	 * imageUrl is the remote address to download. fileName is the cache key and also the file name
	 * inside the private imageDir. Lookup order: memory cache, local file, then download to that
	 * file followed by a second decode.
	 */
	public TextureInfo LoadTextureUrl(String imageUrl, String fileName)
	{
		// Records the use time of fileName before the cache lookup, so cached hits are recorded too.
		StempImg(fileName);
		
		// Uses the singleton even though this is an instance method, so the cache is the same one
		// the static loaders use.
		GameData gamedata = GameData.getInstance();
		
		if (gamedata.texture_card_all == null)
			gamedata.texture_card_all = new HashMap<String, TextureInfo>();
		
        // The cache key is fileName, not imageUrl, so two different addresses given the same
        // fileName share one texture.
        TextureInfo texturex = gamedata.texture_card_all.get(fileName);
        if(texturex!=null) return texturex;
        
        Bitmap image = null;
        TextureInfo texture = null;
		try 
		{
			texture = new TextureInfo();
			GL10 gl = gamedata.gl10;
			
			// An empty imageUrl skips all loading and returns a fresh TextureInfo with no bitmap
			// and no GL texture, not null.
			if (!imageUrl.equals("")) {
     			try 
              {
             ContextWrapper cw = new ContextWrapper(gamedata.context);
             File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
             
          Log.i("Local filename:", ""+fileName);  
          // A fileName that resolves outside imageDir makes fileInDirectory throw; the catch only
          // logs it, image stays null and the download path runs next.
          File myImageFile = fileInDirectory(directory, fileName);     
           image=BitmapFactory.decodeFile(myImageFile.getAbsolutePath());
				} catch (Exception e) {
					Log.d("Jack", fileName);
				}	
	       
     			
     	      // A decodable local file means no network access; otherwise the image is downloaded
     	      // and then decoded from the saved file.
     	      if(image!=null){
     	    	 
     				texture.width = image.getWidth();
 					texture.height = image.getHeight();
     	      }else{
               	// the first argument is the address of the image to download
               	try {
               		// The network work runs on the calling thread, and the method does not return
               		// until the whole body has been read.
               		URL myFileUrl =new URL(imageUrl);
               		URLConnection conn = myFileUrl.openConnection();

                     ContextWrapper cw = new ContextWrapper(gamedata.context);
                     File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                     
                    // Create a file to save the image   
                  Log.i("Local filename:", ""+fileName);
                             
                              // The same path check as the local read, so a download can only be
                              // written inside imageDir.
                              File saveLocation = fileInDirectory(directory, fileName);     
                              
                             
                              if(saveLocation.createNewFile()){     
                                  saveLocation.createNewFile();     
                              }     
                              
                      FileOutputStream fos = new FileOutputStream(saveLocation);  
               		
                      InputStream is = conn.getInputStream();     

             		// Used only in the progress log; URLConnection reports -1 when the server
             		// sends no length.
             		int fileLength = conn.getContentLength();
                    byte[] buffer = new byte[1024];     
                     int len1 = 0,total = 0;    

                    // Copies in 1024-byte chunks straight into the file until read returns -1 at
                    // the end of the stream.
                    while ((len1 = is.read(buffer)) > 0) {     
                    	fos.write(buffer,0, len1);
                    	 
                    	total += len1;
						Log.i("Progress:","downloadedSize:"+total+"totalSize:"+ fileLength) ;
                    }     
                    fos.close();     
                    is.close();
               		
               	} catch (MalformedURLException e) {      
            		e.printStackTrace();
            	} catch (IOException e) {   
               	    e.printStackTrace();
               	}

                 // The image is decoded from the saved file instead of the network stream, so the
                 // file on disk is the only source of the bitmap; a partial or non-image download
                 // decodes to null.
                 try {
                     ContextWrapper cw = new ContextWrapper(gamedata.context);
                     File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                     
                 Log.i("Local filename:", ""+fileName);  
                 File myImageFile  = fileInDirectory(directory, fileName);     
                    
                    image=BitmapFactory.decodeFile(myImageFile.getAbsolutePath());
                 } catch (Exception e) {
       				Log.d("Jack", fileName);
       			}	
          				
                 // When the second decode also fails, width and height stay as TextureInfo set
                 // them and the code below runs with a null bitmap, which the outer catch turns
                 // into null on the GL thread.
                 if(image!=null){
        				texture.width = image.getWidth();
    					texture.height = image.getHeight();
                 }
     	    	  
     	      }
				
				Thread currentThread = Thread.currentThread();
				String threadName = currentThread.getName();
				// As in LoadTextureImage, only a GL-thread upload is cached; a deferred result is
				// fetched from disk again on the next call.
				if (threadName.startsWith(gamedata.glThreadName)) {
					// This is the Open GL Thread
					gl.glGenTextures(1, texture.textures, 0); 

					gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textures[0]);

					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					
					if (!gamedata.mSupportsNPOT) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				
				        if (!isPowerOfTwo(image.getWidth()) || !isPowerOfTwo(image.getHeight())) {
				            int width = calculateUpperPowerOfTwo(image.getWidth());
				            int height = calculateUpperPowerOfTwo(image.getHeight());
				            Log.i("xJack", "Texture has no power of two dimesions " + image.getWidth() + "x" + image.getHeight()
				                    + " adjusting to " + width + "x" + height);
				            image = Bitmap.createScaledBitmap(image, width, height, false);
				        }
					}
					
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
					image.recycle();
					
					Log.d("Textures 1", String.format("x:%d", (Integer)texture.textures[0]));
					// Cached under fileName, the same key the lookup above uses.
					gamedata.texture_card_all.put(fileName, texture);
					 
					
				}else {
					// All other threads: keep the bitmap in the texture info for a later upload
					texture.image = image;
				}
				
			}	   		
		} catch(Exception e) {
			return null;
		};

		return texture;
	}	
	
    /**
     * Wraps a bitmap the caller already has, with no cache lookup or store. On the GL thread the
     * bitmap that gets uploaded is recycled afterwards.
     */
    public static TextureInfo LoadTextureImage(Bitmap image) { 

        TextureInfo texture = null;  
		try 
		{
			texture = new TextureInfo();
			GameData gamedata = GameData.getInstance();
			GL10 gl = gamedata.gl10;
			
			// A null bitmap skips everything and returns an empty TextureInfo, not null.
			if (image != null) {
				
				try {
					texture.width = image.getWidth();
					texture.height = image.getHeight();
				} catch (Exception e) {
				}	
				
				Thread currentThread = Thread.currentThread();
				String threadName = currentThread.getName();
				if (threadName.startsWith(gamedata.glThreadName)) {
					// This is the Open GL Thread
					gl.glGenTextures(1, texture.textures, 0); 

					gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textures[0]);

					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					
					if (!gamedata.mSupportsNPOT) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				
				        if (!isPowerOfTwo(image.getWidth()) || !isPowerOfTwo(image.getHeight())) {
				            int width = calculateUpperPowerOfTwo(image.getWidth());
				            int height = calculateUpperPowerOfTwo(image.getHeight());
				            Log.i("xJack", "Texture has no power of two dimesions " + image.getWidth() + "x" + image.getHeight()
				                    + " adjusting to " + width + "x" + height);
				            image = Bitmap.createScaledBitmap(image, width, height, false);
				        }
					}
					
					// When stretching happened, image now points at the scaled copy, so only that
					// copy is recycled below and the caller's original bitmap stays usable;
					// without stretching the caller's own bitmap is recycled.
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
					image.recycle();
					
					Log.d("Textures 1", String.format("x:%d", (Integer)texture.textures[0]));
					
				}else {
					// All other threads: keep the bitmap in the texture info for a later upload
					texture.image = image;
					Log.d("xJack2", "bitmap no recycle");
				}
				
			}	   		
		} catch(Exception e) {
			return null;
		};

		return texture;
	}
	
	/**
	 * Same asset loading as LoadTextureImage but with no cache lookup or store, so each call
	 * decodes the asset again and, on the GL thread, creates a new texture; it also reports GL
	 * errors after the upload.
	 */
	public static TextureInfo LoadTextureImageOnce(String imagename)
	{
        Bitmap image = null;
        TextureInfo texture = null;
        try{
        
			texture = new TextureInfo();
			GameData gamedata = GameData.getInstance();
			GL10 gl = gamedata.gl10;
			
			if (imagename != "") {
				
				try {
					// An IOException is only logged; a missing asset leaves image null and the
					// later steps run without a bitmap.
					image = BitmapFactory.decodeStream(gamedata.context.getAssets().open(imagename));
					texture.width = image.getWidth();
					texture.height = image.getHeight();
				} catch (IOException e) {
					Log.d("xJack", e.toString());
				}	
				
				Thread currentThread = Thread.currentThread();
				String threadName = currentThread.getName();
				if (threadName.startsWith(gamedata.glThreadName)) {
					// This is the Open GL Thread
					gl.glGenTextures(1, texture.textures, 0); 

					gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textures[0]);

					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					
					if (!gamedata.mSupportsNPOT) {
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				
				        if (!isPowerOfTwo(image.getWidth()) || !isPowerOfTwo(image.getHeight())) {
				            int width = calculateUpperPowerOfTwo(image.getWidth());
				            int height = calculateUpperPowerOfTwo(image.getHeight());
				            Log.i("xJack", "Texture has no power of two dimesions " + image.getWidth() + "x" + image.getHeight()
				                    + " adjusting to " + width + "x" + height);
				            image = Bitmap.createScaledBitmap(image, width, height, false);
				        }
					}
					
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
					image.recycle();
					
					Log.d("xJack", String.format("x:%d", (Integer)texture.textures[0]));
					
					int error;
					// GL keeps several error flags and glGetError returns and clears one per call,
					// so the loop runs until GL_NO_ERROR and logs each one.
					while((error = GLES10.glGetError()) != GLES10.GL_NO_ERROR){
				         Log.e("xJack", GLU.gluErrorString(error));
					}
					
				}else {
					// All other threads: keep the bitmap in the texture info for a later upload
					texture.image = image;
					Log.d("xJack2", "bitmap no recycle");
				}
				
			}	   		
		} catch(Exception e) {
			Log.d("xJack", e.toString());
			return null;
		};

		return texture;
	}	
    
    
    // each clause is name:operator:value:joiner, the joiner (&& or ||) links the clause to the next one
    public boolean chkCondition(String condition){
    	// replace removes every occurrence of "view=all," so it never counts as a clause.
    	if(condition.indexOf("view=all,")>=0)condition = condition.replace("view=all,", "");
    	// Example: "countbuygolds:>=:5:&&,dateloginagodays:<=:3:||" gives two clauses, each split
    	// later into field, operator, value and joiner.
    	String arraycondition[]  = condition.split(",");
    	// Holds the joiner from the previous clause; it is empty before the first clause, so that
    	// clause sets the result directly.
    	String then = "";
    	// An empty condition, or one with no recognised clause, leaves this true.
    	boolean isSuccess = true;
    	for (String formwhere : arraycondition) {
    		// The field is chosen by searching the whole clause text, testing the names in this
    		// order; a clause that matches none, or has fewer than four parts, is skipped and the
    		// result is left as it was.
    		if(formwhere.indexOf("countbuygolds")>=0){
    			String formwheres[] = formwhere.split(":");
    			// Operators other than >=, <= and == leave isPass true. A non-numeric value makes
    			// Long.parseLong throw NumberFormatException, which this method does not catch;
    			// myInfo must be set.
    			if(formwheres.length > 3){
    				String condition_A  = formwheres[1];
    				String data_A  = formwheres[2];
    				boolean isPass = true;
    				if(condition_A.equals(">=")){
    					if(myInfo.countbuygolds < Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("<=")){
    					if(myInfo.countbuygolds > Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("==")){
    					if(myInfo.countbuygolds != Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}
    				// Clauses combine strictly left to right with no precedence: a && b || c is
    				// evaluated as (a && b) || c.
    				if(then.equals("&&")){
    					if(isSuccess == true && isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else if(then.equals("||")){
    					if(isSuccess == true || isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else{
    					isSuccess = isPass;
    				}
    				// The joiner is stored for the next clause, so the joiner on the last clause
    				// has no effect.
    				then = formwheres[3];
    			}
    		}else if(formwhere.indexOf("countbuychips")>=0){
    			String formwheres[] = formwhere.split(":");
    			if(formwheres.length > 3){
    				String condition_A  = formwheres[1];
    				String data_A  = formwheres[2];
    				boolean isPass = true;
    				if(condition_A.equals(">=")){
    					if(myInfo.countbuychips < Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("<=")){
    					if(myInfo.countbuychips > Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("==")){
    					if(myInfo.countbuychips != Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}
    				if(then.equals("&&")){
    					if(isSuccess == true && isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else if(then.equals("||")){
    					if(isSuccess == true || isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else{
    					isSuccess = isPass;
    				}
    				then = formwheres[3];
    			}
    			
    		}else if(formwhere.indexOf("datebuygoldsagodays")>=0){
    			String formwheres[] = formwhere.split(":");
    			if(formwheres.length > 3){
    				String condition_A  = formwheres[1];
    				String data_A  = formwheres[2];
    				boolean isPass = true;
    				if(condition_A.equals(">=")){
    					if(myInfo.datebuygoldsagodays < Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("<=")){
    					if(myInfo.datebuygoldsagodays > Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("==")){
    					if(myInfo.datebuygoldsagodays != Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}
    				if(then.equals("&&")){
    					if(isSuccess == true && isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else if(then.equals("||")){
    					if(isSuccess == true || isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else{
    					isSuccess = isPass;
    				}
    				then = formwheres[3];
    			}
    			
    		}else if(formwhere.indexOf("datebuychipsagodays")>=0){
    			String formwheres[] = formwhere.split(":");
    			if(formwheres.length > 3){
    				String condition_A  = formwheres[1];
    				String data_A  = formwheres[2];
    				boolean isPass = true;
    				if(condition_A.equals(">=")){
    					if(myInfo.datebuychipsagodays < Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("<=")){
    					if(myInfo.datebuychipsagodays > Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("==")){
    					if(myInfo.datebuychipsagodays != Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}
    				if(then.equals("&&")){
    					if(isSuccess == true && isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else if(then.equals("||")){
    					if(isSuccess == true || isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else{
    					isSuccess = isPass;
    				}
    				then = formwheres[3];
    			}
    			
    		}else if(formwhere.indexOf("dateloginagodays")>=0){
    			String formwheres[] = formwhere.split(":");
    			if(formwheres.length > 3){
    				String condition_A  = formwheres[1];
    				String data_A  = formwheres[2];
    				boolean isPass = true;
    				if(condition_A.equals(">=")){
    					if(myInfo.dateloginagodays < Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("<=")){
    					if(myInfo.dateloginagodays > Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("==")){
    					if(myInfo.dateloginagodays != Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}
    				if(then.equals("&&")){
    					if(isSuccess == true && isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else if(then.equals("||")){
    					if(isSuccess == true || isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else{
    					isSuccess = isPass;
    				}
    				then = formwheres[3];
    			}
    			
    		}else if(formwhere.indexOf("datedatalastupdateagodays")>=0){
    			String formwheres[] = formwhere.split(":");
    			if(formwheres.length > 3){
    				String condition_A  = formwheres[1];
    				String data_A  = formwheres[2];
    				boolean isPass = true;
    				if(condition_A.equals(">=")){
    					if(myInfo.datedatalastupdateagodays < Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("<=")){
    					if(myInfo.datedatalastupdateagodays > Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}else if(condition_A.equals("==")){
    					if(myInfo.datedatalastupdateagodays != Long.parseLong(data_A)){
    						isPass = false;
    					}
    				}
    				if(then.equals("&&")){
    					if(isSuccess == true && isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else if(then.equals("||")){
    					if(isSuccess == true || isPass == true){
    						isSuccess = true;
    					}else{
    						isSuccess = false;
    					}
    				}else{
    					isSuccess = isPass;
    				}
    				then = formwheres[3];
    			}
    			
    		}
		}

    	// Example: with countbuygolds 7 and dateloginagodays 10, the sample condition gives true
    	// for the first clause, then true && false = false.
    	return isSuccess;
    }
    
    // stores the last use time of each image name in the shared preferences
    void StempImg(String url){
    	 // The time stored is milliseconds since the epoch, taken once so every matching entry
    	 // gets the same value.
    	 Date time = new Date();
    	 
    	 JSONArray listData = new JSONArray();
    	 
    	 // get Data
    	 SharedPreferences prefs =  context.getSharedPreferences("DataImage", Context.MODE_PRIVATE);
    	// The list is one JSON array string of objects with name and time fields; before anything
    	// is stored the default "" is returned.
    	String strJson = prefs.getString("listDataImage", "");

    	 try {
			// Parsing "" or a damaged string throws JSONException; after the trace is printed,
			// listData stays an empty array, so a new list is written in its place.
			listData = new JSONArray(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	 
    	 Log.d("success gamedata", 
				listData.toString()
				);
    	 
    	 boolean isAdd = false;
    	 for(int i = 0 ; i < listData.length() ;i++){
    		 try {
				JSONObject subdata = listData.getJSONObject(i);
				
				String name = subdata.getString("name");
				
				// Every entry with this name is updated, so duplicates already in the list all get
				// the new time and no new entry is added.
				if(name.equals(url)){
					subdata.put("time",time.getTime());
					isAdd = true;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	 }
    	 
    	 // Names not yet in the list are appended with the current time, so the list grows by one
    	 // entry for each new name.
    	 if(isAdd == false){
    		  JSONObject stemp = new JSONObject();
    		  try {
      			 stemp.put("name",url);
      			 stemp.put("time",time.getTime());
   				} catch (JSONException e) {
   					e.printStackTrace();
   				}
    		  
    		 listData.put(stemp);
    	 }
    	 
    	 // The whole array is written back on every call, including each cache hit in
    	 // LoadTextureUrl, so each lookup reads and rewrites this preference.
    	 SharedPreferences.Editor editor = context.getSharedPreferences("DataImage", Context.MODE_PRIVATE).edit();
    		editor.putString("listDataImage", listData.toString());
    		  
    		  // commit writes synchronously on the calling thread before returning, unlike apply.
    		  editor.commit();
    	 
    }
}

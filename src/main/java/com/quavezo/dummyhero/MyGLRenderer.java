/*
 * Drives a game's OpenGL ES frame loop and seeds the shared GameData singleton. The constructor
 * loads sounds and resets GameData to its start-up values. Surface creation and size changes set
 * GL state and a fixed orthographic view. Each frame measures elapsed seconds, reads
 * GameData.loop_name to pick the current scene held in fields on the host activity (cast to Run),
 * builds it on first use, updates and renders it, and frees every other scene. MyGLView writes the
 * public touch fields from its touch handler.
 */
package com.quavezo.dummyhero;

import GameClass.GameData;
import GameClass.NewsInfo;
import GameClass.PlayerInfo;
import GameClass.SoundPlay;
import GameClass.TournEventInfo;

import GameScene.Loading;
import GameScene.Lobby;
import GameScene.Login;
import GameScene.Play;
import GameScene.ShowLogo;

import Util.Vector2;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;

import java.util.Date;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {

	/**
	 * Wall-clock time of the previous frame; null until the first frame, so that frame gets an
	 * elapsed time of zero.
	 */
	Date lastRun;
	Thread thread = null;
	Context context;
	GameData obj;
	SoundPlay sp;
	/**
	 * Width divided by height from the last onSurfaceChanged, e.g. 1920x1080 gives about 1.78.
	 */
	float xaspect;
	
	/**
	 * Touch fields are public so MyGLView.onTouchEvent can write them; gettouchvec holds the scene
	 * position of the last ACTION_DOWN.
	 */
	public Vector2 gettouchvec;
	public PointF getpointf;
	public boolean istouchone;
	public int touchAction;
	
	/**
	 * Loading sounds and filling GameData here means both are in place before the GL thread calls
	 * any other method; loop_name starts at "showlogo", the first scene onDrawFrame builds.
	 */
	public MyGLRenderer(Context context) {
		this.context = context;
		lastRun = null;
		
		sp = SoundPlay.getInstance() ;
		sp.initSounds(this.context);
		sp.LoadAllSound();
		
		obj = GameData.getInstance() ;
		obj.player_id = "";
		obj.loop_name = "showlogo";
		obj.isSoundEffect = true;
		obj.isSound = true;
		
		// The gateway host can be overridden through the server.gateway system property; otherwise
		// the default is used.
		obj.server_gateway = System.getProperty("server.gateway", "gateway.game.example");
		obj.server_playerinfo = "-";
		obj.server_gamerun = "-" ;
		obj.server_url_stk = "stk.game.example" ;
		obj.server_noti = "noti.game.example";
				
		// Removing the hyphens from a random UUID leaves a 32-character hex string.
		obj.UUIDBuyItem = UUID.randomUUID().toString().replaceAll("-", "");
		obj.VERSION = 40500 ;
		
		obj.myInfo = new PlayerInfo() ;
		obj.myTourInfo = new TournEventInfo() ;
		obj.myFrinedInfo = new TournEventInfo() ;
		obj.TournamentUpdateTime = "0";
		obj.isNewMyInfo = false ;
		obj.isNewMyTourInfo = false ;
		obj.isNewmyFrinedInfo = false ;
		obj.isDelTourEvent = false ;
		obj.get_updatetimetourevent_server = -0.1 ;
		obj.get_updatetimemyFrinedInfo_server = -0.1 ;
		
		obj.isLoadRate = false ;
		
		obj.isShowNews = false ;
		obj.myNewsInfo = new NewsInfo() ;
		obj.isNewPromotionInfo = false ;
		
		obj.isCanUserUDP = false ;
		obj.isUserUDP = true ;
		
		gettouchvec = Vector2.Vector2Make(0.0, 0.0);
		getpointf = new PointF();
		getpointf.x = 0.0f;
		getpointf.y = 0.0f;
		
		istouchone = false;
		touchAction = 0;
		
		obj.waitload = true ;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// onSurfaceCreated runs each time the GL context is created, including after it is lost.
		// So the GL handle is republished, cached textures are dropped, and the scene fields are
		// nulled so onDrawFrame rebuilds every scene against the new context.
		obj.gl10 = gl ;
		
		if (obj.texture_card_all != null) obj.texture_card_all.clear();
		
		((Run)context).showlogo = null ;
		((Run)context).login = null ;
		((Run)context).lobby = null ;
		((Run)context).play = null ;
		((Run)context).loading = new Loading();
		
		// Enable texture mapping
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Set the background color to black ( rgba ).
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// Depth buffer setup.
		gl.glClearDepthf(1.0f);
		// Enables depth testing.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// The type of depth testing to do.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		// Really nice perspective calculations.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST);
		
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DITHER);	// The default is Enabled so we need to disable this, otherwise Images tend to smear.
		if( obj.glThreadName == "" )
    	{
    		obj.glThreadName = Thread.currentThread().getName() ;
    		if( obj.glThreadName.length() > 6 )
    		{
    			obj.glThreadName = obj.glThreadName.substring(0,5) ;
    		}
    	}
	
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		String testing_opengl11 = gl.glGetString(GL10.GL_EXTENSIONS);
		
		// Non-power-of-two texture support is read from the extension string on each surface
		// change.
		obj.mSupportsNPOT = testing_opengl11.indexOf("GL_OES_texture_npot") != -1;
		
		if( height == 0 ) height = 1; // To prevent divide by zero
	    float aspect = (float)width / height;
	    this.xaspect = aspect ;
	    // Define the viewable scene by setting up the viewport
	    gl.glMatrixMode(GL10.GL_PROJECTION); // set projection matrix
	    gl.glLoadIdentity(); // reset projection matrix
	    // The visible scene is always x from -3 to 3 and y from -2 to 2, whatever the aspect
	    // ratio, because the viewport below stretches it over the whole surface.
	    gl.glOrthof(-3.0f, 3.0f, -2.0f, 2.0f, 1.0f, -1.0f);
	    gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glLoadIdentity(); // reset
	    
	    gl.glViewport (0, 0, width, height);
	    gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA); // Set Alpha Blend Function
	    gl.glEnable(GL10.GL_BLEND);  
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Redraw background color
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
				// This clear colour is set after the clear, so it takes effect from the next
				// frame. The first frame clears to the black set in onSurfaceCreated; later frames
				// use a grey of 0.65.
				gl.glClearColor(165.75f/255f, 165.75f/255f, 165.75f/255f, 1.0f);
		        gl.glLoadIdentity();
		        
		        Date date = new Date();
				
				if (lastRun == null) {
					lastRun = date;
				}
				
				// Milliseconds since the previous frame, converted to seconds for the scene
				// updates, e.g. 16 ms gives d = 0.016.
				long elapsedTime = date.getTime() - lastRun.getTime();
				lastRun = date;
				float d = elapsedTime / 1000.0f;
				
				// First pass: a missing scene is built lazily, with the loading screen drawn in
				// the same frame, and is then updated with d. A loop_name matching no branch
				// updates and renders nothing, leaving only the cleared screen.
				if (obj.loop_name.equals("showlogo")){
					if (((Run)context).showlogo == null) {
						((Run)context).loading.render(gl); 
						((Run)context).showlogo = new ShowLogo(); 
					}
					((Run)context).showlogo.update(d);
				}
				else if (obj.loop_name.equals("login")){
					if (((Run)context).login == null) {
						((Run)context).loading.render(gl); 
						((Run)context).login = new Login(); 
					}
					((Run)context).login.update(d);
				}
				else if (obj.loop_name.equals("lobby")){
					if (((Run)context).lobby == null) { 
						((Run)context).loading.render(gl); 
						((Run)context).lobby = new Lobby(); 
					}
					((Run)context).lobby.update(d);
				}
				else if (obj.loop_name.equals("play")){
					if (((Run)context).play == null) { 
						((Run)context).loading.render(gl); 
						((Run)context).play = new Play(); 
					}
					((Run)context).play.update(d);
				}
				
				// Second pass: renders the active scene, or the loading screen if it is still
				// null, then deallocs and nulls the other three scenes. This keeps only the scene
				// named by loop_name alive, so changing loop_name elsewhere frees the old scene on
				// the next frame.
				if (obj.loop_name.equals("showlogo")){
					if (((Run)context).showlogo != null ) ((Run)context).showlogo.render(gl);
					else ((Run)context).loading.render(gl);
					if (((Run)context).login != null) {
						((Run)context).login.dealloc();
					}
					if (((Run)context).lobby != null) {
						((Run)context).lobby.dealloc();
					}
					if (((Run)context).play != null) {
						((Run)context).play.dealloc();
					}
					((Run)context).login = null;
					((Run)context).lobby = null;
					((Run)context).play = null;
				}
				else if(obj.loop_name.equals("login")){
					if (((Run)context).login != null) ((Run)context).login.render(gl);
					else ((Run)context).loading.render(gl);
					if (((Run)context).showlogo != null) {
						((Run)context).showlogo.dealloc();
					}
					if (((Run)context).lobby != null) {
						((Run)context).lobby.dealloc();
					}
					if (((Run)context).play != null) {
						((Run)context).play.dealloc();
					}
					((Run)context).showlogo = null;
					((Run)context).lobby = null;
					((Run)context).play = null;
				}
				else if (obj.loop_name.equals("lobby")){
					if (((Run)context).lobby != null) ((Run)context).lobby.render(gl);
					else ((Run)context).loading.render(gl);
					if (((Run)context).showlogo != null) {
						((Run)context).showlogo.dealloc();
					}
					if (((Run)context).login != null) {
						((Run)context).login.dealloc();
					}
					if (((Run)context).play != null) {
						((Run)context).play.dealloc();
					}
					((Run)context).showlogo = null;
					((Run)context).login = null;
					((Run)context).play = null;
				}
				else if (obj.loop_name.equals("play")){
					if (((Run)context).play != null) ((Run)context).play.render(gl);
					else ((Run)context).loading.render(gl);
					if (((Run)context).showlogo != null) {
						((Run)context).showlogo.dealloc();
					}
					if (((Run)context).login != null) {
						((Run)context).login.dealloc();
					}
					if (((Run)context).lobby != null) {
						((Run)context).lobby.dealloc();
					}
					((Run)context).showlogo = null;
					((Run)context).login = null;
					((Run)context).lobby = null;
				}
	}
}

/*
 * Hosts the game's GL surface and routes touches into the current scene. It installs a
 * MyGLRenderer, turns single-pointer down, move and up events into scene coordinates through Run,
 * records them on the renderer, and forwards them to the scene named by GameData.loop_name. Other
 * actions go to the default handler.
 */
package com.quavezo.dummyhero;

import GameClass.GameData;

import Util.Vector2;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class MyGLView extends GLSurfaceView {
	/** The hosting activity, cast to Run to reach the current scenes. */
	Context context;
	private MyGLRenderer mRenderer;
	
	public MyGLView(Context context) {
		super(context);
		this.context = context;
		
		// Set the Renderer for drawing on the GLSurfaceView
		mRenderer = new MyGLRenderer(context);
		// setRenderer starts the GLSurfaceView render thread and may be called only once per view.
		setRenderer(mRenderer);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		GameData staticdata_ = GameData.getInstance() ;
		
		// The masked action drops the pointer index. Extra fingers going down or up
		// (POINTER_DOWN/UP) skip the game handling and go to super.
		int actionMasked = e.getActionMasked();
		if (actionMasked != MotionEvent.ACTION_POINTER_DOWN && actionMasked !=  MotionEvent.ACTION_POINTER_UP )
		{
			if( actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_MOVE || actionMasked == MotionEvent.ACTION_UP )
			{
				PointF touchpoint = new PointF();
				touchpoint.x = e.getX();
				touchpoint.y = e.getY();
				// Conversion goes through the activity's toucheToVector, not the method defined in
				// this class.
				Vector2 touchvec = ((Run)context).toucheToVector(touchpoint) ;
				
				mRenderer.touchAction = actionMasked;
				mRenderer.istouchone = true;
				if( actionMasked == MotionEvent.ACTION_DOWN )
				{
					// The down position becomes the reference point for the move threshold below.
					// Login receives only down events.
					mRenderer.gettouchvec = touchvec;
					staticdata_.isClicked = false ;
					
					if(staticdata_.loop_name == "login"  && ((Run)context).login != null){
						((Run)context).login.touchesBegan(touchvec , touchpoint) ;
					}
					else if(staticdata_.loop_name == "lobby"  && ((Run)context).lobby != null){
						((Run)context).lobby.touchesBegan(touchvec , touchpoint) ;
					}
					else if(staticdata_.loop_name == "play"  && ((Run)context).play != null){
						((Run)context).play.touchesBegan(touchvec , touchpoint) ;
					}
					
					return true;
				}else if( actionMasked == MotionEvent.ACTION_UP )
				{
					
					if(staticdata_.loop_name == "lobby"  && ((Run)context).lobby != null){
						((Run)context).lobby.touchesEnded(touchvec , touchpoint) ;
					}
					else if(staticdata_.loop_name == "play"  && ((Run)context).play != null){
						((Run)context).play.touchesEnded(touchvec , touchpoint) ;
					}
					
					return true;
				}else if( actionMasked == MotionEvent.ACTION_MOVE )
				{
					// Moves within 0.05 of the down point on both axes are dropped, e.g. down at
					// (0.10, 0.20) and move to (0.13, 0.22) sends nothing.
					if(Math.abs( mRenderer.gettouchvec.x - touchvec.x) > 0.05  ||  Math.abs(mRenderer.gettouchvec.y  - touchvec.y) > 0.05){
						if(staticdata_.loop_name == "lobby"  && ((Run)context).lobby != null){
							((Run)context).lobby.touchesMoved(touchvec , touchpoint ) ;
						}
						else if(staticdata_.loop_name == "play"  && ((Run)context).play != null){
							((Run)context).play.touchesMoved(touchvec , touchpoint ) ;
						}
					}
					
					return true;
				}
			}
		}
		return super.onTouchEvent(e);
	}
	
	public Vector2 toucheToVector(PointF touchpoint){
		// Convert touch coordinates into the orthographic scene
	    // coordinates, keeping in mind that Android's Y
	    // coordinates are inverted.
		final int viewHeight = getHeight();
	    final int viewWidth = getWidth();
	    
		float x = 0;
	    float y = 0; 
	    // Centre-origin mapping: on a 1080x1920 view, a touch at (810, 480) gives x = 270/360 =
	    // 0.75 and y = -(-480/960) = 0.5. The full view spans x -1.5 to 1.5 and y -1 to 1.
	    x = (touchpoint.x - viewWidth / 2.0f) / (viewWidth / 3.0f);
	    y = -((touchpoint.y - viewHeight / 2.0f) / (viewHeight / 2.0f));
	    return Vector2.Vector2Make(x,y);
	}
}

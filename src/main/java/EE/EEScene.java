/*
 * Holds a tree of child scenes and shapes, each placed relative to its parent's scenePosition, and
 * drives them through update, touch, render, load and dealloc passes that recurse into child
 * scenes. On each tick, update advances the children first and then this scene's own animations.
 * Render adds the parent offsets into each child scene while drawing it, restores them afterward,
 * and can clip drawing to a scissor rectangle. Touch events are passed only to child scenes.
 */
package EE;

import GameClass.GameData;

import Util.Vector2;
import Util.Vector4;

import android.content.Context;
import android.graphics.PointF;

import com.quavezo.dummyhero.Run;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

public class EEScene {
	
	
	public EEScene init() {
		return this;
	}
	
	/**
	 * These bounds are filled in by GetSize and persist between calls; since they start at 0, the
	 * returned box always spans the origin and only grows.
	 */
	double maxY = 0.0;
	double minY = 0.0;
	double minX = 0.0;
	double maxX = 0.0;
	
	/**
	 * Copy-on-write lists let update remove finished animations while iterating, because each loop
	 * walks a snapshot.
	 */
	public List<Object> animations = new CopyOnWriteArrayList<Object>();
	public List<Object> scenes_shapes = new CopyOnWriteArrayList<Object>();
	
	public Vector2 scenePosition = Vector2.Vector2Make(0.0, 0.0);
	public Vector2 positionOriginalDraw = Vector2.Vector2Make(0.0, 0.0);
	
	
	public Vector4 clearColor;
	/**
	 * Clip rectangle for render in world units; a zero w or h turns clipping off.
	 */
	public float x,y,w,h;
	
	public double left = -3.0;
	public double right = 3.0;
	public double bottom = -2.0;
	public double top = 2.0;
	
	public boolean visible = true;
		
	public boolean isTouchesAll = true;
	public boolean isBegenTouch = false;
	
	public void update(double _force_dt) {
		// update the elements of scene
		
		
		for (Object e : scenes_shapes) {
			if (EEScene.class.isInstance(e)) {
				EEScene es = (EEScene)e;
				es.update(_force_dt);
			} else if (EEShape.class.isInstance(e)) {
				EEShape es = (EEShape)e;
				es.update(_force_dt);
			} else if (EESprite.class.isInstance(e)) {
				EEShape es = (EEShape)e;
				es.update(_force_dt);
			}
		}
		
		for (Object e : animations) {
			EEAnimation a = (EEAnimation)e;
			a.animateScene(this, _force_dt);
			
			if (a.elapsedTime > a.duration) {
				animations.remove(e);
			}
		}
	}

	public void touchesBegan(Vector2 touch, PointF point) {
		isBegenTouch = true;
		for (Object e : scenes_shapes) {
			
			if (EEScene.class.isInstance(e)) {
				EEScene es = (EEScene)e;
				// With isTouchesAll off, only the last element of scenes_shapes receives the
				// touch, and only if that element is a scene.
				if(isTouchesAll || scenes_shapes.indexOf(e)==scenes_shapes.size()-1){
					es.touchesBegan(touch,point);
				}
			} 		
          	/** Just let the scene(root) on each touched part**/
		}
	}
	public void touchesMoved(Vector2 touch, PointF point) {
		for (Object e : scenes_shapes) {
			
			if (EEScene.class.isInstance(e)) {
				EEScene es = (EEScene)e;
				es.touchesMoved(touch,point);
			} 		
          	/** Just let the scene(root) on each touched part**/
		}
	}
	public void touchesEnded(Vector2 touch, PointF point) {
		// End events reach children only after a touchesBegan on this scene, and the flag is
		// cleared either way.
		if(isBegenTouch){
		
			for (Object e : scenes_shapes) {
			
				if (EEScene.class.isInstance(e)) {
					EEScene es = (EEScene)e;
					es.touchesEnded(touch,point);
				} 		
          	/** Just let the scene(root) on each touched part**/
			}		
		}
		isBegenTouch = false;
	}
	
	public void render(GL10 gl) {
		PointF p = null, PointWH = null;
		if(w !=0 && h!=0){
			GameData gd =  GameData.getInstance();
			
			// The clip corner and size are converted to screen pixels through the Run object held
			// in GameData's context.
			p = ((Run) gd.context).vectorToPoint(Vector2.Vector2Make(x, y));
			PointWH = ((Run) gd.context).vectorToPointWH(Vector2.Vector2Make(w, h));
			gl.glScissor((int)p.x, (int)p.y, (int)PointWH.x, (int)PointWH.y);
			gl.glEnable(GL10.GL_SCISSOR_TEST);
		}
		
		for (Object e : scenes_shapes) {
			if (EEScene.class.isInstance(e)) {
				EEScene es = (EEScene)e;
											
				// The child's offset is summed with this scene's offset for the draw; during
				// rendering that offset already includes every ancestor's, so nested shapes draw
				// at absolute positions. The child's own offset is restored after drawing.
				es.positionOriginalDraw = Vector2.Vector2Add(es.scenePosition, scenePosition);
				Vector2 v2_original_pos = es.scenePosition;
				es.scenePosition = Vector2.Vector2Add(es.scenePosition, scenePosition);
				
				if (es.visible) {
					es.render(gl);
					// A clipping child turns the scissor test off when done; this scene's clip is set again.
					if(p != null){gl.glScissor((int)p.x, (int)p.y, (int)PointWH.x, (int)PointWH.y);gl.glEnable(GL10.GL_SCISSOR_TEST);}
				}
				
				es.scenePosition = v2_original_pos;
				
			} else if (EEShape.class.isInstance(e)) {
				
				EEShape es = (EEShape)e;
				if (es.visible) {
					es.renderInScene(gl, this);
				}
				// The absolute draw position is recorded even when the shape is hidden.
				es.positionOriginalDraw = Vector2.Vector2Add(es.position, scenePosition);
				

			} else if (EESprite.class.isInstance(e)) {
				EEShape es = (EEShape)e;
				if (es.visible) {
					es.renderInScene(gl, this);
				}
				es.positionOriginalDraw = Vector2.Vector2Add(es.position, scenePosition);
			}
		}
		
		// Clipping is switched off after all children are drawn, so whatever is drawn next is not
		// clipped by this scene.
		if(w !=0 && h!=0){
			gl.glDisable(GL10.GL_SCISSOR_TEST);
		}
	}
	
	public void load(GL10 gl, Context c) {
		for (Object e : scenes_shapes) {
			
			if (EEScene.class.isInstance(e)) {
				EEScene es = (EEScene)e;
				es.load(gl,c);
			} else if (EEShape.class.isInstance(e)) {
				EEShape es = (EEShape)e;
				es.loadGLTexture(gl,c);
			}
		}
	}	
	
	
	
	/**
	 * Returns the bounds as (minX, maxX, maxY, minY) in the Vector4's x, y, z and w. Each child
	 * scene's result is merged component by component, and each shape contributes its half-width
	 * and half-height around its offset position. Scale and rotation are not taken into account.
	 */
	public Vector4 GetSize() {
		for (Object e : scenes_shapes) {
			
			if (EEScene.class.isInstance(e)) {
				EEScene es = (EEScene)e;
				Vector2 v2_original_pos = es.scenePosition;
				es.scenePosition = Vector2.Vector2Add(es.scenePosition, scenePosition);
				Vector4 v4 = es.GetSize();
				
				es.scenePosition = v2_original_pos;
				if(v4.x < minX){
					minX = v4.x;
				}
				if(v4.y > maxX){
					maxX = v4.y;
				}
				if(v4.z > maxY){
					maxY = v4.z;
				}
				if(v4.w < minY){
					minY = v4.w;
				}
				
			} else if (EEShape.class.isInstance(e) || EESprite.class.isInstance(e)) {
				EEShape es = (EEShape)e;
				
				
				double y1 = Vector2.Vector2Add(es.position, scenePosition).y + es.height/2;
				if(y1 > maxY){
					maxY = y1;
				}

				double y2 = Vector2.Vector2Add(es.position, scenePosition).y - es.height/2;
				
				if(y2 < minY){
					minY = y2;
				}
				
				
				double x1 = Vector2.Vector2Add(es.position, scenePosition).x + es.width/2;
				
				if(x1 > maxX){
					maxX = x1;
				}
				
				double x2 = Vector2.Vector2Add(es.position, scenePosition).x - es.width/2;
				
				if(x2 < minX){
					minX = x2;
				}
			}
		}
		return Vector4.Vector4Make(minX, maxX, maxY, minY);
	}
	public void dealloc() {
		for (Object e : scenes_shapes) {
			
			if (EEScene.class.isInstance(e)) {
				EEScene es = (EEScene)e;
				es.dealloc();
			} else if (EEShape.class.isInstance(e) || EESprite.class.isInstance(e)) {
				EEShape es = (EEShape)e;
				es.clearTexture();
			}		
		}
	}
}

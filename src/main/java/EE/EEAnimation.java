/*
 * Describes one timed tween for a shape or scene. Each tick adds the share of every per-property
 * delta that matches the time passed, so the whole delta is spread over duration seconds.
 * copyAnimation turns absolute targets (rotation, scale, color, position) into deltas measured
 * against a shape's current state. The owner calls animateShape or animateScene each tick and
 * drops the animation once elapsedTime passes duration.
 */
package EE;

import Util.Vector2;
import Util.Vector4;

public class EEAnimation {
	
	public double elapsedTime = 0.0;
	public double duration = 0.0;
	
	public double rotationDelta = 0.0;
	public Vector2 scaleDelta = Vector2.Vector2Make(0.0, 0.0);
	public Vector4 colorDelta = Vector4.Vector4Make(0.0, 0.0, 0.0, 0.0);
    public Vector2 positionDelta = Vector2.Vector2Make(0.0, 0.0);
    
    // -10000.0 marks a target value that is not set
    public double rotation	= -10000.0;
    public Vector2 scale	= Vector2.Vector2Make(-10000.0, -10000.0);
    public Vector4 color	= Vector4.Vector4Make(-10000.0, -10000.0, -10000.0, -10000.0);
    public Vector2 position	= Vector2.Vector2Make(-10000.0, -10000.0);
    
	/**
	 * Builds a fresh animation, with elapsedTime at zero, whose deltas move the given shape to
	 * each set target; for example, target position (5,0) on a shape at (2,0) gives positionDelta
	 * (3,0). Unset targets keep this animation's own deltas, and a vector target counts as unset
	 * only when every component equals the marker.
	 */
	public EEAnimation copyAnimation(EEShape _toicopy_shape) {
		
		EEAnimation to = new EEAnimation();
		if(Vector2.Vector2AllEqualToVector2(position, Vector2.Vector2Make(-10000.0, -10000.0)) == false) {
			to.positionDelta = Vector2.Vector2Subtract(this.position,_toicopy_shape.position);
		} else {
			to.positionDelta = this.positionDelta;
		}
		if(Vector2.Vector2AllEqualToVector2(scale, Vector2.Vector2Make(-10000.0, -10000.0)) == false) {
			to.scaleDelta = Vector2.Vector2Subtract(this.scale,_toicopy_shape.scale);
		} else {
			to.scaleDelta = this.scaleDelta;
		}
		
		if(Vector4.Vector4AllEqualToVector4(color, Vector4.Vector4Make(-10000.0, -10000.0, -10000.0, -10000.0)) == false) {
			to.colorDelta = Vector4.Vector4Subtract(this.color,_toicopy_shape.color);
		} else {
			to.colorDelta = this.colorDelta;
		}
		
		if(this.rotation != -10000.0) {
			to.rotationDelta = this.rotation - _toicopy_shape.rotation;
		} else {
			to.rotationDelta = this.rotationDelta;
		}
		
		to.duration = this.duration;
		return to;
	}
	
	public void animateShape(EEShape _return, double _force_dt) {
			
			elapsedTime = elapsedTime + _force_dt;
			
			double dt = _force_dt;
			
			
			// On the tick that crosses the end, dt is cut back to the time left: duration 1.0,
			// elapsedTime 0.9 and a 0.2 step give elapsedTime 1.1 and dt 0.1. The ratios over the
			// lifetime therefore sum to 1, and each property ends one full delta away. At exact
			// equality the animation survives one more tick, which gets dt 0.
			if (elapsedTime > duration)
            {
				dt = _force_dt - (elapsedTime - duration);
           
            }
			double ratio = dt / duration;
			Vector2 deltaPosition;
			deltaPosition = Vector2.Vector2MultiplyScalar(positionDelta, ratio);
			_return.position = Vector2.Vector2Add(_return.position, deltaPosition);
			Vector4 deltaColor;
			deltaColor = Vector4.Vector4MultiplyScalar(colorDelta, ratio);
			_return.color = Vector4.Vector4Add(_return.color, deltaColor);
			Vector2 deltaScale;
			deltaScale = Vector2.Vector2MultiplyScalar(scaleDelta, ratio);
			_return.scale = Vector2.Vector2Add(_return.scale, deltaScale);
			_return.rotation += rotationDelta * ratio;
	}
	/**
	 * Uses the same timing as animateShape, but only positionDelta is applied, and it moves the
	 * scene's offset.
	 */
	public void animateScene(EEScene _return, double _force_dt) {
		elapsedTime = elapsedTime + _force_dt;
		
		double dt = _force_dt;
		
		
		if (elapsedTime > duration)
        {
			dt = _force_dt - (elapsedTime - duration);
       
        }
		double ratio = dt / duration;
		Vector2 deltaPosition;
		deltaPosition = Vector2.Vector2MultiplyScalar(positionDelta, ratio);
		_return.scenePosition = Vector2.Vector2Add(_return.scenePosition, deltaPosition);
	}
	
	public EEAnimation init() {
		return this;
	}
}

/*
 * Draws a textured quad. init copies the vertex and texture-coordinate arrays into direct buffers,
 * and renderInScene draws them as a triangle fan at the shape's position plus the owning scene's
 * offset, scaled and rotated. Textures come from a Bitmap, an asset path, a resource id or a
 * shared TextureInfo; the GL id lives in textures, and 0 there means nothing is drawn. Each update
 * runs the queued animations, refills the queue in turn from animationsloop when it empties, then
 * integrates acceleration and velocity.
 */
package EE;

import GameClass.GameData;

import Util.TextureInfo;
import Util.Vector2;
import Util.Vector4;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

public class EEShape extends Object {
	
	
	
	public float vertices[]= {
			
			-3.0f, -2.0f, 0.0f,
			-3f, 2f, 0.0f,
			3f, -2f,  0.0f,
			3f, 2f,  0.0f,
			
			
	};	
	
	/**
	 * With setWidthHeight's corner order, the top-left vertex gets (0,0), which is the uploaded
	 * bitmap's top-left.
	 */
	public float texture[]=	{
			// Mapping coordinates for the vertices

			0.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f,
			1.0f, 1.0f,

	};
	
	public double width;
	public double height;
	
	byte vertexData[];
	byte textureCoordinateData[];
    byte vertexColorData[];
    private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;  	
	/**
	 * Slot 0 holds the GL texture id, and 0 means none; setTexture can make this the same array as
	 * a TextureInfo's.
	 */
	private int textures []= new int[1];
	
	public int image_res = 0;
	public Bitmap image_pic = null;
	public String image_path = "";
	
	public boolean visible = true;
	
	public GL10 gll;
	
	/**
	 * Pixels per world unit, used to size the quad from a loaded bitmap; a zero in either one
	 * turns that resizing off.
	 */
	public double widthRatio = 0.0;
	public double heightRatio = 0.0;
	
	public List<Object> animations = new CopyOnWriteArrayList<Object>();
	/**
	 * Templates that update cycles through, each copied against the shape's state when it starts;
	 * indexAnimation names the next one.
	 */
	public ArrayList<Object> animationsloop = new ArrayList<Object>();
    public boolean useConstantColor;
	
	Vector2 acceleration = Vector2.Vector2Make(0.0,0.0);
	Vector2 velocity = Vector2.Vector2Make(0.0,0.0);
	public Vector2 position = Vector2.Vector2Make(0.0,0.0);
	public Vector2 scale = Vector2.Vector2Make(1.0,1.0);
	public Vector4 color = Vector4.Vector4Make(1.0f,1.0f,1.0f,1.0f);
	public Vector2 positionOriginalDraw = Vector2.Vector2Make(0.0,0.0);
	public double rotation = 0.0;
	float angularVelocity;
	float angularAcceleration;
	
	int indexAnimation;
	
	TextureInfo textinfo;
		public EEShape() {
			textures[0] = 0;
			textinfo = new TextureInfo();
	    	init();
	    } 
		
		public void setWidthHeightRatio(double ratio1,double ratio2) {
			widthRatio = ratio1;
			heightRatio = ratio2;
		}
		
		/**
		 * Rebuilds a w-by-h quad centred on the origin with corners ordered bottom-left, top-left,
		 * top-right, bottom-right, which a triangle fan draws around the perimeter. It then
		 * re-runs init so the buffers GL reads follow the new corners.
		 */
		public void setWidthHeight( double w, double h) {
			width = w; 
		    height = h;
			float VERTS[];
			VERTS = new float[]{

					(float)-w/2, (float)-h/2, 	0.0f,	
					(float)-w/2, (float)h/2, 	0.0f,	
					(float)w/2, (float)h/2,  	0.0f,	
					(float)w/2, (float)-h/2,  	0.0f,	  	  			

			};	
			vertices = VERTS;
	        init();
			
		}
		
		/**
		 * Fills in a missing dimension from the texture's aspect ratio; for example, a 200 by 100
		 * texture with width 4 and height 0 gives height 4 / 2 = 2. When both are given they are
		 * kept, and a texture with no size gives a zero quad.
		 */
		public void setWH(double _image_width,double _image_height) {
			if(textinfo!=null)
			{
				if(!(textinfo.width!=0.0 && textinfo.height!=0.0))
				{
					_image_width = 0.0;
					_image_height = 0.0;
				}
				else if (_image_height==0.0 && _image_width!=0.0) {
						_image_height = _image_width / (textinfo.width/textinfo.height);
				}
				else if (_image_width==0.0 && _image_height!=0.0) {
						_image_width = (textinfo.width/textinfo.height) *_image_height;	
			    }
				
				setWidthHeight(_image_width, _image_height);
			}
		}
		public void reSetinit(){
			init();
		}
		/**
		 * GL client arrays read from direct, native-order buffers; each float takes 4 bytes, and
		 * the position reset lets GL read from the start. Changing vertices or texture without
		 * calling this leaves drawing unchanged.
		 */
		public void init() {
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		        byteBuffer.order(ByteOrder.nativeOrder());
		        vertexBuffer = byteBuffer.asFloatBuffer();
		        vertexBuffer.put(vertices);
		        vertexBuffer.position(0);		
			    
		       
			    ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		        textureByteBuffer.order(ByteOrder.nativeOrder());
		        textureBuffer = textureByteBuffer.asFloatBuffer();
		        textureBuffer.put(texture);
		        textureBuffer.position(0);					
		}

			public void update(double _force_dt) {
				
				
					
				List<Object> toRemove;
				toRemove = new ArrayList<Object>();
				
				
				
				for (Object e : animations) {
					EEAnimation a_next = (EEAnimation)e;
					a_next.animateShape(this, _force_dt);
					
					// An animation leaves the queue only once elapsedTime is strictly past
					// duration.
					if (a_next.elapsedTime > a_next.duration) {
						
						animations.remove(e);
						toRemove.add(e);
						
						
						
						
					}
					
				}
				
				for (Object a : toRemove) {
				}
				
				
				toRemove.clear();
				// When the queue is empty, a copy of the next loop template is added, wrapping to
				// 0 past the end; with two templates, indexAnimation 2 resets to 0. The copy is
				// first animated on the following tick.
				if((animations.size()== 0) && (animationsloop.size() > 0)){
					if(indexAnimation+1>animationsloop.size()){
						indexAnimation = 0;
					}
					
					animations.add(((EEAnimation)animationsloop.get(indexAnimation)).copyAnimation(this));
					indexAnimation++;
				}
				
				// Velocity is updated first, and the new velocity moves the position: acceleration
				// (0,-10), velocity 0 and dt 0.1 give velocity (0,-1) and a move of (0,-0.1).
				// Angular motion follows the same order.
				Vector2 accelStep = Vector2.Vector2MultiplyScalar(acceleration, _force_dt);
				velocity = Vector2.Vector2Add(velocity, accelStep);
				Vector2 velocityStep = Vector2.Vector2MultiplyScalar(velocity, _force_dt);
				position = Vector2.Vector2Add(position, velocityStep);
				angularVelocity = (float) (angularVelocity + angularAcceleration * _force_dt);
				rotation += angularVelocity * _force_dt;
		}


		public Bitmap drawTextToBitmap( String text, float _textSize, int _textColor) {
		    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    paint.setColor(_textColor);
		    paint.setTextAlign(Paint.Align.LEFT);
		    paint.setTextSize(_textSize);
		    // The size comes from font metrics, and ascent is negative, so it is negated. For
		    // example, ascent -20.3 and descent 5.2 give textHeight 20 and descent 5, making a
		    // 25-pixel-tall bitmap with its baseline at y 20.
		    int textWidth = (int) (paint.measureText(text) + 0.5f); // round
		    int textHeight = (int) (paint.ascent()*-1.0f + 0.5f); // round
		    int descent = (int) (paint.descent() + 0.5f);

		    Bitmap image = Bitmap.createBitmap(textWidth, textHeight+descent, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(image);
		    canvas.drawText(text, 0, textHeight, paint);
			return image;
		}
		/**
		 * Takes the first source present: image_pic, then the asset at image_path, then resource
		 * image_res. The gl argument is replaced by GameData's gl10. With both ratios set, the
		 * quad is resized, so a 256 by 128 bitmap at 64 pixels per unit gives 4 by 2. The bitmap
		 * is recycled after upload, image_pic included.
		 */
		public void loadGLTexture(GL10 gl, Context context) {  
			
			gl = GameData.getInstance().gl10;
			Bitmap bitmap = null;
			if(image_pic != null){
				bitmap = image_pic;
				if(widthRatio != 0.0 && heightRatio != 0.0){	
					setWidthHeight(bitmap.getWidth()/widthRatio, bitmap.getHeight()/heightRatio);	
				}
			} else {
				if(image_path!=""){
					
					try {
						AssetManager assets = context.getAssets();
						
					  
						
						InputStream istr = assets.open(image_path);
						bitmap = BitmapFactory.decodeStream(istr);
						istr.close();
						if(widthRatio != 0.0 && heightRatio != 0.0){	
							setWidthHeight(bitmap.getWidth()/widthRatio, bitmap.getHeight()/heightRatio);
							
						}
						
						
					} catch (IOException e) {
					}
				} else {	
					if(image_res!=0){
						bitmap = BitmapFactory.decodeResource(context.getResources(), image_res);
					}
				}
			
			} 
			gl.glGenTextures(1, textures, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);        
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
    }
		
		public void loadGLTexture(String path,float width, float high) {  

			Bitmap bitmap = null;

			
				if(path!=""){			
					try {
						AssetManager assets = GameData.getInstance().context.getAssets();

						InputStream istr = assets.open(path);
						bitmap = BitmapFactory.decodeStream(istr);
						istr.close();
						if(width != 0.0f && high != 0.0f){	
							setWidthHeight(bitmap.getWidth()/width, bitmap.getHeight()/high);
							
						}
					} catch (IOException e) {
					}
				} 
			

            // A new array keeps glGenTextures from writing into an array that setTexture may have
            // shared with a TextureInfo.
            textures = new int[1];
           
			GameData.getInstance().gl10.glGenTextures(1, textures, 0);
			GameData.getInstance().gl10.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);        
			GameData.getInstance().gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
			GameData.getInstance().gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();

        
    }
		
		public void setTexture(TextureInfo _texture){
			textinfo = _texture;
			textures = _texture.textures;
		}
		
		/**
		 * Uploads image_pic, such as a bitmap from drawTextToBitmap, as a new texture; a nonzero
		 * width and high divide its pixel size into world units.
		 */
		public void loadStringTexture(float width, float high) {  


			Bitmap bitmap = null;
			if(image_pic != null){
				bitmap = image_pic;
				if(width != 0.0f && high != 0.0f){	
					setWidthHeight(bitmap.getWidth()/width, bitmap.getHeight()/high);	
				}
			}		
			
            textures = new int[1];
			GameData.getInstance().gl10.glGenTextures(1, textures, 0);
			GameData.getInstance().gl10.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);        
			GameData.getInstance().gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
			GameData.getInstance().gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();    
    }
		/**
		 * Returns a new TextureInfo with the asset's pixel size and a GL id uploaded through the
		 * given gl, and leaves the shape unchanged; any exception yields null.
		 */
		public TextureInfo LoadTextureImage(GL10 gl, String image_path){
			GameData gd =  GameData.getInstance();
			try {
				TextureInfo tm = new TextureInfo();
				Bitmap bitmap = null;
				if(image_path!=""){			
					try {
						AssetManager assets = gd.context.getAssets();

						InputStream istr = assets.open(image_path);
						bitmap = BitmapFactory.decodeStream(istr);
						istr.close();
						tm.width = bitmap.getWidth();
						tm.height = bitmap.getHeight();
					} catch (IOException e) {
					} 
				}
				
				gl.glGenTextures(1, tm.textures, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, tm.textures[0]);        
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
				
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				bitmap.recycle();
				return tm;
			} catch (Exception e) {
				return null;
			}
			
		}

		public void renderInScene(GL10 gl, EEScene _s) {
			// A TextureInfo that still holds an image is uploaded on first draw. The result keeps
			// the size but drops the image, so this runs once; it is cached in GameData's
			// texture_card_all under imagename when one is set, and it becomes the shape's
			// texture.
			if(textinfo.image!=null){
				
                
               	
                TextureInfo tm = GameData.LoadTextureImage(textinfo.image);
                
                if(tm !=null){
	                tm.image = null;
	                tm.width = textinfo.width;
	                tm.height = textinfo.height;
	                if(textinfo.imagename !="" ) {
	                	GameData gd =  GameData.getInstance();
	                	if(gd.texture_card_all==null){
	                		gd.texture_card_all = new HashMap<>();
	                	}
	                	gd.texture_card_all.put(textinfo.imagename, tm);
	                }
	                setTexture(tm);
                }
			}
			
			if(textures[0] == 0){
				return ;
			}
 			
			// The transforms take effect in reverse order: vertices are rotated about z by
			// rotation degrees, then scaled, then moved to the shape's position plus the scene
			// offset.
			gl.glLoadIdentity();
			gl.glTranslatef((float)position.x + (float)_s.scenePosition.x, (float)position.y+ (float)_s.scenePosition.y, 0f);
			gl.glScalef((float)scale.x,(float)scale.y,1);
			gl.glRotatef((float) rotation , 0.0f, 0.0f, 1.0f);
			
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);					
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);			
			gl.glFrontFace(GL10.GL_CW); 
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);	
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, (vertices.length  / 3));
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);			
		}
		
		/**
		 * Deletes the GL texture unless textinfo is a value in GameData's cache, where other
		 * shapes may share it. The id is reset to 0, so renderInScene then skips drawing.
		 */
		public void clearTexture(){
			GameData gd =  GameData.getInstance();
			
			if(gd.texture_card_all.containsValue(textinfo) == false){
				if(textures[0] != 0){
					gd.gl10.glDeleteTextures(1, textures, 0);
					textures = new int []{0};
				}
			}
			
			
		}
		
}

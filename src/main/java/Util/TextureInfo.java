/*
 * Bundles a texture handle slot, its bitmap, size and name; the handle starts at 0 and the bitmap
 * at null.
 */
package Util;

import android.graphics.Bitmap;

public class TextureInfo {
    public int[] textures = new int[1];
    public Bitmap image;      // the actual image
    
    public float width;
    public float height;
    public String imagename = "";
	   
    public TextureInfo() {
    	textures[0] = 0;
    	image = null;
    }


  }

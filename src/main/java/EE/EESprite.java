/*
 * Sizes a textured quad from a TextureInfo and can play a sprite-sheet animation on it. The init
 * and set methods either divide the texture's pixel size by half a scale measurement or take
 * explicit sizes with one side derived from the aspect ratio. They then pass size and texture to
 * the inherited setWidthHeight and setTexture. A null texture gives an empty TextureInfo and zero
 * size. The set variants call clearTexture first, and update steps through animation frames by
 * rewriting the eight texture coordinates and calling reSetinit.
 */
package EE;

import Util.TextureInfo;

public class EESprite extends EEShape {

    /**
     * Halving the measurement gives pixels per world unit: a 100-pixel-wide texture with 850 gets
     * width 100 / 425 ≈ 0.235. Height uses the same divisor, so the aspect ratio holds.
     */
    public EESprite initWithTexture(TextureInfo texturetext,
                                    double worldscale_to_width) {

        this.isAnimation = false;

        if (texturetext != null) {

            setWidthHeight(texturetext.width / (worldscale_to_width / 2),
                    texturetext.height / (worldscale_to_width / 2));
            setTexture(texturetext);

        } else {
            TextureInfo textureinfo = new TextureInfo();
            setWidthHeight(0, 0);
            setTexture(textureinfo);
        }

        return this;
    }

    /**
     * A zero side is derived from the texture's width/height ratio: a 200×100 texture with w 1 and
     * h 0 gets h 0.5. If both sides are zero or both are non-zero, they are used as given. A
     * texture with a zero dimension forces size 0, which keeps the ratio from dividing by zero.
     */
    public EESprite initWithTextureWH(TextureInfo texturetext, double w, double h) {

        this.isAnimation = false;


        if (texturetext != null) {
            if (texturetext.width == 0 || texturetext.height == 0) {
                w = 0;
                h = 0;
            } else if (h == 0 && w != 0) {
                h = (w / (texturetext.width / texturetext.height));
            } else if (w == 0 && h != 0) {
                w = (texturetext.width / texturetext.height) * h;

            }
            setWidthHeight(w, h);
            setTexture(texturetext);

        } else {
            TextureInfo textureinfo = new TextureInfo();
            setWidthHeight(0, 0);
            setTexture(textureinfo);
        }

        return this;
    }

    /**
     * Same sizing as initWithTextureWH, but it clears the current texture first and returns
     * nothing, for re-texturing an existing sprite.
     */
    public void setWithTextureWH(TextureInfo texturetext, double w, double h) {

        this.isAnimation = false;
        clearTexture();

        if (texturetext != null) {
            if (texturetext.width == 0 || texturetext.height == 0) {
                w = 0;
                h = 0;
            } else if (h == 0 && w != 0) {
                h = (w / (texturetext.width / texturetext.height));
            } else if (w == 0 && h != 0) {
                w = (texturetext.width / texturetext.height) * h;

            }
            setWidthHeight(w, h);
            setTexture(texturetext);

        } else {
            TextureInfo textureinfo = new TextureInfo();
            setWidthHeight(0, 0);
            setTexture(textureinfo);
        }


    }

    /**
     * Each axis has its own halved measurement, so the axes scale independently: a 64×32 texture
     * with 128 and 64 gives 1 × 1.
     */
    public void setWithTexture(TextureInfo texturetext,
                               double original_measurement_width,
                               double original_measurement_height) {

        original_measurement_width = original_measurement_width / 2;
        original_measurement_height = original_measurement_height / 2;
        this.isAnimation = false;
        clearTexture();


        if (texturetext != null) {

            setWidthHeight(texturetext.width / original_measurement_width,
                    texturetext.height / original_measurement_height);
            setTexture(texturetext);

        } else {
            TextureInfo textureinfo = new TextureInfo();
            setWidthHeight(0, 0);
            setTexture(textureinfo);
        }

    }

    public void setWithTexture(TextureInfo texturetext,
                               double original_measurement_width) {

        this.isAnimation = false;
        setWithTexture(texturetext, original_measurement_width, original_measurement_width);

    }

    /**
     * Like the three-argument setWithTexture, but without clearing, and it returns this for
     * chaining.
     */
    public EESprite initWithTexture(TextureInfo texturetext,
                                    double original_measurement_width,
                                    double original_measurement_height) {

        original_measurement_width = original_measurement_width / 2;
        original_measurement_height = original_measurement_height / 2;
        this.isAnimation = false;


        if (texturetext != null) {

            setWidthHeight(texturetext.width / original_measurement_width,
                    texturetext.height / original_measurement_height);
            setTexture(texturetext);

        } else {
            TextureInfo textureinfo = new TextureInfo();
            setWidthHeight(0, 0);
            setTexture(textureinfo);
        }

        return this;
    }


    /**
     * 設定為動畫用
     */
    boolean isAnimation;
    double xelapsedTime;
    /**
     * Column count. This and xvolumeframeH must be positive, because the frame math divides by
     * both and takes xIndex modulo the columns.
     */
    int xvolumeframeW;
    float xframeW;
    float xframeH;
    int xvolumeframeH;
    double xframeDelay;

    int xIndex;

    /**
     * 初始化動畫
     * @param prog_texture_info tp圖
     * @param frameWidth 幀對應寬度，
     * @param frameHeight   幀對應高度
     * @param xvolumeframe 列數，
     * @param yvolumeframe 行數，
     * @param frameDelay 每幀延遲
     * @return this sprite
     */
    public EESprite initWithTextureAnimation(TextureInfo prog_texture_info, float frameWidth, float frameHeight, int xvolumeframe,
                                             int yvolumeframe, double frameDelay) {

        this.xframeW = frameWidth;
        this.xframeH = frameHeight;


        this.xvolumeframeW = xvolumeframe;
        this.xvolumeframeH = yvolumeframe;

        this.xframeDelay = frameDelay;

        isAnimation = true;
        xIndex = 0;
        // A full delay here shows frame 0 for one whole frameDelay before update advances.
        xelapsedTime = frameDelay;

        float pos_y2 = (1f / xvolumeframeH);
        float pos_x2 = (1f / xvolumeframeW);

        // Each frame is a cell of 1/columns × 1/rows in texture space. Entries 4-5 and 6-7 take
        // its right edge and 0-1 and 2-3 its left, with 5 and 3 at its lower v and 7 and 1 at its
        // higher v. Frame 0 of a 4×2 sheet spans u 0–0.25 and v 0–0.5.
        texture[4] = pos_x2 * (xIndex % xvolumeframeW) + pos_x2;
        texture[5] = pos_y2 * (xIndex / xvolumeframeW) + 0;

        texture[6] = pos_x2 * (xIndex % xvolumeframeW) + pos_x2;
        texture[7] = pos_y2 * (xIndex / xvolumeframeW) + pos_y2;

        texture[0] = pos_x2 * (xIndex % xvolumeframeW) + 0;
        texture[1] = pos_y2 * (xIndex / xvolumeframeW) + pos_y2;

        texture[2] = pos_x2 * (xIndex % xvolumeframeW) + 0;
        texture[3] = pos_y2 * (xIndex / xvolumeframeW) + 0;

        if (prog_texture_info != null) {
            setWidthHeight(frameWidth, frameHeight);
            setTexture(prog_texture_info);
        } else {
            TextureInfo textureinfo = new TextureInfo();
            setWidthHeight(0, 0);
            setTexture(textureinfo);
        }

        return this;
    }

    @Override
    public void update(double dt) {
        super.update(dt);

        if (!isAnimation)
            return;

        // Resetting to the full delay drops any overshoot, so at most one frame advances per
        // update even when dt exceeds the delay.
        xelapsedTime -= dt;

        // if time to change frame
        if (xelapsedTime <= 0) {

            // The index wraps after columns×rows frames. In a 4×2 sheet, frame 5 is column 1, row
            // 1, so u runs 0.25–0.5 and v runs 0.5–1.
            xIndex++;

            // if last frame...
           if (xIndex >= (xvolumeframeW * xvolumeframeH))
        	   xIndex = 0;


            xelapsedTime = xframeDelay;
            float pos_y = (1f / xvolumeframeH);
            float pos_x = (1f / xvolumeframeW);

            texture[4] = pos_x * (xIndex % xvolumeframeW) + pos_x;
            texture[5] = pos_y * (xIndex / xvolumeframeW) + 0;

            texture[6] = pos_x * (xIndex % xvolumeframeW) + pos_x;
            texture[7] = pos_y * (xIndex / xvolumeframeW) + pos_y;

            texture[0] = pos_x * (xIndex % xvolumeframeW) + 0;
            texture[1] = pos_y * (xIndex / xvolumeframeW) + pos_y;

            texture[2] = pos_x * (xIndex % xvolumeframeW) + 0;
            texture[3] = pos_y * (xIndex / xvolumeframeW) + 0;

            // update texture data
            reSetinit();

        }

    }

    public void dealloc() {
        this.clearTexture();
    }



}

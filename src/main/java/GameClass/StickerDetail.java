/*
 * A sticker-detail popup. It shows a background, a paged grid of sticker images held in poin2,
 * page dots held in poin, and a cancel button. init must run before RenderImage, and RenderImage
 * must run before touches, because it creates the cancel sprite. RenderImage lays out subitem
 * images six to a page, three columns by two rows. A horizontal swipe over the background animates
 * poin2 one page, 3.15 units, and relights the dots. update hides grid sprites that fall outside
 * the visible band.
 */
package GameClass;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import Util.MyCallback;
import Util.Vector2;

import android.graphics.PointF;

public class StickerDetail extends EEScene
{
    GameData obj;
    EESprite shopBackground;
    public EESprite item;
    EESprite exite;
    EEScene poin;
    EEScene poin2;
    String tabactive;

    /**
     * Zero or negative: the negated index of the last page.
     */
    int pages_items;
    int pages_items_2;
    /**
     * The page on show, from 0 for the first page down to pages_items.
     */
    int current_pages_items;
    int current_pages_items_2;
    public MyCallback callback;
    public int subitem;
    public String itemID;
    /**
     * Zero means no swipe is being tracked.
     */
    double touchStartX;

    public StickerDetail(){}

    @Override
    public StickerDetail init()
    {
        obj = GameData.getInstance();

        poin = new EEScene().init();
        poin2 = new EEScene().init();

        shopBackground = new EESprite().initWithTexture(obj.LoadTextureImage( "shopstk.png" ), 400);
        shopBackground.position = Vector2.Vector2Make(0,0);
        this.scenes_shapes.add(shopBackground);
        this.scenes_shapes.add(poin2);

        return this;
    }
    public void RenderImage()
    {
        // Clears the previous grid so that repeated calls do not stack sprites.
        poin2.scenes_shapes.clear();

        if(itemID!=null)
        {
            int count_items = 0;
            int count_1 = 0;
            int count_2 = 0;
            for(int s2=1;s2<=subitem;s2++)
            {
                // The sticker files are named itemID.1.png, itemID.2.png and so on, up to subitem.
                item = new EESprite().initWithTextureWH(obj.LoadTextureImage(String.format("%s.%d.png",itemID,(count_items+1))), 0.5, 0);
                // count_1 cycles through the columns 0 to 2. count_2 cycles 0 to 5 within a page,
                // and count_2/3 picks the row.
                if(count_1>2)
                {
                    count_1 = 0;
                }
                // Example: item index 7 is on page -(7/6) = -1, column 1 and row 0. So x = -1.05 +
                // 1.05 + 3.15 = 3.15 and y = 0.62. The second row sits at y -0.52.
                pages_items = -(count_items/6);
                // three columns and two rows per page, pages laid out side by side
                item.position = Vector2.Vector2Make( -1.05-(count_1*-1.05) + (pages_items*-3.15), 0.62-((count_2/3)*1.14));
                poin2.scenes_shapes.add(item);

                if(count_2==5)
                {
                    count_2 = 0;
                }
                else
                {
                    count_2+=1;
                }

                count_1+=1;
                count_items+=1;
            }

        }

        poin.scenes_shapes.clear();
        poin.scenePosition = Vector2.Vector2Make(0, -1.275);
        // Adds one dot per page, spaced 0.15 apart. With no itemID, pages_items keeps its earlier
        // value, which starts at 0, giving one dot.
        for(int s2=0;s2<=-pages_items;s2++)
        {
            if(s2==-current_pages_items)
            {
                EESprite item2 = new EESprite().initWithTexture(obj.LoadTextureImage("poin2.png"), 600);
                item2.position = Vector2.Vector2Make(s2*0.15, 0);
                poin.scenes_shapes.add(item2);
            }
            else
            {
                EESprite item2 = new EESprite().initWithTexture(obj.LoadTextureImage("poin1.png"), 600);
                item2.position = Vector2.Vector2Make(s2*0.15, 0);
                poin.scenes_shapes.add(item2);
            }
        }
        // The dot scene is cleared and refilled above but added to this scene only once.
        if(!this.scenes_shapes.contains(poin))
        {
            this.scenes_shapes.add(poin);
        }

        // The touch handlers test against this sprite, so touchesBegan fails if RenderImage has
        // not run yet.
        exite = new EESprite().initWithTexture(obj.LoadTextureImage("icancel.png"),600);
        exite.position = Vector2.Vector2Make(1.088028,-1.2375);
        this.scenes_shapes.add(exite);
    }
    @Override
    public void touchesBegan(Vector2 p, PointF pt)
    {
        super.touchesBegan(p, pt);

        SoundPlay soundPlay = SoundPlay.getInstance();

        // The cancel button is hit-tested by its drawn position, and the background by its layout
        // position. A touch on neither stops swipe tracking.
        if (exite.positionOriginalDraw.x-exite.width/2<=p.x &&
                exite.positionOriginalDraw.x+exite.width/2>=p.x &&
                exite.positionOriginalDraw.y+exite.height/2>=p.y &&
                exite.positionOriginalDraw.y-exite.height/2<=p.y)
        {
            soundPlay.PlaySound(soundPlay.discard,1);
            callback.callbackCall();
        }
        else if (shopBackground.position.x-shopBackground.width/2<=p.x &&
                shopBackground.position.x+shopBackground.width/2>=p.x &&
                shopBackground.position.y+shopBackground.height/2>=p.y &&
                shopBackground.position.y-shopBackground.height/2<=p.y)
        {
            touchStartX = p.x;
        }
        else
        {
            touchStartX = 0;
        }
    }
    @Override
    public void touchesMoved(Vector2 p, PointF pt)
    {
        super.touchesMoved(p, pt);

        if(touchStartX != 0)
        {
            int i = 0;
            // A rightward drag of more than 0.3 goes back a page, clamped at page 0. Resetting
            // touchStartX makes one drag move at most one page.
            if(p.x - touchStartX > 0.3)
            {
                touchStartX = 0;
                current_pages_items+=1;

                if(current_pages_items>0)
                {
                    current_pages_items = 0;
                }

                i = 0;
                // Dot i is lit when i equals -current_pages_items, matching how the dots were
                // built in RenderImage.
                for(Object object : poin.scenes_shapes)
                {
                    if(i==-current_pages_items)
                    {
                        ((EESprite) object).setWithTexture(obj.LoadTextureImage("poin2.png"), 600);
                    }
                    else
                    {
                        ((EESprite) object).setWithTexture(obj.LoadTextureImage("poin1.png"), 600);
                    }
                    i++;
                }

                EEAnimation animation = new EEAnimation().init();
                // The delta runs from poin2's present scene position to the page's target x. For
                // example, page -1 from position 0 gives a delta of -3.15.
                animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(current_pages_items*3.15, 0),poin2.scenePosition);
                animation.duration = 0.5;
                poin2.animations.clear();
                poin2.animations.add(animation);
            }
            else if(touchStartX - p.x > 0.3)
            {
                touchStartX = 0;
                current_pages_items-=1;

                // Clamps a leftward swipe at the last page.
                if(current_pages_items< pages_items)
                {
                    current_pages_items = pages_items;
                }

                i = 0;
                for(Object object : poin.scenes_shapes)
                {
                    if(i==-current_pages_items)
                    {
                        ((EESprite) object).setWithTexture(obj.LoadTextureImage("poin2.png"), 600);
                    }
                    else
                    {
                        ((EESprite) object).setWithTexture(obj.LoadTextureImage("poin1.png"), 600);
                    }
                    i++;
                }

                EEAnimation animation = new EEAnimation().init();
                animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(current_pages_items*3.15, 0),poin2.scenePosition);
                animation.duration = 0.5;
                poin2.animations.clear();
                poin2.animations.add(animation);
            }

        }
    }
    @Override
    public void update(double dt)
    {
        super.update(dt);

        for(Object object : poin2.scenes_shapes)
        {
            if(EESprite.class.isInstance(object))
            {
                EESprite stk = (EESprite)object;

                // Sprites drawn outside x ±1.25 are hidden. This shows the columns at -1.05, 0 and
                // 1.05 and hides the neighbouring pages, which sit 3.15 away.
                if(stk.positionOriginalDraw.x>=-1.25 && stk.positionOriginalDraw.x<=1.25)
                {
                    stk.visible = true;
                }
                else
                {
                    stk.visible = false;
                }
            }
        }
    }
}

/*
 * Shows one friend row with a checkbox, a profile picture and the friend's name, and toggles
 * isCheck when the checkbox is tapped. RenderImage resets the row's state and rebuilds its
 * sprites. The next update then starts a background thread that loads the picture into the
 * existing picture sprite. A tap needs touchesBegan inside the checkbox, no touchesMoved, and
 * touchesEnded inside it while visible.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.Vector2;

import android.graphics.Color;
import android.graphics.PointF;

public class FBPrivateFriends extends EEScene {

    GameData obj = GameData.getInstance();



    public int index;
    public String pic;
    public String uid;
    public String fname;
    public long level;
    public boolean isCheck;

    public void RenderImage() {

        // Resetting isLoaded makes the next update load the picture again. isCheck is cleared
        // before the checkbox texture is chosen, so a rebuilt row starts unchecked. Setting
        // visible to false means taps are ignored until it is set again.
        scenes_shapes.clear();
        level = 0;
        visible = false;
        isLoaded = false;
        isCheck = false;
        data = null;
        isClickProfile = false;
        plyx = new PlayerInfo();

        try{

            String butno;
            butno = isCheck?"pvfselect.png":"pvfunselect.png";

            // checkbox sprite
            sprite2 = new EESprite().initWithTexture(GameData.LoadTextureImage(butno), 1000-500);
            sprite2.position = Vector2.Vector2Make(0, 0);
            scenes_shapes.add(sprite2);

            // A placeholder picture that the background load replaces.
            picture = new EESprite().initWithTexture(GameData.LoadTextureImage("picture.png"),1000+100);
            picture.position = Vector2.Vector2Make(-1.28,0);
            scenes_shapes.add(picture);


            EESprite itemimg = new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%s", fname), "Courier-Bold", 64f, Color.BLACK), (1000+100-400));
            itemimg.position = Vector2.Vector2Make(-0.390845, 0);
            scenes_shapes.add(itemimg);

        }
        catch (Exception e){

        }
    }

    PlayerInfo plyx;
    boolean isLoaded;
   EESprite sprite2;
    String data;
    EESprite picture;
     boolean isClickProfile;
    @Override
    public void update(double dt) {
        super.update(dt);

        if (!isLoaded){

            // This is set before the thread starts, so later updates do not start another load for
            // the same RenderImage.
            isLoaded = true;

            // load the profile picture off the render thread
                      new Thread(new Runnable() { public void run() {
                    try
                    {


                        if (data == null){

                            // Guest ids starting with "dh" use a bundled image picked by the id's
                            // last character; for example, "dh123" loads Guest50_3.png. Other ids
                            // fetch a 50×50 picture from the Facebook Graph API, passing uid +
                            // ".png" along.
                            if(uid.startsWith("dh")){
                                String randn = uid.substring(uid.length()-1);
                                picture.setWithTextureWH(GameData.LoadTextureImage(String.format("Guest50_%s.png",randn)),0.24,0.24);
                            }else {
                                picture.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", uid), uid + ".png"),0.24,0.24);
                            }

                            // A non-null data marks the load as done. The update resets it
                            // to null.
                            data = "x";

                        }


                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        if (isLoaded && data != null){

            data = null;

        }
    }

    @Override
    public void touchesBegan(Vector2 location,PointF pureLocation) {
        super.touchesBegan(location,pureLocation);

        // A tap counts only if it starts inside the checkbox.
        isClickProfile = false;

        if(sprite2.positionOriginalDraw.x - sprite2.width/2 <= location.x
                && sprite2.positionOriginalDraw.x + sprite2.width/2 >= location.x
                && sprite2.positionOriginalDraw.y + sprite2.height/2 >= location.y
                && sprite2.positionOriginalDraw.y - sprite2.height/2 <= location.y){
            isClickProfile  = true;
        }
    }

    @Override
    public void touchesMoved(Vector2 location,PointF pureLocation) {
        super.touchesMoved(location,pureLocation);

        // Any movement cancels the pending tap.
        isClickProfile = false;
    }

    @Override
    public void touchesEnded(Vector2 location,PointF pureLocation) {
        super.touchesEnded(location,pureLocation);

        SoundPlay sound = SoundPlay.getInstance();

        if(sprite2.positionOriginalDraw.x - sprite2.width/2 <= location.x
                && sprite2.positionOriginalDraw.x + sprite2.width/2 >= location.x
                && sprite2.positionOriginalDraw.y + sprite2.height/2 >= location.y
                && sprite2.positionOriginalDraw.y - sprite2.height/2 <= location.y && visible ){

            // The press must also have begun inside the checkbox, so a drag that ends on it does
            // not toggle.
            if(isClickProfile){
                isCheck = !isCheck;

                sound.PlaySound(sound.discard, 1.0f);

                String butno;
                butno = isCheck?"pvfselect.png":"pvfunselect.png";
                sprite2.setWithTexture(GameData.LoadTextureImage(butno),1000-500);

            }

            isClickProfile = false;
        }
    }
}

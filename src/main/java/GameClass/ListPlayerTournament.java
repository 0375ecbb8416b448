/*
 * Builds one row of a tournament ranking list as a scene of sprites: a rank background chosen by
 * index, an avatar, an optional VIP icon, the win count, a reward icon with its amount and the
 * rank number. The caller sets the public fields and then calls RenderImage, which rebuilds the
 * sprite list from them. On the first update after that, a background thread loads the avatar and
 * sets data as a flag. The next update then colours the stars by levelpoint and adds as many as
 * level says. Touching the avatar passes uid and fname to callback.
 */
package GameClass;

import EE.EEScene;
import EE.EESprite;

import Util.MyCallback2P;
import Util.Vector2;

import android.graphics.Color;
import android.graphics.PointF;

public class ListPlayerTournament extends EEScene {
	public String uid;
	public String fname="";
	public String reward;
	public String pic;
	/**
	 * level is the number of stars added (1 to 5; any other value adds none), and levelpoint picks
	 * their colour (0 to 3; any other value keeps the gold texture set in RenderImage).
	 */
	public long level=0;
	public long levelpoint=0;
	/**
	 * Stays null until the avatar thread finishes, then holds "x" only as a flag that update
	 * consumes and resets to null, so the stars are set up once.
	 */
	String data;
	/**
	 * Rank position: it picks the background texture and is drawn as the rank number.
	 */
	public int index;
	public int gamewin;
	GameData obj;
	EESprite rCity,picture,sprite2,lv1,lv2,lv3,lv4,lv5,score;EESprite acc;EESprite noacc;
	EESprite Gilfimg1,Gilf1,iconVIP;
	/**
	 * Set by update so the avatar thread starts only once per RenderImage.
	 */
	boolean isLoaded;
	public boolean isCheck;
	boolean isClickProfile;
	public String rCityID;
    public MyCallback2P callback;
	@Override
	public  ListPlayerTournament init() 
	{
		return this;
	}
	public String strVIP="";
	 public void RenderImage()
	{
		// Clearing first lets the same row be re-rendered with new field values without stacking
		// old sprites.
		scenes_shapes.clear();
		obj=GameData.getInstance();
		this.visible=true;
		isLoaded=false;
		isCheck=false;data=null;
		isClickProfile=false;
		try
		{
			String texx=null;
			// Ranks above 3 share one background, and ranks 3, 2 and 1 each get their own.
			if(index>3)texx="bt001.png";
			else if(index==3)texx="bt002.png";
			else if(index==2)texx="bt003.png";
			else if(index==1)texx="bt004.png";
			sprite2=new EESprite().initWithTexture(GameData.LoadTextureImage(texx), 450f);
			sprite2.position=Vector2.Vector2Make(0, 0);
			scenes_shapes.add(sprite2);
			picture=new EESprite().initWithTexture(GameData.LoadTextureImage("picture.png"), 1100f);
			picture.position=Vector2.Vector2Make(-0.701901, 0);
			scenes_shapes.add(picture);
			
			
			// The icon is always added to the scene but only gets a texture when strVIP is
			// non-empty, loading "icon" + strVIP + ".png".
			iconVIP=new EESprite();
			iconVIP.position=Vector2.Vector2Make(-0.78, 0.07);
			scenes_shapes.add(iconVIP);
			if(!strVIP.equals("")){
				iconVIP.setWithTextureWH(GameData.LoadTextureImage("icon"+strVIP+".png"), 0.1, 0.1);
			}
			
			// The five star sprites are created here but not added to the scene; update adds level
			// of them after the avatar has loaded.
			lv1=new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100f);
			lv1.position=Vector2.Vector2Make(0.08, 0);
			lv2=new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100f);
			lv2.position=Vector2.Vector2Make(0.18, 0);
			lv3=new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100f);
			lv3.position=Vector2.Vector2Make(0.28, 0);
			lv4=new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100f);
			lv4.position=Vector2.Vector2Make(0.38, 0);
			lv5=new EESprite().initWithTexture(GameData.LoadTextureImage("stargold.png"), 1100f);
			lv5.position=Vector2.Vector2Make(0.48, 0);
			score=new EESprite().initWithTexture( obj.LoadTextureFromText(getchip(String.format("%s", gamewin)),"Courier-Bold",64, Color.BLACK), 800f);
			score.position=Vector2.Vector2Make(0.7, 0);
			scenes_shapes.add(score);
			Gilfimg1=new EESprite().initWithTexture( GameData.LoadTextureImage("xchip.png"), 900f);
			Gilfimg1.position=Vector2.Vector2Make(1, 0);
			scenes_shapes.add(Gilfimg1);
			Gilf1=new EESprite();
			Gilf1.position=Vector2.Vector2Make(1.215, 0);
			scenes_shapes.add(Gilf1); 
			// Entries are compared as strings, so only an exact "0" counts as empty. For example,
			// "0,3,0,0,0" shows the special spin icon with "3". If all five entries are "0", the
			// chip icon keeps its first size and the amount sprite stays blank.
			if(!"no".equals(reward)){
				// reward is "chips,spins,keys,time,brain"; the first non-zero entry is shown
				String rwd[]=reward.split(",");
				String chips,spins,keys,time,brain;
				chips=rwd[0];
				spins=rwd[1];
				keys=rwd[2];	
				time=rwd[3];	
				brain=rwd[4];				
				if(!chips.equals("0")){
					Gilfimg1.setWithTexture(GameData.LoadTextureImage("xchip.png"), 700f);
					Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(chips)),"Courier-Bold",80, Color.BLACK), 800f);
				}
				else if(!spins.equals("0")){
					Gilfimg1.setWithTexture(GameData.LoadTextureImage("xspecialspin.png"), 700f);
					Gilf1.setWithTexture(obj.LoadTextureFromText(String.format("%s", getchip(spins)),"Courier-Bold",80, Color.BLACK), 800f);
				}
				else if(!keys.equals("0")){
					Gilfimg1.setWithTexture(GameData.LoadTextureImage("xkey.png"), 700f);
					Gilf1.setWithTexture(obj.LoadTextureFromText( String.format("%s", getchip(keys)),"Courier-Bold",80, Color.BLACK), 800f);
				}
				else if(!time.equals("0")){
					Gilfimg1.setWithTexture(GameData.LoadTextureImage("xtime.png"), 700f);
					Gilf1.setWithTexture(obj.LoadTextureFromText( String.format("%s", getchip(time)),"Courier-Bold",80, Color.BLACK), 800f);
				}
				else if(!brain.equals("0")){
					Gilfimg1.setWithTexture(GameData.LoadTextureImage("xbrain.png"), 700f);
					Gilf1.setWithTexture(obj.LoadTextureFromText( String.format("%s", getchip(brain)),"Courier-Bold",80, Color.BLACK), 800f);
				}
			}
			else
			{
				scenes_shapes.remove(Gilfimg1);
				scenes_shapes.remove(Gilf1); 
			}			
			// Rank number drawn at the far left of the row.
			EESprite lvchip= new EESprite().initWithTexture(obj.LoadTextureFromText(String.format("%d",index),"Courier-Bold",64,Color.BLACK), 800f);
			lvchip.position=Vector2.Vector2Make(-0.955986, 0);
			scenes_shapes.add(lvchip);	
			
		}catch(Exception e){}
	}	
	/**
	 * Parses a decimal string and shortens it with integer division that truncates toward zero:
	 * values under 1000 in magnitude stay as they are, values under 1,000,000 become thousands
	 * with "k", and larger values become millions with "m". For example, 999 gives "999", 1500
	 * gives "1k", -1500 gives "-1k" and 2500000 gives "2m".
	 */
	public String getchip(String nawa) {
		long n=Long.parseLong(nawa);
		String nn=null;
	
		long c=1000;
		
		if(n<(c*c) && n>(-c*c))
		{
			if(n<c && n>-c){
				nn=String.format("%d",n);
			}
			else{
				nn=String.format("%dk",(n/c));
			}
		}
		else{
			nn=String.format("%dm",(n/(c*c)));
		}
		return nn;
	}

	@Override
	public void update(final double dt) {
		super.update(dt);

		// Runs only on the first frame after RenderImage, because RenderImage clears isLoaded.
		if(!isLoaded)
		{
			isLoaded=true;
			// For "dummyhero", data is never set, so that row gets no avatar and no stars.
			if(!this.uid.equals("dummyhero"))
			{
				new Thread(new Runnable() {
				    public void run() 
				    {
				        try 
				        {
				        	if(data==null)
				        	{
				        		 
				        		// Guest ids take a bundled image named after their last character;
				        		// for example, "dh7" loads "Guest50_7.png".
				        		if(uid.startsWith("dh"))
				        		{
				        			String str=uid.substring(uid.length()-1);
				        			picture.setWithTextureWH(obj.LoadTextureImage(String.format("Guest50_%s.png",str)), 0.24, 0.24);
				        		}else
				        			{
				        			// Other ids load a 50x50 remote profile picture for the uid,
				        			// with uid + ".png" passed as the file name.
				        			picture.setWithTextureWH(obj.LoadTextureUrl(String.format("https://graph.facebook.com/%s/picture?width=50&height=50", uid),uid+".png"), 0.24, 0.24);
				        			
				        			}
				        		// If an exception is thrown before this line, data stays null and
				        		// the stars are never added.
				        		data="x";
					        }
				        } catch (Exception e) 
				        {
				          e.printStackTrace();
						}
				    }
				}).start();
			}
		}
		// data is reset straight away, so this block runs once per loaded avatar.
		if(isLoaded&&data!=null)
		{
			data=null;
			if(levelpoint==0)
			{
				lv1.setWithTexture(obj.LoadTextureImage("starblue.png"), 1100f);
				lv2.setWithTexture(obj.LoadTextureImage("starblue.png"), 1100f);
				lv3.setWithTexture(obj.LoadTextureImage("starblue.png"), 1100f);
				lv4.setWithTexture(obj.LoadTextureImage("starblue.png"), 1100f);
				lv5.setWithTexture(obj.LoadTextureImage("starblue.png"), 1100f);
			}
			else if(levelpoint==1)
			{
				lv1.setWithTexture(obj.LoadTextureImage("stargoldred.png"), 1100f);
				lv2.setWithTexture(obj.LoadTextureImage("stargoldred.png"), 1100f);
				lv3.setWithTexture(obj.LoadTextureImage("stargoldred.png"), 1100f);
				lv4.setWithTexture(obj.LoadTextureImage("stargoldred.png"), 1100f);
				lv5.setWithTexture(obj.LoadTextureImage("stargoldred.png"), 1100f);
			}
			else if(levelpoint==2){
				lv1.setWithTexture(obj.LoadTextureImage("starsilver.png"), 1100f);
				lv2.setWithTexture(obj.LoadTextureImage("starsilver.png"), 1100f);
				lv3.setWithTexture(obj.LoadTextureImage("starsilver.png"), 1100f);
				lv4.setWithTexture(obj.LoadTextureImage("starsilver.png"), 1100f);
				lv5.setWithTexture(obj.LoadTextureImage("starsilver.png"), 1100f);
			}
			else if(levelpoint==3){
				lv1.setWithTexture(obj.LoadTextureImage("stargold.png"), 1100f);
				lv2.setWithTexture(obj.LoadTextureImage("stargold.png"), 1100f);
				lv3.setWithTexture(obj.LoadTextureImage("stargold.png"), 1100f);
				lv4.setWithTexture(obj.LoadTextureImage("stargold.png"), 1100f);
				lv5.setWithTexture(obj.LoadTextureImage("stargold.png"), 1100f);
			}

			if(this.level==1)
			{
				scenes_shapes.add(lv1);
			}
			else if(this.level==2)
			{
				scenes_shapes.add(lv1);
				scenes_shapes.add(lv2);
			}
			else if(this.level==3){
				scenes_shapes.add(lv1);
				scenes_shapes.add(lv2);
				scenes_shapes.add(lv3);
			}
			else if(this.level==4){
				scenes_shapes.add(lv1);
				scenes_shapes.add(lv2);
				scenes_shapes.add(lv3);
				scenes_shapes.add(lv4);
			}
			else if(this.level==5){
				scenes_shapes.add(lv1);
				scenes_shapes.add(lv2);
				scenes_shapes.add(lv3);
				scenes_shapes.add(lv4);
				scenes_shapes.add(lv5);
			}
		}
	}
	 
	@Override
	public void touchesBegan(Vector2 location,PointF touches) {  
		super.touchesBegan(location,touches);
		// Hit test against the avatar's drawn bounds, centred on positionOriginalDraw, with width
		// and height as its full size.
		isClickProfile=false;
		if(picture.positionOriginalDraw.x-(picture.width/2)<=location.x&&picture.positionOriginalDraw.x+(picture.width/2)>=location.x&&picture.positionOriginalDraw.y+(picture.height/2)>=location.y&&picture.positionOriginalDraw.y-(picture.height/2)<=location.y)
		{
			if(!this.uid.equals("dummyhero"))
			callback.callbackCall(this.uid,this.fname);
		}
		
		 
	}
    
}

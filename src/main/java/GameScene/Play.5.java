package GameScene;

import BG2.BG2FriendPrivateNew;
import BG2.BG2HelpInPlay;
import BG2.BG2UseSticker;
import EE.EEScene;
import EE.EESprite;
import GameClass.Card;
import GameClass.CardBorn;
import GameClass.GameData;
import GameClass.MyCardBorn;
import GameClass.Player;
import GameClass.SoundPlay;
import Util.UDPConnect;
import Util.Vector2;
import Util.httpsData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavezo.dummyhero.Run;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Play extends EEScene{
	GameData obj = null;
	EESprite endgame = null;
	public EESprite deal = null;
	EESprite born;
	EESprite show_2q;	
	EESprite dummy;
	EESprite hidecard;
	EESprite show;
	EESprite open_hide;	
	BG2FriendPrivateNew bg2fp;
	public EEScene scene1;
	public EEScene scene2;
	public EEScene scene4;
	public ArrayList<Object> player;
	EESprite golobby;	
	BG2HelpInPlay bg2helpinplay;
	SoundPlay sp;
	UDPConnect UDP;
	EESprite bStart;
	EESprite bInvite;	
	EESprite item4;
	EESprite item5;	
	EditText input;
	boolean isSortCard;
	boolean isSortLeft2Right;
	BG2UseSticker bg2usesticker;
	Card xcardmove;
	Vector2 xcardmovepos;
	Vector2 xcardoldpos;
	
	String m_Text;
	
	long start;

	@Override
	public void touchesBegan(Vector2 pos, PointF pos2) {
		super.touchesBegan(pos, pos2);
		
		// isTouchesAll is cleared whenever an overlay is added to scene4 in this method. While it
		// is false, every touch is ignored here.
		if (!isTouchesAll)
			return;
		
		// The local player is found by seat. If no player matches my_sitposition, the touch is
		// dropped entirely, including the lobby and chat buttons.
		Player p = null;
		for(Player x: (ArrayList<Player>) (ArrayList) player) {
			if(x.sitposition == obj.my_sitposition) {
				p = x;
			}
		}
		if(p == null) return;
		
		Vector2 Show_2q = Vector2.Vector2Add(show_2q.position, this.scenePosition);
		// Game actions are checked only on the player's own turn while gamestatus is "Playing".
		// Hit tests treat position as the center: with center x 100 and width 40, a tap from 80 to
		// 120 inclusive hits. player_step 0 enables hidecard, born, endgame and show_2q; step 1
		// enables deal, dummy and show.
		if (obj.player_id.equals(obj.player_id_play) && obj.gamestatus.equals("Playing")) {
			Vector2 hidec = Vector2.Vector2Add(hidecard.position, this.scenePosition);
			Vector2 dealr = Vector2.Vector2Add(deal.position, this.scenePosition);
			Vector2 bornr = Vector2.Vector2Add(born.position, this.scenePosition);
			Vector2 dummyr = Vector2.Vector2Add(dummy.position, this.scenePosition);
			Vector2 show_r = Vector2.Vector2Add(show.position, this.scenePosition);
			Vector2 endgame_r = Vector2.Vector2Add(endgame.position, this.scenePosition);			
	        Vector2 open_hide_r = Vector2.Vector2Add(open_hide.position, this.scenePosition);
			
			
			if (hidec.x - hidecard.width/2 <= pos.x && hidec.x + hidecard.width/2 >= pos.x
					&& hidec.y + hidecard.height/2 >= pos.y && hidec.y - hidecard.height/2 <= pos.y
					&& obj.player_step == 0) {
						
				sp.PlaySound(sp.getcard, 1.0f);
				
				// Requests run on a new thread because Android does not allow network calls on the
				// main thread. Failures are only printed, and the call's result is not used here.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {						
							// When isUserUDP is set, a SOAP envelope is sent over UDP. Otherwise
							// the same action is posted as form fields to GameRunning.asmx over
							// HTTP.
							if (obj.isUserUDP) {
								String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDealGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZDealGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID></ZDealGame></s:Body></s:Envelope>";	
								sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id);
								
								UDP.getUDP(obj.server_gamerun, sXml);										
							}
							else{
								String sXml = String.format("playerid=%s&gameid=%s",obj.player_id,obj.game_id);
								String url= String.format("http://%s/GameRunning.asmx/ZDealGame", obj.server_gamerun);
								UDP.GetHTTP(url, sXml);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else if (dealr.x - deal.width/2 <= pos.x && dealr.x + deal.width/2 >= pos.x
					&& dealr.y + deal.height/2 >= pos.y && dealr.y - deal.height/2 <= pos.y
					&& obj.player_step == 1) {
						
				sp.PlaySound(sp.discard, 1.0f);
				
				// Selected card numbers are joined with commas, e.g. 21 and 34 give "21,34".
				String dealxf="";
				int y=0;
				for(Card x: p.cards)
				{
					if (x.selected)
					{
						if (dealxf=="")
							dealxf = String.format("%d", x.cardno);
						else
						{
							String t = String.format(",%d", x.cardno);
							dealxf+=t;
						}
						y++;
					}							
				}
				
				
				// A discard needs exactly one selected hand card.
				if (dealxf=="" || y!=1)
				{
					bg2helpinplay.indexpage = "help_i.png";
					bg2helpinplay.RanderImage();
					// The contains check keeps the overlay from being added twice. The touch lock
					// is set only when the overlay is actually added.
					if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
						scene4.scenes_shapes.add(bg2helpinplay);
						isTouchesAll = false;
					}
					
				}
				else
				{	
					final String dealx_xf = dealxf;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {								
								if (obj.isUserUDP) {
									String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDiscardGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZDiscardGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><discard>%s</discard></ZDiscardGame></s:Body></s:Envelope>";	
									sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_xf);
									
									UDP.getUDP(obj.server_gamerun, sXml);
								}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&discard=%s",obj.player_id,obj.game_id,dealx_xf);
									String url= String.format("http://%s/GameRunning.asmx/ZDiscardGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} else if (bornr.x - born.width/2 <= pos.x && bornr.x + born.width/2 >= pos.x
					&& bornr.y + born.height/2 >= pos.y && bornr.y - born.height/2 <= pos.y
					&& obj.player_step == 0) {
						
				sp.PlaySound(sp.born, 1.0f);
				
				List<Integer> clist = new ArrayList<Integer>();
				
				String ownf = "";
				int x = 0;
				int xall = 0;
				for(Card x2: p.cards)
				{
					if (x2.selected)
					{
						clist.add(x2.cardno);
						if (ownf=="")
							ownf = String.format("%d", x2.cardno);
						else
						{
							String t = String.format(",%d", x2.cardno);
							ownf += t;
						}
						
						
						x++;
						xall++;
					}
					
				}
				String cenf="";
				int y=0;
				int maxy = 0;
				for(Card x2: (List<Card>) obj.showcards)
				{
					if (x2.selected)
					{
						clist.add(x2.cardno);
						if (cenf=="")
							cenf = String.format("%d", x2.cardno);
						else
						{
							String t = String.format(",%d", x2.cardno);
							cenf += t;
						}
						
						xall++;
						y++;

						
						// This is the distance from the end of the pile: with 10 cards, index 7
						// gives 3 and the last card gives 1. maxy keeps the largest, i.e. the
						// deepest selected card.
						int i = obj.showcards.indexOf(x2);
						int z = obj.showcards.size() - i;
						
						if (z > maxy)
							maxy = z;								
					}	
					
				}
				
				int checkyx = 0;
				// checkyx flags a born where every hand card is selected and no selected pile card
				// lies deeper from the end than the number of pile cards taken. Example: a pile of
				// 10 with one card taken at index 8 gives maxy 2 > y 1, so it is not flagged.
				if (x==p.cards.size() && maxy<=y)
					checkyx = 1;
				Collections.sort(clist);
				int u = 0;
				boolean case1 = true;
				boolean case2 = true;
				// Card numbers are compared by their tens and ones digits after sorting. case1
				// stays true only if every card has the same tens value, e.g. 21,23,25. case2
				// stays true only if every card has the same ones digit and each next tens value
				// is one higher, e.g. 23,33,43. u starts at 0, meaning "no previous card", so the
				// first card is never compared.
				for(Object ax : clist)
				{
					int bx = Integer.parseInt(ax.toString());
					if (u!=0)
					{
						if (u/10 != bx/10)
						{
							case1 = false;
						}
						if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
						{
							case2 = false;
						}								
					}
					u = bx;
				}
				
				final String dealx_ownf = ownf;
				final String dealx_cenf = cenf;												
				
				
				// A born needs at least one hand card and one pile card, three or more cards in
				// total, and one of the two digit patterns, and it must not be flagged by checkyx.
				// Otherwise the help page is shown instead of sending.
				if (dealx_ownf=="" || dealx_cenf=="" || xall < 3 || (!(case1 || case2)) || checkyx==1)
				{
					bg2helpinplay.indexpage = "help_d.png";
					bg2helpinplay.RanderImage();
					if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
						scene4.scenes_shapes.add(bg2helpinplay);
						isTouchesAll = false;
					}
					
				}
				else
				{
					new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							if (obj.isUserUDP) {
								String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZBornGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZBornGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZBornGame></s:Body></s:Envelope>";	
								sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf, dealx_cenf);
								
								UDP.getUDP(obj.server_gamerun, sXml);										
							}
							else {
								String sXml = String.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",obj.player_id,obj.game_id,dealx_ownf,dealx_cenf);
								String url= String.format("http://%s/GameRunning.asmx/ZBornGame", obj.server_gamerun);
								UDP.GetHTTP(url, sXml);
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				}
			} else if (dummyr.x - dummy.width/2 <= pos.x && dummyr.x + dummy.width/2 >= pos.x
					&& dummyr.y + dummy.height/2 >= pos.y && dummyr.y - dummy.height/2 <= pos.y
					&& obj.player_step == 1) {
						
				sp.PlaySound(sp.born, 1.0f);
				
				// haskad is true when the player owns a group in cardbornall that holds a visible
				// card they own. It picks the server action below: ZDummyGame when true,
				// ZDummyHideGame when false.
				boolean haskad = false;
				for(MyCardBorn x1 : (List<MyCardBorn>) obj.cardbornall)
				{
					if (x1.owner_player_id.equals(p.playerid))
					{
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (!x2.is_hidden && x2.owner_player_id.equals(p.playerid))
								haskad = true;
						}
					}
				}
				
				if (haskad)
				{
					List<Integer> clist = new ArrayList<Integer>();
					
					int x = 0;
					int xall=0;
					String ownf="";
					for(Card x2: p.cards)
					{
						if (x2.selected)
						{
							clist.add(x2.cardno);									
							if (ownf=="")
								ownf = String.format("%d", x2.cardno);
							else						
							{
								String t = String.format(",%d", x2.cardno);									
								ownf += t;
							}			
							xall++;
							x++;
						}
						
					}
					
					String cenf="";
					// Only the first group containing a selected visible card is used. cenf then
					// lists every visible card of that group, selected or not, and those cards
					// join clist for the pattern test.
					for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
					{							
						boolean okx = false;
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==false)
							{
								if (x2.selected)
								{
									okx = true;																				
								}
							}
						}
						
						if (okx==false) continue;
						
						cenf="";
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==false)
							{
								clist.add(x2.cardno);
								if (cenf=="")
									cenf = String.format("%d", x2.cardno);
								else
								{
									String t = String.format(",%d", x2.cardno);										
									cenf += t;
								}				
							}
						}
						break;
					}
					
					// Selecting every hand card is rejected.
					int checkyx = x==p.cards.size()?1:0;
						
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					final String dealx_ownf = ownf;
					final String dealx_cenf = cenf;						
					final int y1 = x;
					
					// Adding to a group takes one or two hand cards plus a target group. The
					// combined sorted set must still match one of the digit patterns.
					if (dealx_ownf=="" || dealx_cenf=="" || xall < 1 || y1>2 || (!(case1 || case2)) || checkyx==1)
					{
						bg2helpinplay.indexpage = "help_g.png";
						bg2helpinplay.RanderImage();
						if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
							scene4.scenes_shapes.add(bg2helpinplay);
							isTouchesAll = false;
						}
						
					}
					else
					{								
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									if (obj.isUserUDP) {
										String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDummyGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZDummyGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZDummyGame></s:Body></s:Envelope>";	
										sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf, dealx_cenf);
										
										UDP.getUDP(obj.server_gamerun, sXml);
									}
									else {
										String sXml = String.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",obj.player_id,obj.game_id,dealx_ownf,dealx_cenf);
										String url= String.format("http://%s/GameRunning.asmx/ZDummyGame", obj.server_gamerun);
										UDP.GetHTTP(url, sXml);
									}
								
								
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				else
				{
					List<Integer> clist = new ArrayList<Integer>();
					
					int x = 0;
					int xall=0;
					String ownf="";
					for(Card x2: p.cards)
					{
						if (x2.selected)
						{
							clist.add(x2.cardno);									
							if (ownf=="")
								ownf = String.format("%d", x2.cardno);
							else						
							{
								String t = String.format(",%d", x2.cardno);									
								ownf += t;
							}			
							xall++;
							x++;
						}
						
					}
					
					String cenf="";
					// Without haskad, the player's own hidden cards also count as selectable and
					// are sent. Other players' hidden cards stay out of both cenf and clist.
					for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
					{							
						boolean okx = false;
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==false || x2.owner_player_id.equals(p.playerid))
							{
								if (x2.selected)
								{
									okx = true;																				
								}
							}
						}
						
						if (okx==false) continue;
						
						cenf="";
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							// other players' hidden cards are skipped
							if (x2.is_hidden && !x2.owner_player_id.equals(p.playerid))
								continue;
							else
								clist.add(x2.cardno);
							
							if (cenf=="")
								cenf = String.format("%d", x2.cardno);
							else
							{
								String t = String.format(",%d", x2.cardno);										
								cenf += t;
							}	
						}
						break;
					}
					
					int checkyx = x==p.cards.size()?1:0;
						
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					final String dealx_ownf = ownf;
					final String dealx_cenf = cenf;						
					final int y1 = x;
					
					if (dealx_ownf=="" || dealx_cenf=="" || xall < 1 || y1>2 || (!(case1 || case2)) || checkyx==1)
					{
						bg2helpinplay.indexpage = "help_g.png";
						bg2helpinplay.RanderImage();
						if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
							scene4.scenes_shapes.add(bg2helpinplay);
							isTouchesAll = false;
						}
						
					}
					else
					{								
						new Thread(new Runnable() {									
							@Override
							public void run() {
								try {
									if (obj.isUserUDP) {
										String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDummyHideGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZDummyHideGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZDummyHideGame></s:Body></s:Envelope>";	
										sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf, dealx_cenf);
										
										UDP.getUDP(obj.server_gamerun, sXml);
									}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",obj.player_id,obj.game_id,dealx_ownf,dealx_cenf);
									String url= String.format("http://%s/GameRunning.asmx/ZDummyHideGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				
				}
				
				// Group selections are cleared after every dummy tap, whether the request was
				// sent, rejected, or no group was picked.
				for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
				{		
					for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
					{
						x2.selected = false;
						x2.rotation = 0;
						x2.animations.clear();
					}
				}						
			} else if (show_r.x - show.width/2 <= pos.x && show_r.x + show.width/2 >= pos.x
					&& show_r.y + show.height/2 >= pos.y && show_r.y - show.height/2 <= pos.y
					&& obj.player_step == 1) {
						
				sp.PlaySound(sp.born, 1.0f);
				
				boolean haskad = false;
				for(MyCardBorn x1 : (List<MyCardBorn>) obj.cardbornall)
				{
					if (x1.owner_player_id.equals(p.playerid))
					{
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (!x2.is_hidden && x2.owner_player_id.equals(p.playerid))
								haskad = true;
						}
					}
				}
				
				// Both branches apply the same checks: at least three hand cards, a digit pattern,
				// and not the whole hand. Only the action differs: ZShowGame with haskad,
				// ZShowHideGame without.
				if (haskad)
				{
					List<Integer> clist = new ArrayList<Integer>();
					
					int x = 0;
					String ownf="";
					for(Card x2: p.cards)
					{
						if (x2.selected)
						{
							clist.add(x2.cardno);									
							if (ownf=="")
								ownf = String.format("%d", x2.cardno);
							else						
							{
								String t = String.format(",%d", x2.cardno);									
								ownf += t;
							}			
							x++;
						}
						
					}
					
					
					int checkyx = x==p.cards.size()?1:0;
					
						
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					final String dealx_ownf = ownf;
								
					
					if (dealx_ownf=="" ||  x<3 || (!(case1 || case2)) || checkyx==1)
					{
						bg2helpinplay.indexpage = "help_f.png";
						bg2helpinplay.RanderImage();
						if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
							scene4.scenes_shapes.add(bg2helpinplay);
							isTouchesAll = false;
						}
						
					}
					else
					{								
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
								if (obj.isUserUDP)
								{
									String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZShowGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZShowGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown></ZShowGame></s:Body></s:Envelope>";	
									sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf);
									
									UDP.getUDP(obj.server_gamerun, sXml);
								}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&cardown=%s",obj.player_id,obj.game_id,dealx_ownf);
									String url= String.format("http://%s/GameRunning.asmx/ZShowGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				else
				{
					List<Integer> clist = new ArrayList<Integer>();
					
					int x = 0;
					String ownf="";
					for(Card x2: p.cards)
					{
						if (x2.selected)
						{
							clist.add(x2.cardno);									
							if (ownf=="")
								ownf = String.format("%d", x2.cardno);
							else						
							{
								String t = String.format(",%d", x2.cardno);									
								ownf += t;
							}			
							x++;
						}
						
					}
					
					
					int checkyx = x==p.cards.size()?1:0;
						
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					final String dealx_ownf = ownf;
								
					
					if (dealx_ownf=="" ||  x<3 || (!(case1 || case2)) || checkyx==1)
					{
						bg2helpinplay.indexpage = "help_f.png";
						bg2helpinplay.RanderImage();
						if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
							scene4.scenes_shapes.add(bg2helpinplay);
							isTouchesAll = false;
						}
						
					}
					else
					{								
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
								if (obj.isUserUDP)
								{
									String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZShowHideGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZShowHideGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown></ZShowHideGame></s:Body></s:Envelope>";	
									sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_ownf);
									
									UDP.getUDP(obj.server_gamerun, sXml);
								}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&cardown=%s",obj.player_id,obj.game_id,dealx_ownf);
									String url= String.format("http://%s/GameRunning.asmx/ZShowHideGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}						
				}	
			} else if (open_hide_r.x - open_hide.width/2 <= pos.x && open_hide_r.x + open_hide.width/2 >= pos.x
					&& open_hide_r.y + open_hide.height/2 >= pos.y && open_hide_r.y - open_hide.height/2 <= pos.y) {
				// open hide card
				
				boolean haskad = false;
				for(MyCardBorn x1 : (List<MyCardBorn>) obj.cardbornall)
				{
					if (x1.owner_player_id.equals(p.playerid))
					{
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (!x2.is_hidden && x2.owner_player_id.equals(p.playerid))
								haskad = true;
						}
					}
				}
				
				// Opening hidden cards works only once the player has a visible group of their
				// own. It has no player_step check and plays no sound, and a failed check shows no
				// help page.
				if (haskad)
				{							
					List<Integer> clist = new ArrayList<Integer>();
					
					String cenf="";
					int cc=0;
					for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
					{	
						
						boolean okx = false;
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==true && x2.owner_player_id.equals(p.playerid))
							{
								if (x2.selected)
								{
									okx = true;																				
								}
							}
						}
						
						if (okx==false) continue;
						
						cenf="";
						// clist takes visible cards and the player's own hidden cards for the
						// pattern test, while cenf lists only the own hidden cards being opened.
						// cc counts every card in the group, including other players' hidden ones,
						// and must reach 3.
						for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
						{
							if (x2.is_hidden==false || x2.owner_player_id.equals(p.playerid))
								clist.add(x2.cardno);
									
							if (x2.is_hidden==true && x2.owner_player_id.equals(p.playerid))
							{
								if (cenf=="")
									cenf = String.format("%d", x2.cardno);
								else
								{
									String t = String.format(",%d", x2.cardno);										
									cenf += t;
								}	
							}
							
							cc++;
						}
						break;
					}
					
					
					
					Collections.sort(clist);
					int u = 0;
					boolean case1 = true;
					boolean case2 = true;
					for(Object ax : clist)
					{
						int bx = Integer.parseInt(ax.toString());
						if (u!=0)
						{
							if (u/10 != bx/10)
							{
								case1 = false;
							}
							if (u%10 != bx%10 || (Math.abs(u/10-bx/10))!=1)
							{
								case2 = false;
							}								
						}
						u = bx;
					}
					
					
					final String dealx_cenf = cenf;
										
					if (dealx_cenf!="" && cc>=3 && (case1 || case2))
					{
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
								if (obj.isUserUDP)
								{
									String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZOpenHideGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZOpenHideGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardcen>%s</cardcen></ZOpenHideGame></s:Body></s:Envelope>";	
									sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, dealx_cenf);
									
									
									UDP.getUDP(obj.server_gamerun, sXml);
								}
								else {
									String sXml = String.format("playerid=%s&gameid=%s&cardcen=%s",obj.player_id,obj.game_id,dealx_cenf);
									String url= String.format("http://%s/GameRunning.asmx/ZOpenHideGame", obj.server_gamerun);
									UDP.GetHTTP(url, sXml);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						
						
					}
					
					
				}
				// Group selections are cleared after every open attempt, sent or not.
				for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
				{		
					for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
					{
						x2.selected = false;
						x2.rotation = 0;
						x2.animations.clear();
					}
				}
			} else if (endgame_r.x - endgame.width/2 <= pos.x && endgame_r.x + endgame.width/2 >= pos.x
					&& endgame_r.y + endgame.height/2 >= pos.y && endgame_r.y - endgame.height/2 <= pos.y
					&& obj.player_step == 0 && endgame.visible) {
				
				// Ending is offered only while the endgame button is visible and in step 0. The
				// HTTP path uses GetHTTP_Void.
				sp.PlaySound(sp.getcard, 1.0f);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							if (obj.isUserUDP) {
								String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/DeleteTime</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><DeleteTime xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID></DeleteTime></s:Body></s:Envelope>";	
								sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id);
								
								UDP.getUDP(obj.server_gamerun, sXml);
							} else {
								String sXml = String.format("playerid=%s&gameid=%s",obj.player_id,obj.game_id);
								String url= String.format("http://%s/GameRunning.asmx/DeleteTime", obj.server_gamerun);
								UDP.GetHTTP_Void(url, sXml);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}else if (Show_2q.x - show_2q.width/2 <= pos.x && Show_2q.x + show_2q.width/2 >= pos.x
					&& Show_2q.y + show_2q.height/2 >= pos.y && Show_2q.y - show_2q.height/2 <= pos.y
					&& obj.player_step == 0 && p.isFristPlay) {
						
				sp.PlaySound(sp.click, 1.0f);
				
				List<Integer> clist = new ArrayList<Integer>();
				int x=0;
				for(Card x1: p.cards)
				{
					// Both card numbers must be in hand to send ZShow2QGame. This is allowed only
					// on the player's first play and in step 0.
					if (x1.cardno==21 || x1.cardno==124)
					{
						x++;
						clist.add(x1.cardno);
					}
				}
				
				if (x==2)
				{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
							if (obj.isUserUDP)
							{
								String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZShow2QGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ZShow2QGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID></ZShow2QGame></s:Body></s:Envelope>";	
								sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id);										
								
								UDP.getUDP(obj.server_gamerun, sXml);
							}
							else {
								String sXml = String.format("playerid=%s&gameid=%s",obj.player_id,obj.game_id);
								String url= String.format("http://%s/GameRunning.asmx/ZShow2QGame", obj.server_gamerun);
								UDP.GetHTTP(url, sXml);
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				else
				{
					bg2helpinplay.indexpage = "help_e.png";
					bg2helpinplay.RanderImage();
					if (!scene4.scenes_shapes.contains(bg2helpinplay)) { 							
						scene4.scenes_shapes.add(bg2helpinplay);
						isTouchesAll = false;
					}
				}
			}
		}
		// The lobby button is tested outside the turn check, so it works at any time, and its
		// position is used without adding scenePosition. isKickExit is flipped locally right away,
		// without waiting for the server reply.
		if (golobby.position.x - golobby.width/2 <= pos.x
				&& golobby.position.x + golobby.width/2 >= pos.x
				&& golobby.position.y + golobby.height/2 >= pos.y
				&& golobby.position.y - golobby.height/2 <= pos.y) {
			sp.PlaySound(sp.click, 1.0f);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (obj.isUserUDP)
						{
							String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/KickExitRoom</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><KickExitRoom xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID></KickExitRoom></s:Body></s:Envelope>";	
							sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id);
							
							UDP.getUDP(obj.server_gamerun, sXml);
						}
						else {
							String sXml = String.format("playerid=%s&gameid=%s",obj.player_id,obj.game_id);
							String url= String.format("http://%s/GameRunning.asmx/KickExitRoom", obj.server_gamerun);
							UDP.GetHTTP_Void(url, sXml);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			p.isKickExit = !p.isKickExit;
		}
		
		else if(item4.positionOriginalDraw.x - item4.width/2 <= pos.x
				&& item4.positionOriginalDraw.x + item4.width/2 >= pos.x
				&& item4.positionOriginalDraw.y + item4.height/2 >= pos.y
				&& item4.positionOriginalDraw.y - item4.height/2 <= pos.y) {
			sp.PlaySound(sp.click, 1.0f);
			if (!scene4.scenes_shapes.contains(bg2usesticker))
			{					
				bg2usesticker.RenderImage();
				scene4.scenes_shapes.add(bg2usesticker);
				isTouchesAll = false;
			}
		}
		
		else if(item5.positionOriginalDraw.x - item5.width/2 <= pos.x
				&& item5.positionOriginalDraw.x + item5.width/2 >= pos.x
				&& item5.positionOriginalDraw.y + item5.height/2 >= pos.y
				&& item5.positionOriginalDraw.y - item5.height/2 <= pos.y) {
			sp.PlaySound(sp.click, 1.0f);
			obj.isChating = true;
			
			// The chat box is built once and reused; later taps only make it visible and reopen
			// the keyboard. Text is limited to 30 characters.
			if (input == null)
			{
				input = new EditText(obj.context);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				input.setImeOptions(EditorInfo.IME_ACTION_SEND);
				input.setHint("Input Text");
				input.setWidth(700);
				input.setHeight(50);
				input.setCursorVisible(true);
				input.setFocusable(true);
				input.requestFocus();  
				
				PointF pt = ((Run)obj.context).vectorToPoint(Vector2.Vector2Make(0,0));
				
				try
				{
					input.setTranslationX(pt.x-400);
					input.setTranslationY(pt.y-50);
				}
				catch (Exception e)
				{
					
				}
				
				InputFilter filterArray[] = new InputFilter[1];
			    filterArray[0] = new InputFilter.LengthFilter(30);
			    input.setFilters(filterArray);
	            
				input.setOnKeyListener(new View.OnKeyListener() {
					@Override public boolean onKey(View view, int keyCode, KeyEvent event) {
						// The back key hides the box through closeEditText and reapplies the
						// activity's uiOptions to the decor view.
						if(keyCode == KeyEvent.KEYCODE_BACK){
							closeEditText();
							((Run)obj.context).getWindow().getDecorView().setSystemUiVisibility(((Run)obj.context).uiOptions);
				            return true;
						}
						return false;
					}
				});
				
				
				input.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
				    @Override
				    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				    {
				        if (actionId == EditorInfo.IME_ACTION_SEND)
				        {
				            // On send, the box is hidden and the keyboard closed before the
				            // message goes out. An empty message is not sent, but isChating is
				            // cleared either way.
				            m_Text = input.getText().toString();
							Log.d("asdasd", String.format("chat:%s", m_Text));
							
							input.setText("");
							input.setVisibility(View.INVISIBLE);
							input.setVisibility(View.GONE);									
							InputMethodManager imm = (InputMethodManager)((Run)obj.context).getSystemService(obj.context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getWindowToken(), 0); 
							obj.isChating = false;
							
							if (!m_Text.equals(""))
							{
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
										if (obj.isUserUDP)
										{
											String sXml = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ChatMessage</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header><s:Body><ChatMessage xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><msg>%s</msg><stk>%s</stk></ChatMessage></s:Body></s:Envelope>";	
											// the message is escaped so it cannot break the XML envelope
											sXml = String.format(sXml, obj.server_gamerun,obj.player_id, obj.game_id, m_Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), "-");
											
											UDP.getUDP(obj.server_gamerun, sXml);
										}
										else {
											// The HTTP path URL-encodes the message, e.g. "a b"
											// becomes "a+b". stk is always "-" here.
											String sXml = String.format("playerid=%s&gameid=%s&msg=%s&stk=%s",obj.player_id,obj.game_id,URLEncoder.encode(m_Text, "UTF-8"),"-");
											String url= String.format("http://%s/GameRunning.asmx/ChatMessage", obj.server_gamerun);
											UDP.GetHTTP(url, sXml);
										}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
							
							
							((Run)obj.context).getWindow().getDecorView().setSystemUiVisibility(((Run)obj.context).uiOptions);
				            
				            return true;
				        }
				        return false;
				    }
				});
				
				android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(800, 100);
				
				((Run)obj.context).addContentView(input,params);						
				InputMethodManager imm = (InputMethodManager)((Run)obj.context).getSystemService(obj.context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, 0); 
			}
			else
			{
				input.clearComposingText();
				input.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager)((Run)obj.context).getSystemService(obj.context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, 0); 
				((Run)obj.context).getWindow().getDecorView().setSystemUiVisibility(((Run)obj.context).uiOptions);
			}						
		}
		
		if (obj.isPrivete) {
			// Start and invite are active only in private rooms, and only while the button is on
			// scene2 and visible.
			if (scene2.scenes_shapes.contains(bStart)
					&& bStart.positionOriginalDraw.x - bStart.width/2 <= pos.x
					&& bStart.positionOriginalDraw.x + bStart.width/2 >= pos.x
					&& bStart.positionOriginalDraw.y + bStart.height/2 >= pos.y
					&& bStart.positionOriginalDraw.y - bStart.height/2 <= pos.y
					&& bStart.visible) {
				sp.PlaySound(sp.click, 1.0f);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							httpsData hData = new httpsData();
							String sXml = String.format("playerid=%s&gameid=%s", URLEncoder.encode(obj.player_id, "UTF-8"),URLEncoder.encode(obj.game_id, "UTF-8"));
							String url= String.format("http://%s/GameRunning.asmx/GameStart", obj.server_gamerun);
							String rRX = hData.getDataFromUrl(url, sXml, "string", "");
							Log.i("xDevLog", rRX);
							Log.i("xDevLog", obj.game_id);
							
							// A server reply of "false" means the game cannot start yet. The
							// dialog is built on the UI thread and tells the player that four
							// players are needed.
							if (rRX.equals("false")) {
								((Run)obj.context).runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										try {
											AlertDialog alertDialog = new AlertDialog.Builder(obj.context).create();
											alertDialog.setTitle("ยังไม่สามารถเริ่มเกมได้");
											alertDialog.setMessage("ผู้เล่นต้องครบ 4 คน");
											alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
											 public void onClick(DialogInterface dialog, int which) {
											 }
											 });
											
											 alertDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (Exception e) {
						}
					}
				}).start();
			} else if (scene2.scenes_shapes.contains(bInvite)
					&& bInvite.positionOriginalDraw.x - bInvite.width/2 <= pos.x
					&& bInvite.positionOriginalDraw.x + bInvite.width/2 >= pos.x
					&& bInvite.positionOriginalDraw.y + bInvite.height/2 >= pos.y
					&& bInvite.positionOriginalDraw.y - bInvite.height/2 <= pos.y
					&& bInvite.visible) {
				sp.PlaySound(sp.click, 1.0f);
				
				// This opens the friend overlay with reqtype "private", with the same touch lock
				// as the other overlays.
				if (!scene4.scenes_shapes.contains(bg2fp)) { 
					bg2fp.reqtype = "private";
					bg2fp.RenderImage();
					scene4.scenes_shapes.add(bg2fp);
					isTouchesAll = false;
				}
			}

		}
		
		// Hand cards are hit-tested in list order and the last match wins. The hit card's
		// selection is toggled below.
		for (Iterator iter = p.mailscene.scenes_shapes.iterator(); iter.hasNext();) {
			Object pivot = iter.next();			
			if (pivot instanceof Card) {
				Card x1 = (Card)pivot;
				
				Vector2 s_r = Vector2.Vector2Add(x1.position, this.scenePosition);
				
			if(s_r.x - x1.width/2 <= pos.x && s_r.x + x1.width/2 >= pos.x) {
					if(s_r.y + x1.height/2 >= pos.y && s_r.y - x1.height/2 <= pos.y) {	
						xcardmove = x1;
						xcardmovepos = Vector2.Vector2Make(s_r.x-pos.x,s_r.y-pos.y);
						
						xcardoldpos = xcardmove.position;
					}
				}
				
			}
		}
		
		
		if (xcardmove!=null)
		{
			sp.PlaySound(sp.discard, 1.0f);
			
			xcardmove.selected = !xcardmove.selected;
		}
		
		// sort
		
		isSortLeft2Right = true;
		isSortCard = false;
		
		// Sorting is armed only when no hand card was hit. A tap left of both the first and the
		// last hand card sorts left to right; a tap right of both sorts right to left. In both
		// cases the tap must also be below y + height/2 of the first card. isSortLeft2Right and
		// isSortCard are reset on every touch, so only this touch sets them.
		if (xcardmove==null)
		{
			Card c1 = null;
			Card c2 = null;			
			for (Iterator iter = p.mailscene.scenes_shapes.iterator(); iter.hasNext();) {
				Object pivot = iter.next();
				if (pivot instanceof Card) {
					Card x1 = (Card)pivot;
					c2 = x1;
					if (c1==null) c1 = x1;
				}	
				
			}
			
			if (c1!=null && c2!=null)
			{
				Vector2 c1x = Vector2.Vector2Add(c1.position, this.scenePosition);
				Vector2 c2x = Vector2.Vector2Add(c2.position, this.scenePosition);
						
				
				if (c1x.x-c1.width/2 > pos.x
						&& c2x.x-c2.width/2 > pos.x
						&& c1x.y+c1.height/2 > pos.y)
				{
					isSortLeft2Right = true;
					isSortCard = true;
				}
				else if (c1x.x+c1.width/2 < pos.x
					&& c2x.x+c2.width/2 < pos.x
					&& c1x.y+c1.height/2 > pos.y)
				{
					isSortLeft2Right = false;
					isSortCard = true;
				}
			}
			
		}
		
		
		
			// Pile cards in scene1 can be toggled at any time, whatever the turn. The last hit in
			// list order wins.
			Card x=null;
			for (Iterator iter = scene1.scenes_shapes.iterator(); iter.hasNext();) {
				Object pivot = iter.next();
				if (pivot instanceof Card) {
					Card x1 = (Card)pivot;
					
					Vector2 s_r = Vector2.Vector2Add(x1.position, this.scenePosition);
					
					if(s_r.x - x1.width/2 <= pos.x && s_r.x + x1.width/2 >= pos.x) {
						if(s_r.y + x1.height/2 >= pos.y && s_r.y - x1.height/2 <= pos.y) {
							x = x1;
						}
					}
				}
				
			}
			
			if (x!=null)
			{
				sp.PlaySound(sp.discard, 1.0f);
				
				x.selected = !x.selected;
			}
			
		// Tapping any card of a group selects or deselects the whole group, based on the tapped
		// card's previous state. All groups are cleared first, so at most one group is selected at
		// a time, and only the first group hit is handled.
		for (MyCardBorn pii : (List<MyCardBorn>) obj.cardbornall)
		{
			
			
			boolean exitn = false;
			boolean bbb = false;
			for(CardBorn cb : (List<CardBorn>) pii.cardborn)
			{
				Vector2 s_r = Vector2.Vector2Add(cb.position, this.scenePosition);
				
				if(s_r.x - cb.width/2 <= pos.x && s_r.x + cb.width/2 >= pos.x)
				{
					if(s_r.y + cb.height/2 >= pos.y && s_r.y - cb.height/2 <= pos.y)
					{
						bbb = cb.selected;
						exitn = true;
						
					}
					
				}
			}
			
			if (exitn==false) continue;
			
			sp.PlaySound(sp.discard, 1.0f);
			
			
			for(MyCardBorn x1: (List<MyCardBorn>) obj.cardbornall)
			{		
				for(CardBorn x2 : (List<CardBorn>) x1.cardborn)
				{
					x2.selected = false;
					x2.rotation = 0;
					x2.animations.clear();
				}
			}
						
			
			
			for(CardBorn cb : (List<CardBorn>) pii.cardborn)
			{
				cb.selected = bbb==false?true:false;
			}
			
			break;
		}
		
	}

	
}

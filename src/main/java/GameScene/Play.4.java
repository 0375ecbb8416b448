package GameScene;

import EE.EEAnimation;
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

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Game table scene. It lays out the hand and sends discard and meld moves to the game server on
 * background threads.
 */
public class Play extends EEScene {
	public ArrayList<Object> player;
	GameData obj;
	double y_pai;
	EESprite born;
	SoundPlay sp;

	long start;
	String xloadXML;
	UDPConnect UDP;
	private String urlString = null;
	private String strData = null;
	private String xData = "";

	/**
	 * Posts strData to urlString and returns the response body, or null if the request failed. It
	 * first resets xData to "false" and clears xloadXML.
	 */
	public String getData(String urlString, String strData) {
		this.urlString = urlString;
		this.strData = strData;
		xData = "false";
		xloadXML = null;
		return fetchXML();
	}

	/**
	 * Posts like the other overload but returns the xData passed in. fetchXML never changes it, so
	 * the response body is dropped.
	 */
	public String getData(String urlString, String strData, String xData) {
		this.urlString = urlString;
		this.strData = strData;
		this.xData = xData;
		fetchXML();
		return this.xData;
	}

	// POSTs strData to urlString and returns the response body, or null on error
	public String fetchXML() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					urlString).openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Redirects are not followed, so the server has to answer at urlString itself.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("charset", "utf-8");
			connection.setRequestProperty("Content-Length",
					"" + Integer.toString(strData.getBytes().length));
			connection.setUseCaches(false);
			DataOutputStream stream = new DataOutputStream(
					connection.getOutputStream());
			stream.writeBytes(strData);
			stream.flush();
			stream.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuilder builder = new StringBuilder();
			String line;
			// readLine drops line breaks, so the returned body is all lines joined with no
			// separator.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Moves every card of the hand to its slot; selected cards sit 0.2 higher
	public void OrderNewCard(Player player) {
		// i counts only Card shapes in scene order, starting at 1. The row width comes from
		// player.cards.size(), so the row is centred only when both hold the same cards.
		Iterator<Object> iterator = player.mailscene.scenes_shapes.iterator();
		int i = 1;
		while (iterator.hasNext()) {
			Object shape = iterator.next();
			if (shape instanceof Card) {
				Card card = (Card) shape;
				if (card.selected) {
					EEAnimation animation = new EEAnimation().init();
					// Slot x for 4 cards is -(4/2.0)*0.22 + i*0.22 + 0.8, which gives 0.58, 0.80,
					// 1.02 and 1.24 for i = 1..4. The delta is target minus current position, so
					// the animation ends on the slot.
					animation.positionDelta = Vector2.Vector2Subtract(
							Vector2.Vector2Make(-(player.cards.size() / 2.0)
									* 0.22 + i * 0.22 + 0.8, y_pai + 0.2),
							card.position);
					animation.duration = 0.15;
					// Clearing first drops any unfinished move, so only the newest target applies.
					card.animations.clear();
					card.animations.add(animation);
				} else {
					EEAnimation animation = new EEAnimation().init();
					animation.positionDelta = Vector2.Vector2Subtract(
							Vector2.Vector2Make(-(player.cards.size() / 2.0)
									* 0.22 + i * 0.22 + 0.8, y_pai),
							card.position);
					animation.duration = 0.15;
					card.animations.clear();
					card.animations.add(animation);
				}
				i++;
			}
		}
	}

	public void Discard() {
		// Acts only on this player's turn, while playing, at step 1. Otherwise the call does
		// nothing.
		if (obj.player_id.equals(obj.player_id_play)
				&& obj.gamestatus.equals("Playing") && obj.player_step == 1) {
			Player player_me = null;
			// The raw cast lets the Object list be read as Players, and a non-Player element
			// throws ClassCastException here. If several players share my seat, the last one wins.
			for (Player pl : (ArrayList<Player>) (ArrayList) player) {
				if (pl.sitposition == obj.my_sitposition) {
					player_me = pl;
				}
			}
			sp.PlaySound(sp.discard, 1);

			String cardzf = "";
			int cardzf_count = 0;
			for (Card card : player_me.cards) {
				if (card.selected) {
					if (cardzf == "") {
						cardzf = String.format("%d", card.cardno);
					} else {
						cardzf = cardzf + String.format(",%d", card.cardno);
					}

					cardzf_count++;
				}
			}
			// Only a single selected card is sent. Zero or several selected cards send nothing.
			if (cardzf != "" && cardzf_count == 1) {
				final String dealxf = cardzf;

				// The request runs on its own thread so the scene does not wait on the network.
				// Errors are only printed.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Udp
							if (obj.isUserUDP) {
								String stringSub = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
										+ "<s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDiscardGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header>"
										+ "<s:Body><ZDiscardGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><discard>%s</discard></ZDiscardGame></s:Body></s:Envelope>";
								String strData;

								// Placeholders in order are server address, player id, game id and
								// discard card number.
								strData = String.format(stringSub,
										obj.server_gamerun, obj.player_id,
										obj.game_id, dealxf);
								UDP.getUDP(obj.server_gamerun, strData);
							} else {
								// Http
								String postData = String
										.format("playerid=%s&gameid=%s&discard=%s",
												obj.player_id, obj.game_id,
												dealxf);
								UDP.GetHTTP(String.format(
										"http://%s/GameRunning.asmx/ZDiscardGame",
										obj.server_gamerun), postData);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
		}
	}

	public void FarkDummy() {
		if (obj.player_id.equals(obj.player_id_play)
				&& obj.gamestatus.equals("Playing") && obj.player_step == 1) {
			Player player_me = null;
			for (Player pl : (ArrayList<Player>) (ArrayList) player) {
				if (pl.sitposition == obj.my_sitposition) {
					player_me = pl;
				}
			}
			sp.PlaySound(sp.born, 1);
		
			boolean farkdummy = false;
			for (MyCardBorn cb : (List<MyCardBorn>) obj.cardbornall) {
				if (cb.owner_player_id.equals(player_me.playerid)) {
					for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
						if (!a_Cardborn.is_hidden) {
							if (a_Cardborn.owner_player_id.equals(player_me.playerid)) {
								farkdummy = true;
							}
						}
					}
				}
			}
			if (farkdummy) {
				ArrayList<Integer> intList = new ArrayList<Integer>();
				String dealx_own = "";
				int dealx_own_count = 0;
				int cardzf_count = 0;
				for (Card card : player_me.cards) {
					if (card.selected) {
						intList.add(card.cardno);
						if (dealx_own == "") {
							dealx_own = String.format("%d", card.cardno);
						} else {
							dealx_own = String.format(
									dealx_own + ",%d", card.cardno);
						}

						cardzf_count++;
						dealx_own_count++;
					}

				}

				String dealx_center = "";
				
			
				// Takes the first group that holds a selected visible card and sends every visible
				// card of it, not only the selected ones.
				for (MyCardBorn cb : (List<MyCardBorn>) obj.cardbornall) {
					boolean is_dummy = false;
					for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
						if (!a_Cardborn.is_hidden) {
							if (a_Cardborn.selected) {
								is_dummy = true;
							}
						}

					}
					if (is_dummy) {
						for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
							if (!a_Cardborn.is_hidden) {
								intList.add(a_Cardborn.cardno);
								if (dealx_center == "") {
									dealx_center = String.format("%d",
											a_Cardborn.cardno);
								} else {
									dealx_center = String.format(
											dealx_center + ",%d",
											a_Cardborn.cardno);
								}
							}
						}
						break;
					}
				} // End dealx_center

				boolean dealx_all = false;
				// Selecting the whole hand blocks the move below.
				if (cardzf_count == player_me.cards.size()) {
					dealx_all = true;
				}

				// sameall stays 0 while all cards share cardno / 10; shunall stays 0
				// while neighbours share cardno % 10 and differ by one in cardno / 10
				int sameall = 0;
				int shunall = 0;
				// Sorted so runs are checked between neighbours, and befor 0 means no previous
				// card yet. For 23, 33, 43, /10 gives 2, 3, 4 a step apart and %10 is 3 each time,
				// so shunall stays 0. For 21, 22, 23, all share /10 = 2, so sameall stays 0.
				Collections.sort(intList);
				int befor = 0;
				for (Object it : intList) {
					int cn = Integer.parseInt(it.toString());
					if (befor != 0) {
						if (befor / 10 != cn / 10) {
							sameall = 1;
						}
						if (befor % 10 != cn % 10
								|| Math.abs(befor / 10 - cn / 10) != 1) {
							shunall = 1;
						}

					}
					befor = cn;
				}

				// Sent only with one or two own cards plus a chosen group, when together they form
				// a set or a run and at least one hand card stays unselected.
				if (dealx_own != "" && dealx_center != ""
						&& dealx_own_count >= 1 && dealx_own_count <= 2
						&& (sameall == 0 || shunall == 0) && dealx_all == false) {
					final String dealx_ownxx = dealx_own;
					final String dealx_centerxx = dealx_center;
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Udp
								if (obj.isUserUDP) {
									String stringSub = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
											+ "<s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDummyGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header>"
											+ "<s:Body><ZDummyGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZDummyGame></s:Body></s:Envelope>";
									String strData = String.format(stringSub,
											obj.server_gamerun, obj.player_id,
											obj.game_id, dealx_ownxx,
											dealx_centerxx);
									UDP.getUDP(obj.server_gamerun, strData);
								} else {
									// Http
									String postData = String
											.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",
													obj.player_id, obj.game_id,
													dealx_ownxx, dealx_centerxx);
									UDP.GetHTTP(String
											.format(
													"http://%s/GameRunning.asmx/ZDummyGame",
													obj.server_gamerun),
											postData);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
				}
			} else {
				ArrayList<Integer> intList = new ArrayList<Integer>();
				String dealx_own = "";
				int dealx_own_count = 0;
				int cardzf_count = 0;
				for (Card card : player_me.cards) {

					if (card.selected) {
						intList.add(card.cardno);
						if (dealx_own == "") {
							dealx_own = String.format("%d", card.cardno);
						} else {
							dealx_own = String.format(
									dealx_own + ",%d", card.cardno);
						}

						dealx_own_count++;
						cardzf_count++;
					}

				}

				String dealx_center = "";
				
			
				for (MyCardBorn cb : (List<MyCardBorn>) obj.cardbornall) {
					boolean is_dummy = false;
					for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
						if (a_Cardborn.is_hidden
								&& !a_Cardborn.owner_player_id
										.equals(player_me.playerid)) {
						} else {
							if (a_Cardborn.selected) {
								is_dummy = true;
							}

						}

					}
					if (is_dummy) {
						for (CardBorn a_Cardborn : (List<CardBorn>) cb.cardborn) {
							if (a_Cardborn.is_hidden
									&& !a_Cardborn.owner_player_id
											.equals(player_me.playerid)) {

							} else {
								intList.add(a_Cardborn.cardno);
								if (dealx_center == "") {
									dealx_center = String.format("%d",
											a_Cardborn.cardno);
								} else {
									dealx_center = String.format(dealx_center
											+ ",%d", a_Cardborn.cardno);
								}
							}

						}
						break;
					}
				} // End dealx_center

				boolean dealx_all = false;
				if (cardzf_count == player_me.cards.size()) {
					dealx_all = true;
				}

				int sameall = 0;
				int shunall = 0;
				Collections.sort(intList);
				int befor = 0;
				for (Object it : intList) {
					int cn = Integer.parseInt(it.toString());
					if (befor != 0) {
						if (befor / 10 != cn / 10) {
							sameall = 1;
						}
						if (befor % 10 != cn % 10
								|| Math.abs(befor / 10 - cn / 10) != 1) {
							shunall = 1;
						}

					}
					befor = cn;
				}

				// Same rule as the visible-group move, but sent as ZDummyHideGame.
				if (dealx_own != "" && dealx_center != ""
						&& dealx_own_count >= 1 && dealx_own_count <= 2
						&& (sameall == 0 || shunall == 0) && dealx_all == false) {
					final String dealx_ownxx = dealx_own;
					final String dealx_centerxx = dealx_center;
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Udp
								if (obj.isUserUDP) {
									String stringSub = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
											+ "<s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/GameRunning/ZDummyHideGame</a:Action><a:MessageID>urn:uuid:83d0a48a-ce2d-41a6-b3da-9261977b3a40</a:MessageID><a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo><a:To s:mustUnderstand=\"1\">soap.udp://%s/</a:To></s:Header>"
											+ "<s:Body><ZDummyHideGame xmlns=\"http://tempuri.org/\"><PlayerID>%s</PlayerID><GameID>%s</GameID><cardown>%s</cardown><cardcen>%s</cardcen></ZDummyHideGame></s:Body></s:Envelope>";
									String strData = String.format(stringSub,
											obj.server_gamerun, obj.player_id,
											obj.game_id, dealx_ownxx,
											dealx_centerxx);
									UDP.getUDP(obj.server_gamerun, strData);
								} else {
									// Http
									String postData = String
											.format("playerid=%s&gameid=%s&cardown=%s&cardcen=%s",
													obj.player_id, obj.game_id,
													dealx_ownxx, dealx_centerxx);
									UDP.GetHTTP(
											String.format(
													"http://%s/GameRunning.asmx/ZDummyHideGame",
													obj.server_gamerun),
											postData);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
					thread.start();
				}
			} //End if (farkdummy)

		}
	}

}

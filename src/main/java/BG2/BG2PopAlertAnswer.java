/*
 * Shows a popup answering another player's private-room invitation or follow request, with an
 * accept button, a reject button, the sender's name, a message line and a profile picture. A
 * caller fills the public fields, sets callback and calls RanderImage to build the labels and
 * start a 10-unit countdown. update then counts down, fires callback when the countdown runs out,
 * and loads the picture once on a background thread. touchesBegan handles the two buttons: it
 * checks the room's chip minimum and writes the room into GameData, or sends a follow answer over
 * HTTP, and each path ends by firing callback.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;
import GameClass.SoundPlay;

import Util.MyCallback;
import Util.Vector2;
import Util.httpsData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;

import java.net.URLEncoder;

public class BG2PopAlertAnswer extends EEScene {

	/**
	 * Shared game state; the accept path reads the player's chips and id from it and writes the
	 * chosen room and server into it.
	 */
	GameData obj = GameData.getInstance();

	/**
	 * Every sprite is added to scenes_shapes in the constructor, so RanderImage only swaps
	 * textures and moves them.
	 */
	EESprite bginviteprivate, accprivate, accnoprivate, eename, txtType, picture, framepicture;

	/**
	 * Set false by RanderImage so the next update starts one picture load; set true as soon as
	 * that thread starts.
	 */
	boolean isLoaded;
	/**
	 * Seconds left before the popup closes itself; it starts at 0, so an update before RanderImage
	 * fires callback at once.
	 */
	public double timeshow = 0;

	/**
	 * Builds placeholder sprites around y = 1.8; the name and type labels get real text only in
	 * RanderImage.
	 */
	public BG2PopAlertAnswer() {

		bginviteprivate = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("bgpopanswer.png"), 0, 0.5);
		bginviteprivate.position = Vector2.Vector2Make(0, 1.8);
		scenes_shapes.add(bginviteprivate);

		accprivate = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("accprivate.png"), 0, 0.2);
		accprivate.position = Vector2.Vector2Make(1.0, 1.8);
		scenes_shapes.add(accprivate);

		accnoprivate = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("accno.png"), 0, 0.2);
		accnoprivate.position = Vector2.Vector2Make(1.5, 1.8);
		scenes_shapes.add(accnoprivate);

		eename = new EESprite().initWithTextureWH(obj.LoadTextureFromText(
				"Dummy Hero", "Courier-Bold", 64, Color.WHITE), 0, 0.15);
		eename.position = Vector2.Vector2Make(eename.width / 2 - 1.4, 1.9);
		scenes_shapes.add(eename);

		txtType = new EESprite().initWithTextureWH(obj.LoadTextureFromText(
				"Dummy Hero", "Courier-Bold", 64, Color.WHITE), 0, 0.15);
		txtType.position = Vector2.Vector2Make(txtType.width / 2 - 1.4, 1.8);
		scenes_shapes.add(txtType);

		picture = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("Icon-120.png"), 0.3, 0.3);
		picture.position = Vector2.Vector2Make(-1.5, 1.81);
		scenes_shapes.add(picture);

		framepicture = new EESprite().initWithTextureWH(
				GameData.LoadTextureImage("FramePlayer4.png"), 0.45, 0.45);
		framepicture.position = Vector2.Vector2Make(-1.53, 1.83);
		scenes_shapes.add(framepicture);

	}

	/**
	 * Callers must set PopType before this runs, because it is read with equals and no null check.
	 */
	public void RanderImage() {

		if (PlayerID == null)
			callback.callbackCall();

		// Restarts the auto-close countdown that update decrements by dt.
		timeshow = 10;

		isLoaded = false;

		String m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว";
		// Appends the room's stake suffix, so "city1k" gives the base message plus " 1k"; an
		// unknown or null CityID keeps the base message.
		if (CityID != null) {
			if (CityID.equals("city10"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 10";
			else if (CityID.equals("city100"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 100";
			else if (CityID.equals("city1k"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 1k";
			else if (CityID.equals("city10k"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 10k";
			else if (CityID.equals("city50k"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 50k";
			else if (CityID.equals("city100k"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 100k";
			else if (CityID.equals("city500k"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 500k";
			else if (CityID.equals("city1m"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 1m";
			else if (CityID.equals("city10m"))
				m = "ได้เชิญคุณเข้าเล่นห้องส่วนตัว" + " 10m";
		}

		// A follow request swaps in a different message and uses the accprivate.png image for the
		// accept button; every other type uses accinvate.png.
		if (PopType.equals("follow")) {
			accprivate.setWithTextureWH(
					GameData.LoadTextureImage("accprivate.png"), 0, 0.2);
			m = "ได้ขอติดตามคุณ";
		} else {
			accprivate.setWithTextureWH(
					GameData.LoadTextureImage("accinvate.png"), 0, 0.2);
		}

		txtType.setWithTextureWH(obj.LoadTextureFromText(String.format("%s", m),
				"Courier-Bold", 64, Color.BLACK), 0, 0.15);
		// A sprite's position is its center, so width / 2 - 1.2 puts the label's left edge at x =
		// -1.2 whatever the text length; for a width of 0.8 the center is at -0.8.
		txtType.position = Vector2.Vector2Make(txtType.width / 2 - 1.2, 1.75);

		eename.setWithTextureWH(obj.LoadTextureFromText(
				String.format("%s", PlayerName), "Courier-Bold", 64,
				Color.BLACK), 0, 0.15);
		eename.position = Vector2.Vector2Make(eename.width / 2 - 1.2, 1.9);

	}

	@Override
	public void update(double dt) {
		super.update(dt);

		// Stops decrementing once the value drops to zero or below.
		if (timeshow >= 0)
			timeshow -= dt;

		// Once time runs out this fires on every later frame.
		if (timeshow <= 0)
			callback.callbackCall();

		if (!isLoaded) {
			isLoaded = true;
			// The picture texture is set from a worker thread so that a URL download does not
			// block update.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						if (data == null) {

							// Ids starting with "dh" use a bundled image chosen by the last
							// character, so "dh1234" loads "Guest50_4.png".
							if (PlayerID.startsWith("dh")) {
								String no = PlayerID.substring(PlayerID
										.length() - 1);
								picture.setWithTextureWH(
										GameData.LoadTextureImage(String.format(
												"Guest50_%s.png", no)), 0.3,
										0.3);
							} else {
								// Other ids are fetched as a 50 by 50 Graph API picture, with id +
								// ".png" passed as the second argument.
								picture.setWithTextureWH(
										obj.LoadTextureUrl(
												String.format(
														"https://graph.facebook.com/%s/picture?width=50&height=50",
														PlayerID), PlayerID
														+ ".png"), 0.3, 0.3);
							}

							// Marks the load as done for this thread; update clears it again on
							// its next pass.
							data = "x";
						}

					} catch (Exception ez) {
						ez.printStackTrace();
					}
				}
			}).start();
		}

		// Resets data to null after the load thread has set it, so it does not stay at "x" between
		// frames.
		if (isLoaded && data != null)
			data = null;

	}

	@Override
	public void touchesBegan(final Vector2 loc, PointF normalizedPoint) {
		super.touchesBegan(loc, normalizedPoint);
		SoundPlay.getInstance();

		// Hit test against an axis-aligned box centered on the sprite; with x = 1.0 and a width of
		// 0.4, a touch counts for x from 0.8 to 1.2.
		if (accprivate.position.x - accprivate.width / 2 <= loc.x
				&& accprivate.position.x + accprivate.width / 2 >= loc.x
				&& accprivate.position.y + accprivate.height / 2 >= loc.y
				&& accprivate.position.y - accprivate.height / 2 <= loc.y) {

			if (PopType.equals("invite")) {
				obj.isClicked = true;
				// Flags the next game as a private room before the chip checks, so the flag is set
				// even when a check rejects the join.
				obj.isPrivete = true;

				// Each room's minimum is 25 times its stake suffix: city10m needs 250M chips,
				// city1m 25M, city500k 12.5M, down to city10 needing 250.
				if (obj.myInfo.chips < 250000000 && CityID.equals("city10m")) // 250M
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  250,000,000  ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					// On a failed check, shows the alert and closes the popup without storing any
					// room data.
					callback.callbackCall();

					return;
				}

				if (obj.myInfo.chips < 25000000 && CityID.equals("city1m")) // 25M
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  25,000,000  ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					callback.callbackCall();

					return;
				}

				if (obj.myInfo.chips < 12500000 && CityID.equals("city500k")) // 12.5M
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  12,500,000  ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					callback.callbackCall();

					return;
				}

				if (obj.myInfo.chips < 2500000 && CityID.equals("city100k")) // 2.5M
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้  2,500,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					callback.callbackCall();

					return;
				}

				if (obj.myInfo.chips < 1250000 && CityID.equals("city50k")) // 1.25M
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้ 1,250,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					callback.callbackCall();

					return;
				}

				if (obj.myInfo.chips < 250000 && CityID.equals("city10k")) // 250K
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้ 250,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					callback.callbackCall();

					return;
				}

				if (obj.myInfo.chips < 25000 && CityID.equals("city1k")) // 25K
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้ 25,000 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					callback.callbackCall();

					return;
				}

				if (obj.myInfo.chips < 2500 && CityID.equals("city100")) // 2.5K
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้ 2,500 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					callback.callbackCall();

					return;
				}

				if (obj.myInfo.chips < 250 && CityID.equals("city10")) // 250
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							obj.context).create();
					alertDialog.setTitle("คุณมีชิปขั้นต่ำไม่เพียงพอ");
					alertDialog.setMessage("ห้องนี้ 250 ชิป");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int which) {
								}
							});
					alertDialog.show();
					callback.callbackCall();

					return;
				}

				// ok
				obj.city_id = CityID;
				// After all checks pass, the room, game and game server are stored in GameData for
				// whatever runs after callback.
				obj.game_id = GameID;
				obj.server_gamerun = Server5IP;

				callback.callbackCall();
			}

			else if (PopType.equals("follow")) {

				// A value of "-" means no server is known, so no follow answer is sent.
				if (!Server3IP.equals("-")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {

								httpsData data = new httpsData();
								String url = String.format("http://%s/ServerOnline.asmx/AnswerFollow",
										Server3IP);

								// Both ids are URL-encoded before they go into the form-style
								// payload for the AnswerFollow endpoint.
								String payload = String.format(
										"playerid=%s&playeridfollow=%s",
										URLEncoder.encode(obj.player_id),
										URLEncoder.encode(PlayerID));
								data.getDataFromUrl(url, payload,
										"string", "");

							} catch (Exception ez) {
								ez.printStackTrace();
							}
						}
					}).start();

					callback.callbackCall();
				}

				callback.callbackCall();
			}

		} else if (accnoprivate.position.x - accnoprivate.width / 2 <= loc.x
				&& accnoprivate.position.x + accnoprivate.width / 2 >= loc.x
				&& accnoprivate.position.y + accnoprivate.height / 2 >= loc.y
				&& accnoprivate.position.y - accnoprivate.height / 2 <= loc.y) {
			// The reject button sets isClicked but changes no room data.
			obj.isClicked = true;

			// For the "private" type the popup closes only when PlayerID is not empty; every other
			// type closes on reject.
			if (PopType.equals("private")) {

				if (!PlayerID.equals(""))
					callback.callbackCall();
			}

			else
				callback.callbackCall();
		}
	}

	@Override
	public BG2PopAlertAnswer init() {
		return this;
	}

	/**
	 * Fired to close or finish the popup; set by the owner before the scene is shown.
	 */
	public MyCallback callback;

	/**
	 * The room id, which chooses both the message suffix and the chip minimum; expected values run
	 * from "city10" to "city10m".
	 */
	public String CityID;
	public String PlayerID;
	public String PlayerName;
	public String GameID;
	public String Server5IP;
	public String PopType;
	public String Server3IP;
	/**
	 * Flag used by the picture loader: null means load, and "x" means a load has just finished.
	 */
	String data = null;

}

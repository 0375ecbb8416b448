/*
 * Shows a scrollable list of the player's friends, lets the player tick some of them, and sends
 * the ticked ids to the player server as a friend request. RenderImage builds one FBPrivateFriends
 * row per entry in GameData.friends, skipping the player's own entry, inside the child scene
 * scoll, then stores the list's size in vec_friend. The touch handlers then drag scoll vertically,
 * snap it back with short animations when it overshoots, and move the point sprite as a scroll
 * indicator. update hides rows outside the visible window each frame. RenderImage must run first,
 * because touchesMoved and touchesEnded return at once while vec_friend is null.
 */
package BG2;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;

import GameClass.FBPrivateFriends;
import GameClass.GameData;

import Util.MyCallback;
import Util.Vector2;
import Util.Vector4;
import Util.httpsData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;

import com.facebook.internal.WebDialog;
import com.facebook.login.LoginResult;
import com.quavezo.dummyhero.Run;

import org.json.JSONException;
import org.json.JSONObject;

public class BG2FriendsPrivate extends EEScene {
	EESprite spritebgback;
	/**
	 * Child scene that holds the friend rows; its scenePosition.y is the scroll offset of the
	 * whole list.
	 */
	EEScene scoll;
	EESprite bg1;
	EESprite point;
	EESprite exite;
	EESprite invite;

	WebDialog dialog;
	Bundle dialogParams;
	String dialogAction;

	/**
	 * Size of scoll taken after the rows are added; only its z and w components are used, as the
	 * scroll limits in the touch handlers.
	 */
	Vector4 vec_friend;
	/**
	 * Guards RenderImage so the rows are built only once per instance.
	 */
	boolean isLoaded = false;

	/**
	 * Picks the invite button texture in RenderImage and is sent as the type parameter of the
	 * request.
	 */
	public String reqtype;
	/**
	 * Run to close the scene, both from the close button and after a request is sent.
	 */
	public MyCallback callback;

	public BG2FriendsPrivate() {
		{
			EESprite s = new EESprite()
					.initWithTexture(
							GameData.LoadTextureImage("bgloading.png"), 170.66);
			s.position = Vector2.Vector2Make(0, 0);
			scenes_shapes.add(s);
		}
		{
			// Besides being drawn, this sprite's rectangle is the only area where a touch can
			// start a drag.
			spritebgback = new EESprite().initWithTexture(
					GameData.LoadTextureImage("bgBack.png"), 500);
			spritebgback.position = Vector2.Vector2Make(0, -0.15);
			scenes_shapes.add(spritebgback);
		}
		{
			scoll = new EEScene().init();
			scenes_shapes.add(scoll);
		}
		{
			bg1 = new EESprite().initWithTexture(
					GameData.LoadTextureImage("pvbg.png"), 500);
			bg1.position = Vector2.Vector2Make(0.098, 0);
			scenes_shapes.add(bg1);
		}
		{
			point = new EESprite().initWithTexture(
					GameData.LoadTextureImage("pvscoll.png"), 500);
			// Starts at 0.83125, the top of the range the indicator is later clamped to.
			point.position = Vector2.Vector2Make(1.875, 0.83125);
			scenes_shapes.add(point);
		}

		{
			exite = new EESprite().initWithTexture(GameData.LoadTextureImage(
					"close.png"), 350);
			exite.position = Vector2.Vector2Make(2.028169, 1.1375);
			scenes_shapes.add(exite);
		}
		// Invite / send request button
		{
			invite = new EESprite().initWithTexture(
					GameData.LoadTextureImage("pvintive.png"), 500);
			invite.position = Vector2.Vector2Make(1.389084, -1.2275);
			
			scenes_shapes.add(invite);
		}

	}

	GameData obj = GameData.getInstance();

	@Override
	public BG2FriendsPrivate init() {

		return this;
	}

	/**
	 * bg2f_y is the target scroll offset; move_dif_y is the gap between the finger and the list at
	 * touch start, and 0 means no drag is in progress.
	 */
	double bg2f_y;
	double move_dif_y;

	@Override
	public void update(double dt) {
		super.update(dt);
		for (Object m : scoll.scenes_shapes) {
			if (FBPrivateFriends.class.isInstance(m)) {
				FBPrivateFriends fb = (FBPrivateFriends) m;
				// A row is shown only while its y plus the scroll offset lies between -1.20 and
				// 1.05; for example, a row at 0.55 with a scroll of 0.6 gives 1.15, so it is
				// hidden.
				if ((fb.scenePosition.y) < 1.05 - scoll.scenePosition.y && (fb.scenePosition.y) > -1.20 - scoll.scenePosition.y)
					fb.visible = true;
				else
					fb.visible = false;
			}
		}
	}

	public void RenderImage() {
		if (isLoaded)
			return;
		isLoaded = true;

		// Resets the scroll state so a fresh list starts at the top.
		bg2f_y = 0;
		move_dif_y = 0;

		if (reqtype == "private")
			this.invite.setWithTexture(GameData.LoadTextureImage("pvintive.png"), 500f);
		else if (reqtype == "request")
			this.invite.setWithTexture(GameData.LoadTextureImage("sendreq.png"), 200f);

		// n counts only the rows actually added, so skipping the player leaves no gap; row n sits
		// at y = 0.55 - 0.35n, so the third row (n = 2) is at -0.15.
		int n = 0;
		for (int i = 0; i < obj.friends.length(); i++) {
			try {
				JSONObject json_data = obj.friends.getJSONObject(i);
				if (!json_data.getString("id").equals(obj.player_id)) {
					FBPrivateFriends fb = new FBPrivateFriends();
					{
						fb.uid = json_data.getString("id");
						fb.fname = json_data.getString("first_name");
						fb.pic = "";
						fb.index = n;

						fb.RenderImage();
						fb.scenePosition = Vector2.Vector2Make(0, (0.55 - (n++ * 0.35)));
						scoll.scenes_shapes.add(fb);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Measured only after every row is added, so the scroll limits cover the whole list.
		vec_friend = scoll.GetSize();
	}

	@Override
	public void touchesBegan(Vector2 vec2, PointF type) {
		obj.isClicked = true;
		GameClass.SoundPlay sound = GameClass.SoundPlay.getInstance();
		// A touch inside spritebgback is passed on to the children and starts a drag by storing
		// the finger-to-list offset; any other touch clears move_dif_y, so touchesMoved will not
		// drag.
		if (spritebgback.position.x - (spritebgback.width / 2) <= vec2.x
				&& spritebgback.position.x + (spritebgback.width / 2) >= vec2.x
				&& spritebgback.position.y + (spritebgback.height / 2) >= vec2.y
				&& spritebgback.position.y - (spritebgback.height / 2) <= vec2.y) {
			super.touchesBegan(vec2, type);
			move_dif_y = (vec2.y - bg2f_y);
		} else {
			move_dif_y = (0);
		}
		// The close and invite buttons are hit-tested against positionOriginalDraw rather than
		// position.
		if (exite.positionOriginalDraw.x - (exite.width / 2) <= vec2.x
				&& exite.positionOriginalDraw.x + (exite.width / 2) >= vec2.x
				&& exite.positionOriginalDraw.y + (exite.height / 2) >= vec2.y
				&& exite.positionOriginalDraw.y - (exite.height / 2) <= vec2.y) {
			sound.PlaySound(sound.discard, 1);
			callback.callbackCall();
		}
		if (invite.positionOriginalDraw.x - (invite.width / 2) <= vec2.x
				&& invite.positionOriginalDraw.x + (invite.width / 2) >= vec2.x
				&& invite.positionOriginalDraw.y + (invite.height / 2) >= vec2.y
				&& invite.positionOriginalDraw.y - (invite.height / 2) <= vec2.y) {
			sound.PlaySound(sound.click, 1);

			// Builds a comma-separated list of the ticked rows' uids; three ticked rows give
			// "a,b,c" with count_id 3.
			String tmpid = "";
			int count_id = 0;

			for (Object m : scoll.scenes_shapes)
				if (FBPrivateFriends.class.isInstance(m)) {
					FBPrivateFriends fb = (FBPrivateFriends) m;
					if (fb.isCheck) {
						if (tmpid == "")
							tmpid = fb.uid;
						else
							tmpid = String.format("%s,%s", tmpid, fb.uid);
						count_id++;
					}
				}
			// With more than 10 ticked, an alert is shown on the UI thread and the scene stays
			// open, so the player can change the selection.
			if (count_id > 10) {
				((Run) (obj.context)).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							AlertDialog alertDialog = new AlertDialog.Builder(
									obj.context).create();
							alertDialog.setTitle("คุณสามารถชวนเพื่อนได้ที่ละไม่เกิน 10 คน");
							alertDialog.setMessage("กรุณาเลือกใหม่");

							alertDialog.setButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});

							alertDialog.show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} else {
				// If nothing is ticked, no request is sent, but the scene still closes below.
				if (tmpid != "") {
					final String tmpid2 = tmpid;
					// The request runs on its own thread; failures are only printed, and the scene
					// closes without waiting for the result.
					Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								httpsData https = new httpsData();
								// The subject field joins game_id and server_gamerun with '#', and
								// the content field carries city_id.
								String params = String
										.format("playerid=%s&toplayerid=%s&type=%s&subject=%s&content=%s",
												obj.player_id,
												tmpid2,
												reqtype,
												obj.game_id + "#"
														+ obj.server_gamerun,
												obj.city_id);
								https.getData(
										String.format(
												"http://%s/ServerPlayer.asmx/FriendReq",
												obj.server_playerinfo), params);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

					th.start();
				}

				isTouchesAll = true;
				callback.callbackCall();
			}
		}
	}

	@Override
	public void touchesEnded(Vector2 vec2, PointF type) {
		super.touchesEnded(vec2, type);
		if (vec_friend == null)
			return;
		// On release, the list snaps back when it has overshot: each branch replaces any running
		// scoll animation with a 0.25 s move from the current position to the clamped bg2f_y. The
		// w > -0.726 case also snaps to z - 0.726.
		if (bg2f_y <= (vec_friend.z - 0.726)) {
			bg2f_y = (vec_friend.z - 0.726);
			EEAnimation move = new EEAnimation().init();
			move.positionDelta = Vector2.Vector2Subtract(
					Vector2.Vector2Make(0, bg2f_y), scoll.scenePosition);
			move.duration = 0.25;
			scoll.animations.clear();
			scoll.animations.add(move);
		} else if (vec_friend.w > -0.726) {
			bg2f_y = (vec_friend.z - 0.726);
			EEAnimation move = new EEAnimation().init();
			move.positionDelta = Vector2.Vector2Subtract(
					Vector2.Vector2Make(0, bg2f_y), scoll.scenePosition);
			move.duration = 0.25;
			scoll.animations.clear();
			scoll.animations.add(move);
		} else if (bg2f_y >= (vec_friend.w * -1) - (1.055 + 0.021)) {
			bg2f_y = (vec_friend.w * -1) - (1.055 + 0.021);
			EEAnimation move = new EEAnimation().init();
			move.positionDelta = Vector2.Vector2Subtract(
					Vector2.Vector2Make(0, bg2f_y), scoll.scenePosition);
			move.duration = 0.25;
			scoll.animations.clear();
			scoll.animations.add(move);
		}
		// Ends the drag, so the next move needs a fresh touchesBegan.
		move_dif_y = (0);

		// scroll indicator position from the list offset
		double xx = ((vec_friend.w * -1) - 1.85) - ((vec_friend.z) - 1.228571);
		double pt;
		if (xx <= -1.8375) {
			pt = bg2f_y * (xx / -1.8375);
		} else {
			pt = bg2f_y * (-1.8375 / xx);
		}
		pt += 0.83125;
		if (pt > 0.83125)
			pt = 0.83125;
		else if (pt < -1.00625)
			pt = -1.00625;
		point.position = Vector2.Vector2Make(1.875, pt);

	}

	@Override
	public void touchesMoved(Vector2 vec2, PointF type) {
		super.touchesMoved(vec2, type);
		if (vec_friend == null)
			return;

		if (spritebgback.position.x - (spritebgback.width / 2) <= vec2.x
				&& spritebgback.position.x + (spritebgback.width / 2) >= vec2.x
				&& spritebgback.position.y + (spritebgback.height / 2) >= vec2.y
				&& spritebgback.position.y - (spritebgback.height / 2) <= vec2.y
				&& move_dif_y != 0) {
			// The list follows the finger, clamped between -z and -w.
			bg2f_y = vec2.y - move_dif_y;
			if (bg2f_y < (vec_friend.z * -1))
				bg2f_y = (vec_friend.z * -1);
			else if (bg2f_y > (vec_friend.w * -1))
				bg2f_y = (vec_friend.w * -1);
			scoll.scenePosition = Vector2.Vector2Make(0, bg2f_y);
		} else {
			// When the finger leaves the drag area, or no drag is active, the same snap-back as on
			// release is applied (without the w check), and dragging stops.
			if (bg2f_y <= (vec_friend.z - 0.726)) {
				bg2f_y = (vec_friend.z - 0.726);
				EEAnimation move = new EEAnimation().init();
				move.positionDelta = Vector2.Vector2Subtract(
						Vector2.Vector2Make(0, bg2f_y), scoll.scenePosition);
				move.duration = 0.25;
				scoll.animations.clear();
				scoll.animations.add(move);
			} else if (bg2f_y >= (vec_friend.w * -1) - (1.055 + 0.021)) {
				bg2f_y = (vec_friend.w * -1) - (1.055 + 0.021);
				EEAnimation move = new EEAnimation().init();
				move.positionDelta = Vector2.Vector2Subtract(
						Vector2.Vector2Make(0, bg2f_y), scoll.scenePosition);
				move.duration = 0.25;
				scoll.animations.clear();
				scoll.animations.add(move);
			}
			move_dif_y = (0);
		}
		// scroll indicator position from the list offset
		double xx = ((vec_friend.w * -1) - 1.85) - ((vec_friend.z) - 1.228571);
		double pt;
		if (xx <= -1.8375) {
			pt = bg2f_y * (xx / -1.8375);
		} else {
			pt = bg2f_y * (-1.8375 / xx);
		}
		pt += 0.83125;
		if (pt > 0.83125)
			pt = 0.83125;
		else if (pt < -1.00625)
			pt = -1.00625;
		point.position = Vector2.Vector2Make(1.875, pt);
	}

	private void showDialogWithoutNotificationBar(LoginResult result,
			final String requestID, final Bundle params) {
	}
}

package GameScene;

import EE.EEAnimation;
import EE.EEScene;
import EE.EESprite;
import GameClass.Card;
import GameClass.CardBorn;
import GameClass.GameData;
import GameClass.MyCardBorn;
import GameClass.Player;
import Util.Vector2;
import android.graphics.PointF;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavezo.dummyhero.Run;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Scene logic for dragging cards in the local player's hand. A drag can reorder the hand, drop a
 * card on a meld group (cardbornall) or on the discard area, and a release gesture can sort the
 * hand.
 */
public class Play extends EEScene {
	GameData obj;
	public ArrayList<Object> player;	
	double y_pai;

	Card xcardmove;
	Vector2 xcardmovepos, xcardoldpos;
	boolean isDiscardProcess, isFarkDummyProcess;
	EESprite born;
	EESprite hidecard;
	boolean isSortCard, isSortLeft2Right;
	EditText input;
	
	@Override
	public void touchesMoved(Vector2 location, PointF screenLocation) {
		super.touchesMoved(location, screenLocation);
		
		Player obj_player = null;
		// If several players share my_sitposition, the last one in the list wins.
		for (Player x: (ArrayList<Player>) (ArrayList) player) {
			if (x.sitposition == this.obj.my_sitposition) {
				obj_player = x;
			}
		}
		if(obj_player == null) return;
		
		// Movement of 0.1 units or less from the card's slot is ignored, so a tap does not start a
		// drag.
		if(xcardmove != null && Vector2.Vector2Distance(xcardoldpos, location)>0.1) {

			for (Card x: obj_player.cards) 
				if(x != null) 
					x.selected = false;
			
			Card left = null, right = null;
			// Both bounds start at 0, so the allowed range always includes x = 0.
			double min_x = 0, max_x = 0;
			for (Object object: obj_player.mailscene.scenes_shapes) {
				if ( Card.class.isInstance(object)) {
					Card obj = (Card) object;
					if(obj.position.x < min_x) min_x = obj.position.x;
					if(obj.position.x > max_x) max_x = obj.position.x;
				}
			}
			// Keep the dragged card within the horizontal bounds of the hand
			double move_x, move_y;
			// The card may go at most 0.4 units beyond the outermost card.
			if (xcardmovepos.x + location.x < (min_x-0.4)) {
				move_x = (min_x-0.4f);
			} else if (xcardmovepos.x + location.x > (max_x+0.4)) {
				move_x = (max_x+0.4f);
			} else {
				move_x = xcardmovepos.x + location.x;
			}			
			this.xcardmove.scale = Vector2.Vector2Make(1, 1);
			// On this player's turn the card may be dragged freely out of the hand
			if(obj.player_id.equals(obj.player_id_play) && obj.gamestatus.equals("Playing") && obj.player_step == 1) {
				// Pulled more than 0.6 above its slot, the card follows the finger exactly and
				// shrinks to 0.55. Otherwise y stays within ±0.5 of the slot.
				if(xcardmovepos.y + location.y > xcardoldpos.y + 0.6) {
					move_y = location.y;
					move_x = location.x;
					this.xcardmove.scale = Vector2.Vector2Make(0.55, 0.55);
				} else if (xcardmovepos.y + location.y < xcardoldpos.y - 0.5) {
					move_y =  xcardoldpos.y - 0.5;
				} else move_y = xcardmovepos.y + location.y;
			}else if (xcardmovepos.y + location.y > xcardoldpos.y + 0.5) {
				move_y = xcardoldpos.y+0.5;
			} else if (xcardmovepos.y + location.y < xcardoldpos.y - 0.5) {
				move_y =  xcardoldpos.y - 0.5;
			} else move_y = xcardmovepos.y + location.y;
			this.xcardmove.position = Vector2.Vector2Make(move_x, move_y);
			
			
			// This relies on scenes_shapes being in left-to-right order. The first card right of
			// the dragged one ends the scan, and left keeps the last card passed before it.
			for (Object objx: obj_player.mailscene.scenes_shapes) {
				if (Card.class.isInstance(objx)) {
					Card obj = (Card) objx;
					if(obj.cardno!=this.xcardmove.cardno) {
						if(obj.position.x > this.xcardmove.position.x) {
							left = null; right = obj;
							break;
						} else if(obj.position.x < this.xcardmove.position.x) {
							left = obj; right = null;
						}
					}						
				}
			}
			
				if(right != null) {
					// Removing an earlier element shifts later indices down by one. For example,
					// with the card at 2 and right at 5, right sits at 4 after the remove, and
					// inserting at 4 puts the card just before it.
					int idx_move = obj_player.mailscene.scenes_shapes.indexOf(this.xcardmove), idx_sort = obj_player.mailscene.scenes_shapes.indexOf(right); 
					if((idx_move + 1) != idx_sort) {
						if(idx_move < idx_sort) idx_sort--;
						obj_player.mailscene.scenes_shapes.remove(this.xcardmove);
						// A card that is no longer in the hand is removed from the scene and not
						// reinserted.
						if(obj_player.cards.contains(this.xcardmove))
						obj_player.mailscene.scenes_shapes.add(idx_sort, this.xcardmove);
					}					
				} else if (left != null) {
					int idx_move = obj_player.mailscene.scenes_shapes.indexOf(this.xcardmove), idx_sort = obj_player.mailscene.scenes_shapes.indexOf(left); 
					if((idx_move - 1) != idx_sort) {
						obj_player.mailscene.scenes_shapes.remove(this.xcardmove);
						if(obj_player.cards.contains(this.xcardmove))
						obj_player.mailscene.scenes_shapes.add(idx_sort, this.xcardmove);
					}	
				}
			// Slot i (1-based) of n cards has x = -(n/2)*0.22 + i*0.22 + 0.8. With n = 10, slot 1
			// is -0.08 and slot 10 is 1.9. The dragged card only records its slot as xcardoldpos.
			int i = 1;
			for (Object objx: obj_player.mailscene.scenes_shapes) {
				if (Card.class.isInstance(objx)) {
					Card obj = (Card) objx;
					
					if(obj.cardno!=this.xcardmove.cardno) {
						EEAnimation animation = new EEAnimation().init();
						animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(-(obj_player.cards.size()/2.0)*0.22+i*0.22+0.8, this.y_pai), obj.position);
						animation.duration = 0.1;
						obj.animations.clear();
						obj.animations.add(animation);
					} else
						this.xcardoldpos = Vector2.Vector2Make(-(obj_player.cards.size()/2.0)*0.22+i*0.22+0.8, this.y_pai);
					i++;					
				}
			}
			
			// The hit test uses the dragged card's centre against each meld card's rectangle,
			// offset by scenePosition. Only the first group hit is highlighted, and a group that
			// is already selected is left untouched.
			boolean isIn = false;
			isFarkDummyProcess = false; 
			for (MyCardBorn x: (List<MyCardBorn>) this.obj.cardbornall) {
				boolean isSelectedBornCard = false;
				for (CardBorn y: (List<CardBorn>) x.cardborn) {
					Vector2 borncardpos = Vector2.Vector2Add(y.position, this.scenePosition);
					if ((borncardpos.x-(y.width/2.0) <= xcardmove.position.x && borncardpos.x+(y.width/2.0) >= xcardmove.position.x) && 
							(borncardpos.y+(y.height/2.0) >= xcardmove.position.y && borncardpos.y-(y.height/2.0) <= xcardmove.position.y)) {
						isFarkDummyProcess = true;
						isIn = true;
						isSelectedBornCard = y.selected;
					}
				}
				if(isIn) {
					if(!isSelectedBornCard) {
						for (MyCardBorn xloop: (List<MyCardBorn>) this.obj.cardbornall) {
							for (CardBorn yloop: (List<CardBorn>) xloop.cardborn) {
								yloop.selected = false;
								yloop.rotation = 0;
								yloop.animations.clear();
							}
						}
						for (CardBorn y: (List<CardBorn>) x.cardborn) {
							y.selected = (isSelectedBornCard?false:true);
						}
					}
					break;
				}
			}
			if(!isIn) {
				for (MyCardBorn x: (List<MyCardBorn>) this.obj.cardbornall) {
					for (CardBorn y: (List<CardBorn>) x.cardborn) {
						y.selected = false;
						y.rotation = 0;
						y.animations.clear();
					}
				}
			}
			
			// Over a shown card or the hidden pile, the card shrinks to 0.71428 and is marked for
			// discard.
			isDiscardProcess = false;
			for(Object objx: obj.showcards) {
				Card obj = (Card) objx;
				Vector2 showcardpos = Vector2.Vector2Add(obj.position, this.scenePosition);
				if ((showcardpos.x-(obj.width/2.0) <= xcardmove.position.x && showcardpos.x+(obj.width/2.0) >= xcardmove.position.x) && 
						(showcardpos.y+(obj.height/2.0) >= xcardmove.position.y && showcardpos.y-(obj.height/2.0) <= xcardmove.position.y)) {
					xcardmove.scale = Vector2.Vector2Make(0.71428, 0.71428);
					isDiscardProcess = true;
					break;
				}
			}
			Vector2 hidecardpos = Vector2.Vector2Add(this.hidecard.position, this.scenePosition);
			// The hidden-pile area reaches half a width left of its centre but two widths to the
			// right.
			if ((hidecardpos.x-(this.hidecard.width/2.0) <= xcardmove.position.x && hidecardpos.x+(this.hidecard.width*2) >= xcardmove.position.x) && 
					(hidecardpos.y+(this.hidecard.height/2.0) >= xcardmove.position.y && hidecardpos.y-(this.hidecard.height/2.0) <= xcardmove.position.y)) {
				xcardmove.scale = Vector2.Vector2Make(0.71428, 0.71428);
				isDiscardProcess = true;
			}
			
		}
		
	}
	
	@Override
	public void touchesEnded(Vector2 location, PointF screenLocation) {
		super.touchesEnded(location, screenLocation);
		
		if(this.xcardmove != null) {
			// A drop on a meld takes precedence over a discard.
			if(this.isFarkDummyProcess) {
				this.isFarkDummyProcess = false;
				this.xcardmove.selected = true;
				FarkDummy();
				for (MyCardBorn x: (List<MyCardBorn>) this.obj.cardbornall) {
					for (CardBorn y: (List<CardBorn>) x.cardborn) {
						y.selected = false;
						y.rotation = 0;
						y.animations.clear();
					}
				}
			} else
			if(this.isDiscardProcess) {
				this.isDiscardProcess = false;
				this.xcardmove.selected = true;
				Discard();
			}
		}
		
		xcardmove = null;	
		Player obj_player = null;
		for (Player x: (ArrayList<Player>) (ArrayList) player) {
			if (x.sitposition == this.obj.my_sitposition) {
				obj_player = x;
			}
		}
		
		if(obj_player != null) {
			Card x = null, y= null;
			// x is the first card in scene order and y is the last.
			for(Object objhpstr: obj_player.mailscene.scenes_shapes) {
				if (Card.class.isInstance(objhpstr)) {
					Card fm_x = (Card) objhpstr;
					y = (Card)objhpstr;
					if(x==null) x = fm_x;
				}
			}
			if(x!=null && y!=null) {
				Vector2 fm_x = Vector2.Vector2Add(x.position, this.scenePosition);
				Vector2 fm_y = Vector2.Vector2Add(y.position, this.scenePosition);

				// isSortCard stays true only when the release is beyond both end cards on the side
				// matching the sort direction and below the top of the first card. Otherwise it is
				// cleared.
				if(((fm_x.x-x.width/2.0)> location.x)&&((fm_y.x-y.width/2.0)> location.x)&&((fm_x.y+x.height/2.0)> location.y)&&(this.isSortLeft2Right==false)&&this.isSortCard==true)
					this.isSortCard = true;
				else
				if(((fm_x.x+x.width/2.0)< location.x)&&((fm_y.x+y.width/2.0)< location.x)&&((fm_x.y+x.height/2.0)> location.y)&&(this.isSortLeft2Right==true)&&this.isSortCard==true)
					this.isSortCard = true;
				else
					this.isSortCard = false;
			}
			// Left-to-right sorts by ascending cardno, and the other direction by descending
			// cardno.
			if(this.isSortLeft2Right) {
				if(isSortCard)
					Collections.sort(obj_player.cards, new Comparator<Card>(){
						public int compare(Card x, Card y){
							return (Integer.valueOf(x.cardno).compareTo(Integer.valueOf(y.cardno)));
						}
					});
			} else {
				if(isSortCard)
					Collections.sort(obj_player.cards, new Comparator<Card>(){
						public int compare(Card x, Card y){
							return (Integer.valueOf(y.cardno).compareTo(Integer.valueOf(x.cardno)));
						}
					});
			}
			// Re-adding the cards moves them to the end of scene order, matching the sorted hand,
			// so the layout below follows the sort.
			if(this.isSortCard) {
				for (Object x: obj_player.cards) 
					obj_player.mailscene.scenes_shapes.remove(x);
				for (Object x: obj_player.cards) 
					obj_player.mailscene.scenes_shapes.add(x);
				this.isSortCard = false;
			}
		} 
		
		// Selected cards sit 0.2 higher. Every card returns to scale 1 over 0.15 s.
		if(obj_player != null) {
			int i = 1;
			for (Object objx: obj_player.mailscene.scenes_shapes) {
				if (Card.class.isInstance(objx)) {
					Card obj = (Card) objx;
					if(obj.selected) {
						EEAnimation animation = new EEAnimation().init();
						animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(-(obj_player.cards.size()/2.0)*0.22+i*0.22+0.8, this.y_pai+0.2), obj.position);
						animation.scaleDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(1, 1), obj.scale);
						animation.duration = 0.15;
						obj.animations.clear();
						obj.animations.add(animation);
					} else {
						EEAnimation animation = new EEAnimation().init();
						animation.positionDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(-(obj_player.cards.size()/2.0)*0.22+i*0.22+0.8, this.y_pai), obj.position);
						animation.scaleDelta = Vector2.Vector2Subtract(Vector2.Vector2Make(1, 1), obj.scale);
						animation.duration = 0.15;
						obj.animations.clear();
						obj.animations.add(animation);
					}
					i++;
				}
			}
		}		
	}
	
	/**
	 * Does nothing unless a chat is open and input exists. Otherwise it clears and hides the field
	 * and hides the soft keyboard.
	 */
	public void closeEditText() {
		if(obj.isChating && this.input != null){
			obj.isChating = false;
			input.setText("");
			input.setVisibility(View.INVISIBLE);
			input.setVisibility(View.GONE);	
			((InputMethodManager) ((Run)this.obj.context).getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
		}		
	}
}

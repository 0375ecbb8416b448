/*
 * Builds a score panel scene that draws nothing until it is made visible. Each render rebuilds its
 * shape list from a background sprite. Chips with a positive multiplier go on an upper row and
 * chips with a negative multiplier on a lower row. The sum of each row and their combined total
 * appear as text sprites, and the total is kept in profit.
 */
package BG2;

import EE.EEScene;
import EE.EESprite;

import GameClass.ActionChip;
import GameClass.GameData;

import Util.Vector2;

import android.graphics.Color;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BG2Score extends EEScene {
	public List actionchip = new ArrayList();
	GameData gameData = GameData.getInstance();
	public int profit = 0;
	public BG2Score(){
		visible=false;
	}
	@SuppressWarnings("unchecked")
	public void RanderImg(){
		if(visible==true) {
			// Clearing first makes the background check below always pass, so every call rebuilds
			// all sprites and re-renders every chip.
			scenes_shapes.clear();
			if(scenes_shapes.size()==0){
				EESprite shape = new EESprite().initWithTexture(GameData.LoadTextureImage("bgscore.png"), 275.0);
				shape.position=Vector2.Vector2Make(0.0, 0.0);
				scenes_shapes.add(shape);
			}
			
			// With no chips only the background is drawn, and profit keeps its previous value.
			if(scenes_shapes.size()==1 && actionchip.size()>0){
				int pstiv = 0; 	int neg  = 0;
				int ctPositive=0, ctNegative=0;
				for (Object object : actionchip) {
					ActionChip acp=(ActionChip)object;
					if (acp.multiply>0) {
					}else {
						if (acp.multiply<0) {
						}
					}
				}
				// Positive chips go on the upper row, negative chips on the lower row
				for (Object object : actionchip) {
					ActionChip acp=(ActionChip)object;
					if (acp.multiply>0) {
						if (scenes_shapes.contains(acp)==false) {
							acp.RenderImage();
							// Each chip steps 0.35 right from x -1.25, so the third positive chip
							// (ctPositive 2) sits at x -0.55. Chips whose multiply is zero get no
							// row and are left out of both sums.
							acp.scenePosition=Vector2.Vector2Make(-1.25+ctPositive*0.35, 0.35);
							scenes_shapes.add(acp);
						}
						ctPositive++;
						pstiv	+= acp.chip;
					} else if(acp.multiply<0) {
						if (scenes_shapes.contains(acp)==false) {
							acp.RenderImage();
							acp.scenePosition=Vector2.Vector2Make(-1.25+ctNegative*0.35, -0.25);
							scenes_shapes.add(acp);
						}
						ctNegative++;
						neg += acp.chip;
					}
				}
				
				
				// The two sums are added directly, so the signs stored in each chip's value decide
				// the total.
				profit = pstiv+neg;
				
				EESprite PTtplusP = new	EESprite().initWithTexture(gameData.LoadTextureFromText(getchip(String.format("%d", pstiv)), "ChalkboardSE-Light", 64, Color.BLACK), 400.0);
				PTtplusP.position=Vector2.Vector2Make(1.05, 0.3);
				scenes_shapes.add(PTtplusP);
				
				EESprite PTNinus = new	EESprite().initWithTexture(gameData.LoadTextureFromText(getchip(String.format("%d", neg)), "ChalkboardSE-Light", 64, Color.BLACK), 400.0);
				PTNinus.position=Vector2.Vector2Make(1.05, -0.05);
				scenes_shapes.add(PTNinus);
				
				EESprite PTTServe = new	EESprite().initWithTexture(gameData.LoadTextureFromText(getchip(String.format("%d", profit)), "ChalkboardSE-Light", 64, Color.BLACK), 400.0);
				PTTServe.position=Vector2.Vector2Make(1.05, -0.45);
				scenes_shapes.add(PTTServe);
				
			}
		}
	}
	@Override
	public void update(double dt) {
		super.update(dt);
	}
	/**
	 * Parses the number text and shortens it, keeping grouping and at most one decimal place.
	 * Magnitudes of a million or more get an m suffix and those of a thousand or more a k suffix,
	 * so 2500000 becomes 2.5m and 1500 becomes 1.5k. Text that is not a number makes parseFloat
	 * throw.
	 */
	public String getchip(String chip){
		float value=Float.parseFloat(chip);
		if ((value >= 1000000) || (value <= -1000000)) {
			return String.format("%sm", new DecimalFormat("#,##0.#").format(value/1000000));
		}else if ((value >= 1000) || (value <= -1000)) {
			return String.format("%sk", new DecimalFormat("#,##0.#").format(value/1000));
		} else {
			return String.format("%s", new DecimalFormat("#,##0.#").format(value));
		}
	}
	@Override
	public BG2Score init() {
		return this;
	}
}

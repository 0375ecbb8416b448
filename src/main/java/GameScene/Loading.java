/*
 * Builds a loading scene by adding one sprite, made from the txtloading.png texture, to the
 * inherited scene shape list.
 */
package GameScene;

import EE.EEScene;
import EE.EESprite;

import GameClass.GameData;

public class Loading extends EEScene
{
	GameData obj = GameData.getInstance();
	public Loading()
	{
		EESprite background = new EESprite().initWithTexture(GameData.LoadTextureImage("txtloading.png"), 300);
		scenes_shapes.add(background);
	}
}

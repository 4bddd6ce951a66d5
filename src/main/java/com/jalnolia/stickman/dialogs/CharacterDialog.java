/*
 * Character selection dialog: builds four tappable cards from the character layout, each showing a
 * portrait, a price and a name, with a lock shown while that character is not unlocked. Tapping an
 * unlocked card selects it; tapping a locked one buys it when coins suffice, and otherwise asks
 * the listener to show the store. The choice is saved through Setting and reported to
 * CharacterDialogListener, which must be set before any tap or close.
 */
package com.jalnolia.stickman.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.asset.Asset;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.MathUtil;
import com.jalnolia.utils.UIButtonListener;

public class CharacterDialog extends BaseDialog {
  /**
   * Indexed by character id; id 0 costs nothing.
   */
  public static final int[] PRICE = {0, 10000, 30000, 50000};
  Array<CharacterObject> objects = new Array<>();
  /**
   * Names by character id, parallel to PRICE.
   */
  public String[] CHARACTER = {"Tonny", "Matt", "Catherine", "Martin"};
  public int curReloId;
  public int oldReloId;
  CharacterDialogListener characterDialogListener;
  public CharacterDialog() {
    TAG = "character";
    // oldReloId keeps the character saved when the dialog opened; curReloId follows the choice.
    curReloId = oldReloId = Config.reloId;
    load();
  }

  @Override
  protected void initBtns() {
    super.initBtns();
    // The layout must hold groups character_0 to character_3; each card's id is its index.
    for(int i = 0; i < 4; i++){
      objects.add(new CharacterObject((Group)findActor("character_" + i), i));
    }
  }
  public void setCharacterDialogListener(CharacterDialogListener characterDialogListener) {
    this.characterDialogListener = characterDialogListener;
  }
  public void close() {
    super.close();
    // Throws NullPointerException unless a listener has been set.
    characterDialogListener.resumeGame();
  }

  class CharacterObject {
    Group group;
    int id;
    public CharacterObject(Group group, final int id) {
      this.group = group;
      group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
      group.setTouchable(Touchable.enabled);
      this.id = id;
      Image image = (Image) group.findActor("relo_mark");
      // Keeps the centre of the placeholder image so the new region, whatever its size, is centred
      // on the same spot.
      float x = image.getX() + image.getOriginX(), y = image.getY() + image.getOriginY();
      TextureRegion region = Asset.instance.ui.findRegion("relo" + id);
      // With no region named relo plus the id, the layout's placeholder stays.
      if (region != null) {
        ((TextureRegionDrawable) image.getDrawable()).setRegion(region);
        image.setSize(region.getRegionWidth(), region.getRegionHeight());
        image.setPosition(x - image.getWidth() / 2, y - image.getHeight() / 2);
      }
      ((Label) group.findActor("coin")).setText(MathUtil.toString(PRICE[id]));
      ((Label) group.findActor("relo_Name")).setText(CHARACTER[id]);
      group.addListener(new UIButtonListener() {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          super.touchUp(event, x, y, pointer, button);
          if(Setting.isCharacterUnlocked(id)){
            curReloId = id;
            characterDialogListener.characterChanged();
            close();
          } else {
            // With 12000 coins, buying id 1 at 10000 leaves 2000 and unlocks it; id 2 at 30000
            // opens the store instead.
            if(Setting.getCoins() >= PRICE[id]){
              Setting.addCoins(-PRICE[id]);
              Setting.unLockCharacter(id);
              // Hides the lock before the dialog closes.
              update();
              curReloId = id;
              characterDialogListener.characterChanged();
              close();
            }else {
              characterDialogListener.showStoreDialog();
            }
          }
          // Saves only when the choice differs from the stored id; in the store branch curReloId
          // keeps its earlier value.
          if(Config.reloId != curReloId) {
            Setting.setReloId(curReloId);
          }
          // Logged on every tap, whether the card was owned, bought or too expensive.
          FlurryUtils.character_purchase(id);
          if(!Setting.isBuycharacter()){ // the first character purchase
            FlurryUtils.newbie("8-character");
            // Setting the flag right away keeps the newbie event to a single report.
            Setting.setBuycharacter(true);
          }
        }
      });
      // Sets the lock's starting visibility from the saved unlock state.
      update();
    }
    private void update(){
      if(Setting.isCharacterUnlocked(id)){
        group.findActor("lock").setVisible(false);
      }else {
        group.findActor("lock").setVisible(true);
      }
    }
  }
  /**
   * Callbacks to the owner: resumeGame on every close, showStoreDialog when coins are short,
   * characterChanged after a selection.
   */
  public interface CharacterDialogListener {
    void resumeGame();
    void showStoreDialog();
    void characterChanged();
  }
}

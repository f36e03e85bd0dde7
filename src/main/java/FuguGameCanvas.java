/*
 * Runs the game's front-end screens on a MIDP Canvas: the loading bar, sound prompt, intro, main
 * and pause menus, text pages, score tables, level results and the difficulty picker. The static
 * integer screenState selects what paint draws and how keyPressed reacts. setScreen first clears
 * the fields used by the screen being left, then fills in the labels, text lines and layout
 * numbers of the next one. Some states have nothing to draw; paint acts on them instead, starting
 * a ScoreLoader, returning to the menu or ending the MIDlet, so those moves happen on the next
 * repaint. One MIDI Player supplies the music, and its start, stop and volume follow the shared
 * sound flag and the settings volume.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Coordinates assume a 320 by 240 display: paint clips to that area and centres splash images at
 * (160, 120).
 */
public final class FuguGameCanvas extends Canvas {

     /**
      * Sets screenState to 0 before calling setScreen(0), so that setScreen's clearing step takes
      * its case 0 branch and its setup step lays out the loading bar. Splash and menu images are
      * loaded here, before any paint can need them.
      */
     public FuguGameCanvas(Fama midlet) {
          this.midlet = midlet;
          screenState = 0;
          this.progress = 0;
          this.selection = 0;
          this.menuItems = null;
          this.soundImage = BackgroundRenderer.loadImage("/soundImg.png");
          this.logoImage = BackgroundRenderer.loadImage("/fuguLogo.png");
          this.introImage = BackgroundRenderer.loadImage("/intro.png");
          this.loadMenuImages();
          this.setScreen(0);

          try {
               // If creating or preparing the player fails, the exception is printed and player or
               // volumeControl can stay null. setMusic catches the exception that follows from a
               // null player, so the game then runs silently.
               this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi");
               this.player.prefetch();
               this.player.realize();
               this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
          }
          catch(IOException e) {
               System.out.println(e);
          }
          catch(MediaException e) {
               e.printStackTrace();
          }
     }

     /**
      * States -3, 10, 16 and 30 to 33 carry out their move here instead of drawing, so they act on
      * the first repaint after being set. keyPressed never repaints by itself.
      */
     public final void paint(Graphics graphics) {
          graphics.setClip(0, 0, 320, 240);
          switch(screenState) {
          case -3:
               // intro finished: drop the splash images, then open the main menu
               this.soundImage = null;
               this.logoImage = null;
               this.introImage = null;
          // Falls through from -3. State 32 comes from the pause menu's "Main menu" entry.
          // selection is zeroed after setScreen because setScreen does not clear it when leaving
          // -3 or 32, and the cursor must start on the first entry.
          case 32:
               this.setScreen(3);
               this.selection = 0;
               return;
          case 0:
               // The red track is drawn first and the black
               // fill of width `progress` goes over it.
               graphics.setColor(0xFFFFFF);
               graphics.fillRect(0, 0, 320, 240);
               BackgroundRenderer.drawImage(graphics, this.logoImage, 160, 120, 3);
               graphics.setColor(0xFF0000);
               graphics.fillRect(this.barX, this.barY, this.barTotal, this.barHeight);
               graphics.setColor(0);
               // With barTotal 100, progress is both a pixel count and a percentage. For example,
               // progress 40 covers x 110 to 149. A value above barTotal draws past the right end
               // of the red track.
               graphics.fillRect(this.barX, this.barY, this.progress, this.barHeight);
               return;
          // Sound prompt: the two labels set up by setScreen(1) sit on a black strip across the
          // bottom 20 pixels. keyPressed maps * to sound on and # to sound off.
          case 1:
               graphics.setColor(0xFFFFFF);
               graphics.fillRect(0, 0, 320, 240);
               BackgroundRenderer.drawImage(graphics, this.soundImage, 160, 120, 3);
               graphics.setColor(0);
               graphics.fillRect(0, 220, 320, 20);
               this.midlet.font.setStyle(0);
               this.midlet.font.drawString(graphics, this.primaryLabel, this.primaryLabelX, 215, 17, 1);
               this.midlet.font.drawString(graphics, this.secondaryLabel, this.secondaryLabelX, 215, 17, 1);
               return;
          case 2:
               // Music is started or stopped on every repaint to match the sound flag chosen on
               // screen 1.
               this.setMusic(BackgroundRenderer.soundOn);
               // The intro image stays up until FIRE makes goBack set -3. If introImage is null,
               // the intro is skipped at once.
               if(this.introImage != null) {
                    BackgroundRenderer.drawImage(graphics, this.introImage, 160, 120, 3);
               }
               else {
                    screenState = -3;
                    this.selection = 0;
               }
               return;
          case 3:
               // Because setMusic runs on every repaint, it reapplies settings.volume * 20 each
               // time. A LEFT or RIGHT volume change is therefore heard on the next frame: volume
               // 3 gives level 60.
               this.setMusic(BackgroundRenderer.soundOn);
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               this.drawMenu(graphics, this.textX, this.textY, this.lineHeight, this.selection, 20);
               if(BackgroundRenderer.soundOn) {
                    // volume bar next to the third menu entry, clipped to the current level
                    BackgroundRenderer.drawImage(graphics, this.volumeBarImage, this.textX + 174, this.textY + (this.lineHeight << 1), 20);
                    // The fill is clipped to 5 pixels per volume step, so volume 0 to 5 gives 0 to
                    // 25 pixels. With textY 50 and lineHeight 27 the bar sits at y 104. The full
                    // clip is restored right after so later drawing is not cut.
                    graphics.setClip(this.textX + 183, this.textY + (this.lineHeight << 1) + 1, 5 * this.midlet.settings.volume, 15);
                    BackgroundRenderer.drawImage(graphics, this.volumeFillImage, this.textX + 183, this.textY + (this.lineHeight << 1) + 1, 20);
                    graphics.setClip(0, 0, 320, 240);
                    return;
               }

               return;
          // Pause menu: the same layout as the main menu, with four entries and no volume bar.
          case 4:
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               this.drawMenu(graphics, this.textX, this.textY, this.lineHeight, this.selection, 20);
               return;
          // Starts a ScoreLoader and hands the display to the loading screen. Code 23 is used
          // while a game is in progress and 22 otherwise. Music stops in both cases and
          // mainLoop.mode becomes 2. This state is reached from the difficulty picker (200) and
          // from pause states 30 and 31.
          case 10:
               Fama.state = 2;
               if(this.midlet.game.inProgress) {
                    this.setMusic(false);
                    this.midlet.loader = new ScoreLoader(this.midlet, 23);
                    this.midlet.loader.start();
                    this.midlet.mainLoop.mode = 2;
                    this.midlet.display.setCurrent(this.midlet.loadingScreen);
               }
               else {
                    this.setMusic(false);
                    this.midlet.loader = new ScoreLoader(this.midlet, 22);
                    this.midlet.loader.start();
                    this.midlet.mainLoop.mode = 2;
                    this.midlet.display.setCurrent(this.midlet.loadingScreen);
               }

               return;
          // Plain text pages: Instructions (11) and About (15). Each has a title, the menuItems
          // lines and one (*) label.
          case 11:
          case 15:
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               this.midlet.font.setStyle(0);
               this.midlet.font.drawString(graphics, this.titleText, 140, this.titleY, 17, 1);
               this.drawText(graphics, this.textX, this.textY, this.lineHeight, 20);
               this.midlet.font.drawString(graphics, this.primaryLabel, this.primaryLabelX, 215, 20, 1);
               return;
          // Tables: 13 shows the local top five scores, and 20 shows scrolling text rows taken
          // from tableLabels.
          case 13:
          case 20:
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               this.midlet.font.setStyle(0);
               this.midlet.font.drawString(graphics, this.titleText, 160, this.titleY, 17, 1);
               // striped table rows
               for(int row = 0; row <= 4; ++row) {
                    // Five body rows start one rowHeight below tableY, which leaves the header row
                    // at tableY. Odd rows are lighter (62) than even ones (42). With tableY 60 and
                    // rowHeight 25 they span y 85 to 209.
                    if(row % 2 == 1) {
                         graphics.setColor(62, 62, 62);
                    }
                    else {
                         graphics.setColor(42, 42, 42);
                    }

                    graphics.fillRect(this.tableX, this.tableY + this.rowHeight * row + this.rowHeight, this.tableWidth, this.rowHeight);
               }

               switch(screenState) {
               case 13:
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(this.tableX, this.tableY, this.tableWidth, this.rowHeight);
                    graphics.setColor(0);
                    // The column divider sits one third of the way across: 64 + 192 / 3 = 128. It
                    // is two pixels wide and six rows (150 pixels) tall, including the header.
                    graphics.fillRect(this.tableX + this.tableWidth / 3, this.tableY, 2, this.rowHeight * 6);
                    // Row 0 holds the headings in style 1. With setScreen(13)'s layout, labels go
                    // at x 64 + 192 / 6 = 96 and values at x 64 + (64 << 1) = 192. The first row's
                    // text is at y 60 + 7 - 4 = 63.
                    for(int row = 0; row < this.tableLabels.length; ++row) {
                         if(row == 0) {
                              this.midlet.font.setStyle(1);
                         }
                         else {
                              this.midlet.font.setStyle(0);
                         }

                         this.midlet.font.drawString(graphics, this.tableLabels[row], this.tableX + this.tableWidth / 6, this.tableY + row * this.rowHeight + this.textOffset - 4, 17, 1);
                         this.midlet.font.drawString(graphics, this.tableValues[row], this.tableX + (this.tableWidth / 3 << 1), this.tableY + row * this.rowHeight + this.textOffset - 4, 17, 1);
                    }

                    break;
               case 20:
                    // headerText is optional; when set, it is shown upper-cased in the header row.
                    // Either way, five rows of tableLabels are drawn starting at index
                    // scrollOffset, so tableLabels must hold at least scrollOffset + 5 entries.
                    // The first row's text lands at y 60 + 25 + 5 - 4 = 86.
                    if(this.headerText != null) {
                         this.midlet.font.setStyle(1);
                         this.midlet.font.drawString(graphics, this.headerText.toUpperCase(), 160, this.tableY + 5, 17, 1);
                         this.midlet.font.setStyle(0);
                         for(int row = 0; row < 5; ++row) {
                              this.midlet.font.drawString(graphics, this.tableLabels[row + this.scrollOffset], 160, this.tableY + row * this.rowHeight + this.rowHeight + this.textOffset - 4, 17, 1);
                         }
                    }
                    else {
                         this.midlet.font.setStyle(0);
                         for(int row = 0; row < 5; ++row) {
                              this.midlet.font.drawString(graphics, this.tableLabels[row + this.scrollOffset], 160, this.tableY + row * this.rowHeight + this.rowHeight + this.textOffset - 4, 17, 1);
                         }
                    }

                    this.midlet.font.setStyle(0);
                    // Scroll marks: "{" is drawn while earlier rows are hidden and "}" while later
                    // rows remain. Both use the same spot at tableY + 150.
                    if(this.scrollOffset > 0) {
                         this.midlet.font.drawString(graphics, "{", 160, this.tableY + 150, 17, 1);
                    }

                    if(this.scrollOffset < this.tableLabels.length - 5) {
                         this.midlet.font.drawString(graphics, "}", 160, this.tableY + 150, 17, 1);
                    }
                    break;
               default:
                    break;
               }

               this.midlet.font.drawString(graphics, this.primaryLabel, this.primaryLabelX, 215, 20, 1);
               return;
          // Prompt pages with two soft-key labels: 14 is the Global Scorecard notice and 40 is the
          // submit-score question.
          case 14:
          case 40:
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               this.drawText(graphics, this.textX, this.textY, this.lineHeight, 20);
               this.midlet.font.setStyle(0);
               this.midlet.font.drawString(graphics, this.secondaryLabel, this.secondaryLabelX, 215, 17, 1);
               this.midlet.font.drawString(graphics, this.primaryLabel, this.primaryLabelX, 215, 20, 1);
               this.midlet.font.drawString(graphics, this.titleText, 160, this.titleY, 17, 1);
               return;
          // Exit paths: 16 comes from the main menu's last entry and 33 from the pause menu's.
          // Music is stopped before the MIDlet is destroyed.
          case 16:
          case 33:
               this.setMusic(false);
               this.midlet.destroyApp(false);
               this.midlet.notifyDestroyed();
               return;
          // Option list drawn at x 20 from y 120, 30 pixels apart, with optionIndex as the cursor.
          // setScreen(21) lays out nothing, so menuItems must already hold the entries.
          case 21:
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               this.drawMenu(graphics, 20, 120, 30, this.optionIndex, 20);
               return;
          // Pause "Continue Game": moves to 10, which loads with code 23 while game.inProgress is
          // still set.
          case 30:
               screenState = 10;
               return;
          // Pause "New Game": clearing inProgress first makes state 10 use loader code 22.
          case 31:
               this.midlet.game.inProgress = false;
               screenState = 10;
               return;
          // Level results: three label images at y 30, 80 and 130, then the finished level (level
          // - 1) and the score drawn with the digit images. Buttons follow at y 180 + 25 * index,
          // using the same selection cursor as the menus.
          case 41:
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               for(int index = 0; index < this.labelImages.length; ++index) {
                    BackgroundRenderer.drawImage(graphics, this.labelImages[index], 160, 30 + index * 50, 17);
               }

               BackgroundRenderer.drawDigits(graphics, this.digitImages, 140, 100, 20, 15, this.midlet.game.level - 1, 2);
               BackgroundRenderer.drawDigits(graphics, this.digitImages, 140, 150, 20, 15, this.midlet.game.score, 3);
               for(int index = 0; index < this.menuItems.length; ++index) {
                    if(index == this.selection) {
                         this.midlet.font.setStyle(1);
                         BackgroundRenderer.drawImage(graphics, this.buttonSelectedImage, 160, 180 + index * 25, 17);
                         BackgroundRenderer.drawImage(graphics, this.buttonHighlightImage, 160, 180 + index * 25 - 1, 17);
                         this.midlet.font.drawString(graphics, this.menuItems[index], 160, 180 + index * 25, 17, 1);
                    }
                    else {
                         this.midlet.font.setStyle(0);
                         BackgroundRenderer.drawImage(graphics, this.buttonImage, 160, 180 + index * 25, 17);
                         this.midlet.font.drawString(graphics, this.menuItems[index], 160, 180 + index * 25, 17, 1);
                    }
               }

               return;
          // Story page shown before the difficulty picker. It has no cursor, and FIRE moves on to
          // 200.
          case 100:
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               this.drawText(graphics, this.textX, this.textY, this.lineHeight, 20);
               return;
          // Difficulty picker: choice 0 puts the cursor at x 51 and choice 1 at x 161. Any other
          // value draws no cursor.
          case 200:
               BackgroundRenderer.drawBackground(graphics);
               BackgroundRenderer.advanceFrame(0);
               BackgroundRenderer.drawImage(graphics, this.selectBackgroundImage, 66, 13, 20);
               if(this.choice == 0) {
                    BackgroundRenderer.drawImage(graphics, this.selectCursorImage, 51, 5, 20);
               }
               else if(this.choice == 1) {
                    BackgroundRenderer.drawImage(graphics, this.selectCursorImage, 161, 5, 20);
               }

               return;
          default:
               return;
          }
     }

     /**
      * Starts or stops the MIDI player. On start it also sets the volume to settings.volume * 20,
      * mapping steps 0..5 to levels 0..100. Every exception is swallowed, including those from a
      * null player or null volume control, so none reaches paint.
      */
     final void setMusic(boolean enabled) {
          try {
               if(enabled) {
                    this.player.start();
                    this.volumeControl.setLevel(this.midlet.settings.volume * 20);
                    return;
               }

               this.player.stop();
          }
          catch(Exception e) {
          }
     }

     /**
      * Directional keys change only the cursor, scroll position, volume or difficulty choice of
      * the current screen. FIRE always runs goBack, which carries out the selected action. Keys
      * act on screenState as it is at press time.
      */
     public final void keyPressed(int keyCode) {
          // MIDP game actions first; anything not matched falls through to the raw key codes below.
          switch(super.getGameAction(keyCode)) {
          case UP:
          case KEY_NUM2: {
               switch(screenState) {
               case 3:
               case 4:
               case 41: {
                    // Wraps around: from 0 it jumps to the last entry. For example, 0 becomes 6 on
                    // the seven-item main menu, and 0 stays 0 on a one-item results menu.
                    this.selection = this.selection <= 0 ? this.selection + (this.menuItems.length - 1) : this.selection - 1;
                    return;
               }
               case 20: {
                    // Scrolling up stops at offset 0.
                    if(this.scrollOffset > 0) {
                         --this.scrollOffset;
                         return;
                    }

                    return;
               }
               case 21: {
                    // Same wrap as selection, bounded by menuItems.length.
                    this.optionIndex = this.optionIndex <= 0 ? this.optionIndex + (this.menuItems.length - 1) : this.optionIndex - 1;
                    return;
               }
               }

               return;
          }
          case LEFT:
          case KEY_NUM4: {
               switch(screenState) {
               case 3: {
                    // Volume changes only while the Sound entry (index 2) is highlighted, and
                    // never goes below 0.
                    if(this.selection == 2 && this.midlet.settings.volume > 0) {
                         --this.midlet.settings.volume;
                    }

                    return;
               }
               case 200: {
                    // The difficulty choice is locked while a game is in progress; LEFT can pick 0
                    // only before a new game.
                    if(!this.midlet.game.inProgress) {
                         this.choice = 0;
                         return;
                    }

                    return;
               }
               }

               return;
          }
          case RIGHT:
          case KEY_NUM6: {
               switch(screenState) {
               case 3: {
                    // The upper limit of 5 keeps the bar fill within 25 pixels and the player
                    // level within 100.
                    if(this.selection == 2 && this.midlet.settings.volume < 5) {
                         ++this.midlet.settings.volume;
                    }

                    return;
               }
               case 200: {
                    if(!this.midlet.game.inProgress) {
                         this.choice = 1;
                         return;
                    }

                    return;
               }
               }

               return;
          }
          case DOWN:
          case KEY_NUM8: {
               switch(screenState) {
               case 3:
               case 4:
               case 41: {
                    // Wraps from the last entry back to 0.
                    this.selection = this.selection >= this.menuItems.length - 1 ? 0 : this.selection + 1;
                    return;
               }
               case 20: {
                    // Stops once the last five rows are on screen. For example, with 8 labels,
                    // scrollOffset tops out at 3.
                    if(this.scrollOffset < this.tableLabels.length - 5) {
                         ++this.scrollOffset;
                         return;
                    }

                    return;
               }
               case 21: {
                    this.optionIndex = this.optionIndex >= this.menuItems.length - 1 ? 0 : this.optionIndex + 1;
                    return;
               }
               }

               return;
          }
          case FIRE:
          case KEY_NUM5: {
               // FIRE and 5 confirm the current entry on every screen.
               this.goBack();
               return;
          }
          default:
               break;
          }

          // soft keys and '#' / '*'
          switch(keyCode) {
          case -7:
          case KEY_POUND: {
               // # side: on the sound prompt it turns sound off, on the scorecard notice it
               // returns to the menu, and on the submit question it checks the score first. On any
               // other screen it does nothing.
               switch(screenState) {
               case 1: {
                    BackgroundRenderer.soundOn = false;
                    this.setScreen(2);
                    return;
               }
               case 14: {
                    this.setScreen(3);
                    return;
               }
               case 40: {
                    // Skips submission when the score beats none of the five stored top scores.
                    // With tops 50, 40, 30, 20 and 10, a score of 10 returns to the menu, while 11
                    // opens the submit screen in offline mode.
                    if(this.midlet.records.topScores[0] >= this.midlet.game.score && this.midlet.records.topScores[1] >= this.midlet.game.score && this.midlet.records.topScores[2] >= this.midlet.game.score && this.midlet.records.topScores[3] >= this.midlet.game.score && this.midlet.records.topScores[4] >= this.midlet.game.score) {
                         this.setScreen(3);
                         this.selection = 0;
                         return;
                    }

                    this.midlet.submitScreen.online = false;
                    this.midlet.display.setCurrent(this.midlet.submitScreen);
                    return;
               }
               }

               return;
          }
          case -6:
          case KEY_STAR: {
               // * side: screens 1, 14 and 40 each have their own action, and on every other
               // screen it acts as FIRE through goBack.
               switch(screenState) {
               case 1: {
                    BackgroundRenderer.soundOn = true;
                    this.setScreen(2);
                    return;
               }
               case 14: {
                    // "Continue" on the scorecard notice starts a ScoreLoader with code 20 and
                    // shows the loading screen.
                    this.midlet.loader = new ScoreLoader(this.midlet, 20);
                    this.midlet.loader.start();
                    this.midlet.mainLoop.mode = 2;
                    this.midlet.display.setCurrent(this.midlet.loadingScreen);
                    return;
               }
               case 40: {
                    // Opens the same submit screen as the # path, but in online mode and without
                    // the top-score check.
                    this.midlet.submitScreen.online = true;
                    this.midlet.display.setCurrent(this.midlet.submitScreen);
                    return;
               }
               }

               this.goBack();
               return;
          }
          default:
               break;
          }
     }

     /**
      * Loads the images used by the menus, the volume bar, the difficulty picker and the results
      * screen, including ten digit images /sc/0.png to /sc/9.png and three label images. An
      * exception from any load prints one message and skips the loads after it.
      */
     final void loadMenuImages() {
          try {
               this.volumeBarImage = BackgroundRenderer.loadImage("/vol0.png");
               this.volumeFillImage = BackgroundRenderer.loadImage("/vol1.png");
               BackgroundRenderer.loadImage("/mtitle.png");
               this.buttonImage = BackgroundRenderer.loadImage("/btn0.png");
               this.buttonSelectedImage = BackgroundRenderer.loadImage("/btn1.png");
               this.buttonHighlightImage = BackgroundRenderer.loadImage("/btn2.png");
               this.selectBackgroundImage = BackgroundRenderer.loadImage("/select0.png");
               this.selectCursorImage = BackgroundRenderer.loadImage("/select1.png");
               this.digitImages = new Image[10];
               this.labelImages = new Image[3];
               for(int index = 0; index < this.digitImages.length; ++index) {
                    this.digitImages[index] = BackgroundRenderer.loadImage("/sc/" + index + ".png");
               }

               this.labelImages[0] = BackgroundRenderer.loadImage("/sc/sc.png");
               this.labelImages[1] = BackgroundRenderer.loadImage("/sc/lsc.png");
               this.labelImages[2] = BackgroundRenderer.loadImage("/sc/tsc.png");

               return;
          }
          catch(Exception e) {
               System.out.println("InstallImage_Menu err...");
          }
     }

     /**
      * Drops five of the menu images; buttonImage, the picker images and labelImages are kept.
      * loadMenuImages must run again before any menu, volume bar or results screen is shown,
      * because those draw the dropped images.
      */
     final void releaseMenuImages() {
          this.volumeBarImage = null;
          this.volumeFillImage = null;
          this.buttonSelectedImage = null;
          this.buttonHighlightImage = null;
          this.digitImages = null;
     }

     /**
      * Draws menuItems as lines of plain text, spacing pixels apart, starting at (x, y). menuItems
      * must be non-null, and the pages that use this method (11, 14, 15, 40 and 100) get their
      * lines from setScreen.
      */
     private void drawText(Graphics graphics, int x, int y, int spacing, int anchor) {
          for(int line = 0; line < this.menuItems.length; ++line) {
               this.midlet.font.setStyle(0);
               this.midlet.font.drawString(graphics, this.menuItems[line], x, y + line * spacing, 20, 1);
          }
     }

     /**
      * Draws one button per entry, spacing pixels apart. The selected entry gets bold style and
      * two images, with the highlight drawn one pixel above the selected-button image. Labels
      * start 100 pixels right of the button's x.
      */
     private void drawMenu(Graphics graphics, int x, int y, int spacing, int selected, int anchor) {
          for(int item = 0; item < this.menuItems.length; ++item) {
               if(item == selected) {
                    this.midlet.font.setStyle(1);
                    BackgroundRenderer.drawImage(graphics, this.buttonSelectedImage, x, y + item * spacing, 20);
                    BackgroundRenderer.drawImage(graphics, this.buttonHighlightImage, x, y + item * spacing - 1, 20);
                    this.midlet.font.drawString(graphics, this.menuItems[item], x + 100, y + item * spacing, 20, 1);
               }
               else {
                    this.midlet.font.setStyle(0);
                    BackgroundRenderer.drawImage(graphics, this.buttonImage, x, y + item * spacing, 20);
                    this.midlet.font.drawString(graphics, this.menuItems[item], x + 100, y + item * spacing, 20, 1);
               }
          }
     }

     /**
      * Works in three steps: clear the fields of the screen being left (chosen by the old
      * screenState), pick the new state, then set up that state's fields. Setup for 12 calls back
      * into this method, so the method can re-enter once.
      */
     final void setScreen(int next) {
          // clear the data of the screen being left
          switch(screenState) {
          case 0: {
               this.barTotal = 0;
               this.barHeight = 0;
               this.barX = 0;
               this.barY = 0;
               this.selection = 0;
               this.progress = 0;
               break;
          }
          case 1: {
               this.secondaryLabel = null;
               this.primaryLabel = null;
               this.secondaryLabelX = 0;
               this.primaryLabelX = 0;
               break;
          }
          case 3:
          case 4:
          case 100: {
               this.textX = 0;
               this.textY = 0;
               this.lineHeight = 0;
               this.menuItems = null;
               break;
          }
          case 11: {
               this.textX = 0;
               this.textY = 0;
               this.lineHeight = 0;
               this.titleText = null;
               this.titleY = 0;
               this.primaryLabel = null;
               this.primaryLabelX = 24;
               this.menuItems = null;
               break;
          }
          case 13: {
               this.tableX = 0;
               this.tableY = 0;
               this.rowHeight = 0;
               this.textOffset = 0;
               this.tableWidth = 0;
               this.titleText = null;
               this.titleY = 0;
               this.primaryLabel = null;
               this.primaryLabelX = 0;
               this.tableLabels = null;
               this.tableValues = null;
               break;
          }
          case 14: {
               this.textX = 0;
               this.textY = 0;
               this.lineHeight = 0;
               this.primaryLabel = null;
               this.secondaryLabel = null;
               this.primaryLabelX = 0;
               this.secondaryLabelX = 0;
               this.menuItems = null;
               break;
          }
          case 15: {
               this.textX = 0;
               this.textY = 0;
               this.lineHeight = 0;
               this.titleText = null;
               this.titleY = 0;
               this.primaryLabel = null;
               this.primaryLabelX = 0;
               this.menuItems = null;
               break;
          }
          case 20: {
               this.tableX = 0;
               this.tableY = 0;
               this.rowHeight = 0;
               this.textOffset = 0;
               this.tableWidth = 0;
               this.titleText = null;
               this.titleY = 0;
               this.primaryLabel = null;
               this.primaryLabelX = 0;
               this.tableLabels = null;
               break;
          }
          case 40: {
               this.textX = 0;
               this.textY = 0;
               this.lineHeight = 0;
               this.primaryLabel = null;
               this.secondaryLabel = null;
               this.primaryLabelX = 0;
               this.secondaryLabelX = 0;
               this.menuItems = null;
               break;
          }
          case 41: {
               this.selection = 0;
               this.primaryLabel = null;
               this.secondaryLabel = null;
               this.primaryLabelX = 0;
               this.secondaryLabelX = 0;
          }
          }

          // starting a game from the main menu passes through the story and difficulty screens
          if(this.selection == 0 && screenState == 3) {
               // The test uses selection after the clearing step, and only leaving 0 or 41 resets
               // it. So any setScreen call made on the main menu with the first entry highlighted,
               // setScreen(3) included, lands on 100.
               screenState = 100;
          }
          else if(this.selection == 0 && screenState == 100) {
               // Applies when setScreen is called while on the story page with selection 0. goBack
               // on that page assigns 200 directly instead.
               screenState = 200;
          }
          else {
               screenState = next;
          }

          // 1000 overrides any redirect above and forces the main menu. For example,
          // setScreen(1000) on the main menu with selection 0 redisplays the menu instead of
          // opening the story.
          if(next == 1000) {
               screenState = 3;
          }

          // set up the data of the new screen
          switch(screenState) {
          case 0: {
               this.barTotal = 100;
               this.barHeight = 8;
               // Centres the 100-pixel track: (320 - 100) / 2 = 110.
               this.barX = (320 - this.barTotal) / 2;
               this.barY = 216;
               return;
          }
          case 1: {
               this.secondaryLabel = "Yes(*)";
               this.primaryLabel = "(#)No";
               this.secondaryLabelX = 20;
               this.primaryLabelX = 300;
               return;
          }
          case 3: {
               this.textX = 0;
               this.textY = 50;
               this.lineHeight = 27;
               (this.menuItems = new String[7])[0] = "Start Game";
               (this.menuItems)[1] = "Instructions";
               (this.menuItems)[2] = "Sound ON";
               (this.menuItems)[3] = "Top Score";
               (this.menuItems)[4] = "Global Scorecard";
               (this.menuItems)[5] = "About Zentrix";
               (this.menuItems)[6] = "Exit";
               // Entry 0 reads "Continue Game" while a game is in progress. goBack still sends it
               // through 10 + 0, which setScreen redirects to the story page.
               if(this.midlet.game.inProgress) {
                    (this.menuItems)[0] = "Continue Game";
               }
               else {
                    (this.menuItems)[0] = "Start Game";
               }

               // Entry 2 mirrors the sound flag. Choosing it goes through state 12, which flips
               // the flag and rebuilds this list.
               if(BackgroundRenderer.soundOn) {
                    (this.menuItems)[2] = "Sound ON";
                    return;
               }

               (this.menuItems)[2] = "Sound OFF";
               return;
          }
          case 4: {
               this.textX = 0;
               this.textY = 50;
               this.lineHeight = 27;
               (this.menuItems = new String[4])[0] = "Continue Game";
               (this.menuItems)[1] = "New Game";
               (this.menuItems)[2] = "Main menu";
               (this.menuItems)[3] = "Exit";
               return;
          }
          case 11: {
               this.textX = 20;
               this.textY = 70;
               this.lineHeight = 15;
               this.titleText = "Instructions";
               this.titleY = 50;
               this.primaryLabel = "Menu(*)";
               this.primaryLabelX = 12;
               (this.menuItems = new String[6])[0] = "Use your mobile keypad to move and";
               (this.menuItems)[1] = "press 5 / joystick to place obstacles ";
               (this.menuItems)[2] = "in the path of the spaceman in such a way ";
               (this.menuItems)[3] = "that they cannot make their way to the";
               (this.menuItems)[4] = "transporter pod. In the difficult mode,";
               (this.menuItems)[5] = "you have two spacemen to contend with.";
               return;
          }
          // Toggles the sound flag and re-enters the menu. In the nested call screenState is 12,
          // which clears nothing and does not redirect. selection is still 2, so the cursor stays
          // on the Sound entry with its new label.
          case 12: {
               if(BackgroundRenderer.soundOn) {
                    BackgroundRenderer.soundOn = false;
               }
               else {
                    BackgroundRenderer.soundOn = true;
               }

               this.setScreen(3);
               return;
          }
          // Top-score table: row 0 holds the headings, and rows 1 to 5 hold the first five
          // records.topScores values. The values are turned into strings here, so the table does
          // not change while it is shown.
          case 13: {
               this.tableX = 64;
               this.tableY = 60;
               this.rowHeight = 25;
               this.textOffset = 7;
               this.tableWidth = 192;
               this.titleText = "Top 10";
               this.titleY = 40;
               this.primaryLabel = "Menu(*)";
               this.primaryLabelX = 12;
               (this.tableLabels = new String[6])[0] = "Top";
               (this.tableLabels)[1] = "1";
               (this.tableLabels)[2] = "2";
               (this.tableLabels)[3] = "3";
               (this.tableLabels)[4] = "4";
               (this.tableLabels)[5] = "5";
               (this.tableValues = new String[6])[0] = "Score";
               (this.tableValues)[1] = String.valueOf(this.midlet.records.topScores[0]);
               (this.tableValues)[2] = String.valueOf(this.midlet.records.topScores[1]);
               (this.tableValues)[3] = String.valueOf(this.midlet.records.topScores[2]);
               (this.tableValues)[4] = String.valueOf(this.midlet.records.topScores[3]);
               (this.tableValues)[5] = String.valueOf(this.midlet.records.topScores[4]);
               return;
          }
          case 14: {
               this.textX = 20;
               this.textY = 90;
               this.lineHeight = 15;
               this.primaryLabel = "Continue(*)";
               this.secondaryLabel = "(#)Back";
               this.titleText = "Global Scorecard";
               this.titleY = 40;
               this.primaryLabelX = 12;
               this.secondaryLabelX = 280;
               (this.menuItems = new String[3])[0] = "Retrieval of GlobalScorecard will depend";
               (this.menuItems)[1] = "on carrier networks and handset ";
               (this.menuItems)[2] = "compatibility";
               return;
          }
          case 15: {
               this.textX = 20;
               this.textY = 80;
               this.lineHeight = 15;
               this.titleText = "About Zentrix";
               this.titleY = 40;
               this.primaryLabel = "Menu(*)";
               this.primaryLabelX = 12;
               (this.menuItems = new String[6])[0] = "Did you know that Fugu is a fatal ";
               (this.menuItems)[1] = "delicacy? Now experience the same";
               (this.menuItems)[2] = "heart pounding but yet deliciously";
               (this.menuItems)[3] = "prepared menu of games @ www.";
               (this.menuItems)[4] = "zentrix.example.What r u waiting for?";
               (this.menuItems)[5] = "Get Hooked!";
               return;
          }
          // Unlike 13, this setup leaves tableLabels, headerText and scrollOffset as they stand,
          // so the labels must be filled in before entering 20.
          case 20: {
               this.tableX = 64;
               this.tableY = 60;
               this.rowHeight = 25;
               this.textOffset = 5;
               this.tableWidth = 192;
               this.titleText = "Global Scorecard";
               this.titleY = 40;
               this.primaryLabel = "Menu(*)";
               this.primaryLabelX = 12;
               return;
          }
          // Nothing to set: screen 21 uses menuItems and optionIndex as they stand.
          case 21: {
               return;
          }
          case 40: {
               this.textX = 20;
               this.textY = 80;
               this.lineHeight = 15;
               this.primaryLabel = "Yes(*)";
               this.secondaryLabel = "(#)No";
               this.primaryLabelX = 12;
               this.secondaryLabelX = 290;
               (this.menuItems = new String[4])[0] = "Submit your score to compete with gamers";
               (this.menuItems)[1] = "all round the globe. (This feature will";
               (this.menuItems)[2] = "depend on carrier networks and handset";
               (this.menuItems)[3] = "compatibility.)";
               return;
          }
          case 41: {
               // Results menu: two entries (Submit Score, Menu) after the final level, one entry
               // (Next Level) otherwise. goBack reads the same game.finished flag to decide what
               // entry 0 does.
               if(this.midlet.game.finished) {
                    (this.menuItems = new String[2])[0] = "Submit Score";
                    (this.menuItems)[1] = "Menu";
               }
               else {
                    (this.menuItems = new String[1])[0] = "Next Level";
               }

               this.primaryLabelX = 12;
               this.secondaryLabelX = 200;
               return;
          }
          case 100: {
               // drawText lays the six story lines from y 50 in 17-pixel steps, so the last one
               // starts at y 135.
               this.textX = 20;
               this.textY = 50;
               this.lineHeight = 17;
               this.primaryLabel = "(*)Hard";
               this.secondaryLabel = "Normal(#)";
               this.primaryLabelX = 180;
               this.secondaryLabelX = 8;
               (this.menuItems = new String[6])[0] = "\"Beam me up. There's no intelligent life";
               (this.menuItems)[1] = "down here,\" said the Spacemen in their";
               (this.menuItems)[2] = "spiffy suits. Prove these smug geniuses";
               (this.menuItems)[3] = "wrong by blocking their way to the";
               (this.menuItems)[4] = "transporter pods by placing obstacles in";
               (this.menuItems)[5] = "their path. ";
               return;
          }
          }

          return;
     }

     /**
      * Carries out the confirm action for the current screen. Some branches assign screenState
      * directly and skip setScreen's clearing and setup; their targets (-3, 10, 30 to 33 and 200)
      * are handled by paint and need no setup.
      */
     private void goBack() {
          switch(screenState) {
          case 2: {
               screenState = -3;
               this.selection = 0;
               return;
          }
          case 3: {
               // Main menu entry n maps to state 10 + n: 11 Instructions, 12 sound toggle, 13 top
               // scores, 14 scorecard notice, 15 About and 16 exit. Entry 0 (state 10) is
               // redirected to the story page by setScreen.
               this.setScreen(10 + this.selection);
               return;
          }
          case 4: {
               // Pause entries map to states 30 to 33, which paint turns into continue, new game,
               // main menu or exit.
               screenState = 30 + this.selection;
               return;
          }
          case 10: {
               return;
          }
          case 11:
          case 13:
          case 15: {
               this.setScreen(3);
               return;
          }
          case 20: {
               this.setScreen(3);
               return;
          }
          case 21: {
               // Confirms the list by starting a ScoreLoader with code 22, the same code state 10
               // uses for a new game.
               this.midlet.loader = new ScoreLoader(this.midlet, 22);
               this.midlet.loader.start();
               this.midlet.mainLoop.mode = 2;
               this.midlet.display.setCurrent(this.midlet.loadingScreen);
               return;
          }
          case 41: {
               // After the final level, entry 0 saves the score and asks about submitting it;
               // otherwise it loads the next level with loader code -100. Entry 1 exists only
               // after the final level and resets the game before returning to the menu.
               if(this.selection == 0) {
                    if(this.midlet.game.finished) {
                         this.midlet.game.saveScore();
                         this.setScreen(40);
                    }
                    else {
                         this.midlet.loader = new ScoreLoader(this.midlet, -100);
                         this.midlet.loader.start();
                         this.midlet.mainLoop.mode = 2;
                         this.midlet.display.setCurrent(this.midlet.loadingScreen);
                    }
               }
               else if(this.selection == 1) {
                    this.midlet.game.reset();
                    this.setScreen(3);
               }

               return;
          }
          case 100: {
               // Moves from the story page straight to the picker without clearing the story's
               // fields.
               screenState = 200;
               return;
          }
          case 200: {
               // Setting 10 lets the next paint start the level loader.
               screenState = 10;
               return;
          }
          }

          return;
     }

     /**
      * Static, so one current screen is shared by all instances and can be read without one.
      * paint, keyPressed, setScreen and goBack all branch on it.
      */
     static int screenState;

     /**
      * Width in pixels of the black fill on the loading bar. It is package-visible so it can be
      * set from outside this class.
      */
     int progress;
     /**
      * Cursor for screens 3, 4 and 41. It also drives setScreen's redirect and goBack's 10 + n and
      * 30 + n mappings.
      */
     private int selection;
     /**
      * Entries of the current screen: menu labels for 3, 4, 21 and 41, and text lines for the
      * drawText pages.
      */
     private String[] menuItems;
     /**
      * Rows of the table screens: headings and ranks on 13, scrolling lines on 20.
      */
     String[] tableLabels;
     private String[] tableValues;
     private Fama midlet;

     private Image[] digitImages;

     private Image[] labelImages;

     /**
      * Difficulty picker cursor; paint draws it for 0 and 1.
      */
     int choice;
     /**
      * Optional header for table screen 20; when null, no header row text is drawn.
      */
     String headerText;

     private Image logoImage;

     private Image soundImage;

     private Image introImage;
     private Image buttonImage;
     private Image buttonSelectedImage;
     private Image buttonHighlightImage;
     private Image volumeBarImage;
     private Image volumeFillImage;
     private Image selectCursorImage;
     private Image selectBackgroundImage;
     /**
      * Track width of the loading bar: 100 while on screen 0, reset to 0 when leaving it.
      */
     int barTotal;
     private int barHeight;
     private int barX;
     private int barY;
     private int secondaryLabelX;
     private int primaryLabelX;
     private int textX;
     private int textY;
     private int lineHeight;
     private int titleY;
     private int tableX;
     private int tableY;
     private int tableWidth;
     private int rowHeight;
     private int textOffset;
     /**
      * Index of the first tableLabels row shown on screen 20, kept between 0 and
      * tableLabels.length - 5 by the UP and DOWN keys.
      */
     private int scrollOffset;
     /**
      * Cursor for option screen 21; it wraps over menuItems.length.
      */
     private int optionIndex;
     /**
      * MIDI player for /intro.mid; null if creating it failed.
      */
     Player player;
     private VolumeControl volumeControl;
     private String secondaryLabel;
     private String primaryLabel;
     private String titleText;
}

package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cysavio.CysaVioMidlet;

/**
 * Full-screen menu shown after two splash stages. Labels are drawn once into an off-screen buffer,
 * and each paint adds only the highlighted label, the cursor and the softkey captions.
 */
public class MenuCanvas extends FullCanvas
	{

		/** The publisher splash image. */
		private Image splashImage;

		/** The margin width around the menu's arrow. */
		public int arrowMargin = 10;
		/** The menu background color. */
		public int backgroundColor = 0x000000;
		/** The inset for line makeup. */
		public int lineInset = 0;
		/** The highlighted color of menu item labels. */
		public int selectedColor = 0xffff00;
		/** The unhighlighted color of menu item labels. */
		public int normalColor = 0xffffff;

		/* Font used for the menu labels */
		public int fontFace = Font.FACE_SYSTEM;
		public int fontStyle = Font.STYLE_BOLD;
		public int fontSize = Font.SIZE_LARGE;

		/** The top pixel offset for the menu. */
		public int topOffset = 0;
		/* Set by the MIDlet's createMenu; the painting does not read them. */
		/** The space between menu items. */
		public int itemSpacing = 0;
		/** The color of the menu border. */
		public int borderColor = 0x000000;
		/** The color of the highlighted label's text. */
		public int selectedTextColor = 0x000000;
		/** The menu layout: 0 with a bottom label, 1 without. */
		public int layoutMode = 0;
		/** The scroll offset of the menu. */
		public int scrollOffset = 0;

		private Image menuBuffer = null;
		private Image headerImage = null;
		private Image footerImage = null;
		private Image cursorImage = null;
		/** Command table. */
		private Command[] commands = null;
		private Command rightCommand;
		private Command leftCommand;
		/** The previously selected command. */
		private int previousIndex;
		/** The index of the currently selected command. */
		private int selectedIndex;
		/** The number of visible menu items. */
		private int visibleCount;
		/** The listener to receive events. */
		private CommandListener listener;
		/** The height of each menu line. */
		private int lineHeight;
		/** The x offset of the cursor. */
		private int cursorX;
		/** The top pixel-offset of the menu area. */
		private int menuTop;
		/** Whether or not events will be processed. */
		private boolean inputEnabled;
		/** Splash stage: 0 publisher logo, 1 title scroll, 2 menu. */
		private static int splashState;
		/** Whether the splash has been started; it runs once. */
		private static boolean splashStarted;
		/**
		 * Top of the title image during stage 1; showSplash() counts it down to 0.
		 */
		public int logoY;

		/**
 * Constructor.
 *
 * @param commandList
 *            A list of commands for the menu.
 * @param headerImage
 *            The image to be drawn above the menu, if any.
 * @param footerImage
 *            The image to be drawn below the menu, if any.
 * @param cursorImage
 *            The cursor image to be drawn to the left of the menu.
 * @param rightCommand
 *            The command to be associated with the right softkey.
 * @param leftCommand
 *            The command to be associated with the left softkey.
 * @param listener
 *            The listener to be notified of events.
 * @param selectedIndex
 *            The index of the selected menu item.
 * @param visibleCount
 *            The number of visible menu items.
 */
		public MenuCanvas(final Command[] commandList,
				final Image headerImage, final Image footerImage,
				final Image cursorImage, final Command rightCommand,
				final Command leftCommand, final CommandListener listener,
				int selectedIndex, final int visibleCount)
			{
				this.commands = commandList;
				this.headerImage = headerImage;
				this.footerImage = footerImage;
				this.cursorImage = cursorImage;
				this.rightCommand = rightCommand;
				this.leftCommand = leftCommand;
				this.listener = listener;

				// Only an index that is too large is reset. commandList must be non-empty, because
				// paint and keyPressed index commands[selectedIndex].
				if (selectedIndex >= commands.length)
					{
						selectedIndex = 0;
					}

				// Items past visibleCount are drawn grey and can never be selected.
				if (visibleCount >= commands.length)
					{
						this.visibleCount = commands.length;
					}
				else
					{
						this.visibleCount = visibleCount;
					}

				this.selectedIndex = selectedIndex;
				this.previousIndex = selectedIndex;

				inputEnabled = true;

			}

		/**
 * Redraw this component.
 *
 * @param g
 *            The graphics instance to draw with.
 */

		public void paint(Graphics g)
			{

				// splashState is static, so every instance shares the current stage and shows the
				// menu only once stage 2 is reached.
				if (splashState != 2)
					{

						if (splashState == 0)
							{
								// If the image failed to load, stage 0 paints nothing.
								if (splashImage != null)
									{
										g.setClip(0, 0, getWidth(), getHeight());
										g.fillRect(0, 0, getWidth(), getHeight());
										g.drawImage(splashImage, (getWidth()/2), (getHeight()/2), Graphics.HCENTER | Graphics.VCENTER);
									}
							}
						else if (splashState == 1)
							{
								g.setClip(0, 0, getWidth(), getHeight());
								g.fillRect(0, 0, getWidth(), getHeight());
								g.drawImage(CysaVioMidlet.titleImage, (getWidth()/2), logoY, Graphics.HCENTER | Graphics.TOP);
							}
						return;

					}

				// The buffer is built on the first menu paint and never cleared here. Later
				// changes to colours, font, labels or topOffset are therefore not shown.
				if (menuBuffer == null)
					{
						final Image bi = Image.createImage(getWidth(), getHeight());
						final Graphics bg = bi.getGraphics();

						int maxLength = 0;
						int menuHeight;
						Font font = Font.getFont(fontFace, fontStyle, fontSize);

						bg.setFont(font);

						// Compute line-height for font...
						lineHeight = font.getHeight() - lineInset;
						// Counts every command, including the greyed ones.
						menuHeight = lineHeight * commands.length;

						// Place arrow one third from start-edge so there's room
						// for text:
						cursorX = getWidth() / 3;

						for (int i = 0; i < commands.length; i++)
							{
								maxLength = Math.max(font.stringWidth(commands[i]
										.getLabel()), maxLength);
							}

						// If the widest label does not fit right of one third, the cursor moves
						// left, but never below the cursor width plus 2 px.
						if (maxLength > getWidth() - cursorX)
							{
								// If menu text is too long, the cursor goes where it
								// needs to be as long as there's enough room for it:
								if (cursorImage != null)
									{
										cursorX = Math.max(
												cursorImage.getWidth() + 2,
												getWidth() - maxLength);
									}
								else
									{
										cursorX = getWidth() - maxLength;
									}
							}

						bg.setColor(backgroundColor);
						bg.fillRect(0, 0, getWidth(), getHeight());
						bg.setColor(normalColor);

						int yOffset = 0;
						int footerHeight = 0;

						if (headerImage != null)
							{
								bg.drawImage(headerImage, getWidth() / 2, 0,
										Graphics.HCENTER | Graphics.TOP);
								yOffset = topOffset;
								// The header pushes the menu down only when topOffset is 0 and the
								// header plus the menu fit on screen.
								if ((yOffset == 0)
										&& (headerImage.getHeight() + menuHeight <= getHeight()))
									{

										// If there's room at the top of the screen, put
										// the menu lower:
										yOffset = headerImage.getHeight();
									}
							}

						if (footerImage != null)
							{
								bg.drawImage(footerImage, getWidth() / 2, getHeight(),
										Graphics.HCENTER | Graphics.BOTTOM);
								footerHeight = footerImage.getHeight();
							}

						// Centres the menu between yOffset and the footer. Example: height 128,
						// yOffset 20, footer 10, menu 60 gives 20 + 19 = 39.
						menuTop = yOffset + (getHeight() - yOffset - footerHeight
								 - menuHeight) / 2;

						bg.setColor(normalColor);

						for (int i = 0; i < visibleCount; i++)
							{
								bg.drawString(commands[i].getLabel(), getWidth() / 2,
										menuTop + lineHeight * i,
										Graphics.HCENTER | Graphics.TOP);
							}

						bg.setColor(0x444444);

						for (int i = visibleCount; i < commands.length; i++)
							{
								bg.drawString(commands[i].getLabel(), getWidth() / 2,
										menuTop + lineHeight * i,
										Graphics.HCENTER | Graphics.TOP);
							}

						menuBuffer = bi;
					}

				if (menuBuffer != null)
					{
						g.drawImage(menuBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
						g.setFont(Font.getFont(fontFace, fontStyle, fontSize));
						g.setColor(selectedColor);
						// Overwrites the buffered label in the same font and position, so only its
						// colour changes.
						g.drawString(commands[selectedIndex].getLabel(), getWidth() / 2,
								menuTop + lineHeight * selectedIndex, Graphics.HCENTER
										| Graphics.TOP);
					}

				if (cursorImage != null)
					{
						// Right-aligned at cursorX minus the margin, but never closer to the left
						// edge than the cursor's own width.
						g.drawImage(cursorImage, Math.max(cursorX - arrowMargin,
								cursorImage.getWidth()), menuTop + (lineHeight / 2)
								+ (selectedIndex * lineHeight), Graphics.RIGHT
								| Graphics.VCENTER);
					}

				g.setColor(selectedColor);
				g.drawString(rightCommand.getLabel(), getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
				g.drawString("SELECT", 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			}

		/**
 * Handle remote keypad pressed events.
 *
 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
 */

		public void keyPressed(int keyCode)
			{

				// Keys are ignored until the splash sequence finishes.
				if (splashState != 2)
					{
						return;
					}

				if (inputEnabled == false)
					{
						return;
					}

				int action = getGameAction(keyCode);

				if (keyCode == -7) // right soft key
					{
						listener.commandAction(rightCommand, this);
					}
				else if (keyCode == -6) // left soft key
					{
						listener.commandAction(commands[selectedIndex], this);
					}
				else
					{
						switch (action)
							{
								case FIRE:
									listener.commandAction(commands[selectedIndex], this);
									break;

								case UP:
									if (selectedIndex > 0)
										{
											previousIndex = selectedIndex;
											--selectedIndex;
										}
									else
										{
											// Wrapping to the last visible item leaves
											// previousIndex unchanged.
											selectedIndex = visibleCount - 1;
										}

									repaint();
									// Forces the paint to finish before the key handler returns.
									serviceRepaints();
									break;

								case DOWN:
									if (selectedIndex < visibleCount - 1)
										{
											previousIndex = selectedIndex;
											++selectedIndex;
										}
									else
										{
											selectedIndex = 0;
										}

									repaint();
									serviceRepaints();
									break;

								case LEFT:
								// LEFT and RIGHT move exactly as DOWN does.
								case RIGHT:
									if (selectedIndex < visibleCount - 1)
										{
											previousIndex = selectedIndex;
											++selectedIndex;
										}
									else
										{
											selectedIndex = 0;
										}

									repaint();
									serviceRepaints();
									break;

								default: // unknown
									break;
							}
					}
			}

		/**
 * Find out what the selected command is.
 *
 * @return The index of the selected command.
 */

		public int getSelectedIndex()
			{
				return selectedIndex;
			}

		/**
		 * Runs the splash once, on its own thread so that the caller returns; after that only
		 * repaints.
		 */
		public void activate()
			{
				if (splashStarted)
					{
						repaint();
						return;
					}

				splashStarted = true;
				new Thread()
					{
						public void run()
							{
								showSplash();
							}
					}.start();
			}

		/**
		 * Blocks the calling thread for at least 5 s plus 10 ms per scrolled pixel. Example:
		 * screen 128, title 40 gives logoY 44 and about 440 ms of scrolling.
		 */
		public void showSplash()
			{
				try
					{
						splashState = 0;

						try
							{
								// A load failure is only printed, and stage 0 then shows nothing
								// for 2 s.
								splashImage = Image.createImage("/universal.png");
							}
						catch (Exception ex)
							{
								ex.printStackTrace();
							}

						repaint();
						serviceRepaints();
						Thread.sleep(2000);
						splashImage = null;
						splashState = 1;
						// The title starts just below the screen, then jumps to the centre before
						// scrolling up.
						logoY = getHeight();
						repaint();
						serviceRepaints();
						Thread.sleep(1000);
						logoY = (getHeight()/2) - (CysaVioMidlet.titleImage.getHeight()/2);
						repaint();
						serviceRepaints();
						Thread.sleep(2000);

						// If the title is taller than the screen, logoY starts negative and there
						// is no scroll.
						while (logoY>0)
							{
								repaint();
								serviceRepaints();
								Thread.sleep(10);
								logoY--;
							}

						splashState = 2;
						repaint();
						serviceRepaints();
					}
				catch (InterruptedException ex)
					{
						// An interrupt leaves splashState below 2, so the menu never appears and
						// keys stay ignored.
						ex.printStackTrace();
					}
			}

	} // end MenuCanvas

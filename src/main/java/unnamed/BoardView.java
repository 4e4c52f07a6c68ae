/*
 * Draws a tile board inside the bitmap view, shifted by a camera. onTick advances the camera and
 * stores the board's screen rectangle in the Macroblock. When that rectangle changes, it marks the
 * old and new rectangles dirty; it also flips blinkOn in mode 1 and repaints bitmap when the
 * engine stream is dirty. draw clips to bitmap, then paints background, shadow, particles, board
 * tiles and overlay in that order, using the same camera, board and blink state. board, bitmap and
 * timer are not assigned here and must be set before use.
 */
package unnamed;

public final class BoardView extends Element {
	public boolean redraw;
	public ViewGroup bitmap;
	public EventHandler timer;
	public Macroblock board;
	/**
	 * draw sets visible and every onTick clears it; needsUpdate is only cleared, by draw.
	 */
	public boolean animating, visible, needsUpdate;
	public ScreenState shadow;
	public Session particles;
	public ObjectState camera;
	public ViewSettings tiles;

	public BoardView(Screen screen) {
		camera = new ObjectState(screen, 1);
		particles = new Session();
		shadow = new ScreenState();
		animating = true;
		visible = true;
	}

	@Override
	public final ViewGroup buildRoot() {
		return bitmap;
	}

	@Override
	public final void onTick(int time, int elapsed) {
		// elapsed is passed to advance() and added to the blink timer.
		if(Utils.isActive(particles)) {
			// The base tick runs only while the particle session is active.
			super.onTick(time, elapsed);
		}
		if (animating) {
			Engine.advance(elapsed, camera);
			Macroblock cursorBoard = board;
			int cursorX = Engine.getX(camera);
			int cursorY = Utils.getY(camera);
			UnitConfig boardState = cursorBoard.unit;
			int column = Utils.getColumn(boardState);
			int row = Engine.getRow(boardState);
			// screen rectangle covered by the board, relative to the cursor
			int scrollOffsetX = column * 8 - row * 4 - cursorX - 56;
			// Same formulas as in draw. Example: column 2, row 1 and cursor (0,0) give X =
			// 16-4-0-56 = -44 and Y = 4+8-0-141 = -129.
			int scrollOffsetY = column * 2 + row * 8 - cursorY - 141;
			TileEntry tilesetState = cursorBoard.tileset;
			short[] x = cursorBoard.tileX;
			short[] y = cursorBoard.tileY;
			int size = Engine.getSize(boardState);
			// Tile (i, j) sits at index i*8+j. For size 4 the bounds read entries 24, 27, 3 and 0,
			// each shifted by a tileset offset.
			short startX = (short)(x[(size-1) * 8 + 0] + scrollOffsetX + Utils.getOffsetX(2, tilesetState));
			short startY = (short)(y[(size-1) * 8 + (size-1)] + scrollOffsetY + Utils.getOffsetY(1, tilesetState));
			short endX = (short)(x[(size-1) + 0] + scrollOffsetX + Utils.getOffsetX(0, tilesetState) + Engine.getWidth(0, tilesetState));
			short endY = (short)(y[0] + scrollOffsetY + Utils.getOffsetY(3, tilesetState) + Utils.getHeight(3, tilesetState));
			cursorBoard.left = startX;
			cursorBoard.top = startY;
			cursorBoard.width = (short)(endX-startX);
			cursorBoard.height = (short)(endY-startY);
			
			// On a change, both the old and the new area go to the dirty region, so the old pixels
			// are repainted too.
			if(cursorBoard.lastLeft != cursorBoard.left || cursorBoard.lastTop != cursorBoard.top ||
					cursorBoard.lastWidth != cursorBoard.width || cursorBoard.lastHeight != cursorBoard.height) {
				Utils.invalidate(cursorBoard.lastLeft, cursorBoard.lastTop,
						cursorBoard.lastWidth, cursorBoard.lastHeight,
						Engine.dirtyRegion);
				Utils.invalidate(cursorBoard.left, cursorBoard.top,
						cursorBoard.width, cursorBoard.height,
						Engine.dirtyRegion);
				cursorBoard.lastLeft = cursorBoard.left;
				cursorBoard.lastTop = cursorBoard.top;
				cursorBoard.lastWidth = cursorBoard.width;
				cursorBoard.lastHeight = cursorBoard.height;
			}
			
			if(1 == cursorBoard.unit.mode) {
				// toggle the blink state periodically
				cursorBoard.blinkTimer += elapsed;
				if(cursorBoard.blinkTimer >= 250) {
					// Overshoot is dropped: 240 plus an elapsed of 30 gives 270, which toggles and
					// restarts at 0, not 20.
					cursorBoard.blinkTimer = 0;
					cursorBoard.blinkOn = !cursorBoard.blinkOn;
					Utils.invalidate(cursorBoard.left, cursorBoard.top,
							cursorBoard.width, cursorBoard.height,
							Engine.dirtyRegion);
				}
			}
			
			PackedStream stream = Engine.getStream();
			if(stream.dirty) {
				stream.dirty = false;
				Utils.repaint(bitmap);
			}
		}
		visible = false;
		
		// The timer runs only while redraw is set and the view is displayed.
		timer.setActive(redraw && Engine.isDisplayed(this));
	}
	
	@Override
	public final void draw(Sprite g) {
		visible = Engine.isDisplayed(this);
		needsUpdate = false;
		if(visible) {
			short visibleWidth = 0;
			short visibleHeight = 0;
			// The caller's clip box, restored at the end.
			short bx1 = g.clipX;
			short by1 = g.clipY;
			short clipWidth = g.clipWidth;
			short clipHeight = g.clipHeight;
			short sx1 = bitmap.posX;
			short sy1 = bitmap.posY;
			int bx2 = bx1 + clipWidth;
			int sx2 = bitmap.width + sx1;
			int by2 = by1 + clipHeight;
			int sy2 = bitmap.height + sy1;
			// Intersection of the caller's clip with bitmap's box. A clip at (0,0) of 320x240 and
			// a bitmap at (100,50) of 400x300 give 220x190 from (100,50). No overlap gives a width
			// or height of 0 or less, and all drawing is skipped.
			short x1 = bx1 > sx1 ? bx1 : sx1; 
			short y1 = by1 > sy1 ? by1 : sy1; 
			int x2 = bx2 < sx2 ? bx2 : sx2;
			int y2 = by2 < sy2 ? by2 : sy2;
			visibleWidth = (short) (x2 - x1);
			visibleHeight = (short) (y2 - y1);
			if(visibleWidth > 0 && visibleHeight > 0) {
				Utils.setClip(x1, y1, visibleWidth, visibleHeight, g);
				g.fillRect(x1, y1, visibleWidth, visibleHeight, true, 101, 102, 101, (short) 255);
				int cursorX = Engine.getX(camera);
				int cursorY = Utils.getY(camera);
				Engine.drawShadow(g, cursorX, cursorY, shadow);
				
				Utils.drawParticles(g, cursorX, cursorY, particles);
				
				Macroblock cursorBoard = board;
				UnitConfig boardState = cursorBoard.unit;
				// 23 means no fill, so the fill loop draws nothing. Mode 1 uses fill 20 or 21 and
				// outline base 4 or 12, plus 4 while blinkOn.
				int fillTile = 23;
				byte outlineBase = 0;
				if(1 == boardState.mode) {
					if(Engine.isAlternate(boardState)) {
						fillTile = 20;
						outlineBase = 4;
					} else {
						fillTile = 21;
						outlineBase = 12;
					}
					if(cursorBoard.blinkOn) {
						outlineBase = (byte) (outlineBase + 4);
					}
				}
				int column = Utils.getColumn(boardState);
				int row = Engine.getRow(boardState);
				int scrollOffsetX = column * 8 - row * 4 - cursorX - 56;
				int scrollOffsetY = column * 2 + row * 8 - cursorY - 141;
				
				TileEntry tilesetState = cursorBoard.tileset;
				short[] x = cursorBoard.tileX;
				short[] y = cursorBoard.tileY;
				int size = Engine.getSize(boardState);
				// Both loops run from size-1 down to 0, so lower-indexed tiles are drawn last.
				for(int i = (size-1); (i >= 0); --i) {
					for(int j = (size-1); (j >= 0); --j) {
						if(23 != fillTile) {
							Engine.drawTile(fillTile, g,
									(short)(x[i * 8 + j] + scrollOffsetX),
									(short)(y[i * 8 + j] + scrollOffsetY),
									(short) 255, tilesetState);
						}
					}
				}
				// board outline
				for(int i = (size-1); (i >= 0); --i) {
					// Each pass draws one tile per edge, ids base+0 to +3: column size-1 of row i,
					// entry i of row 0, entry i of row size-1, and column 0 of row i.
					Engine.drawTile(outlineBase + 0,
							g,
							(short)(x[i * 8 + (size-1)] + scrollOffsetX),
							(short)(y[i * 8 + (size-1)] + scrollOffsetY),
							(short) 255,
							tilesetState);
					Engine.drawTile(outlineBase + 3,
							g,
							(short)(x[i + 0] + scrollOffsetX),
							(short)(y[i + 0] + scrollOffsetY),
							(short) 255,
							tilesetState);
					Engine.drawTile(outlineBase + 1,
							g,
							(short)(x[(size-1) * 8 + i] + scrollOffsetX),
							(short)(y[(size-1) * 8 + i] + scrollOffsetY),
							(short) 255,
							tilesetState);
					Engine.drawTile(outlineBase + 2,
							g,
							(short)(x[i * 8 + 0] + scrollOffsetX),
							(short)(y[i * 8 + 0] + scrollOffsetY),
							(short) 255,
							tilesetState);
				}
				g.flush();
				
				// draw overlay
				SpriteEntry overlayState = Utils.getScene().overlay;
				if(null != overlayState) {
					if(Utils.isVisible(overlayState)) {
						Utils.drawOverlay(g, 
								overlayState,
								cursorX, cursorY, particles);
					}
				}
				Utils.setClip(bx1, by1, clipWidth, clipHeight, g);
			}
		}
		// The base draw runs even when nothing above was drawn.
		super.draw(g);
	}
}

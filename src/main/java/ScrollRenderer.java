/*
 * Scrolls a tiled background vertically through a 168x234 off-screen buffer that works as a ring
 * of 39 rows of 6-pixel tiles. Tile indices are unpacked from packed 10-bit data into a tileMap of
 * 256 rows by 28 columns. As the fixed-point scroll position advances, each new row is drawn into
 * the buffer a few columns per frame. paint copies the visible 222 rows to the screen, splitting
 * the copy where the ring wraps. loadAssets must run before any drawing.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollRenderer {
	
    private static char packedTiles[];
    private static Image tileSheet;
    private Image backBuffer;
    private static Graphics backGraphics;
    public static int fullRedraw;
    private char tileMap[];
    private static int prevScrollPos;
    private static int scrollPos;
    private static int sheetColumns;
    private static int savedScrollPos;
    private static int scrolledDistance;
    private static int scrolledPixels;
    private static int wrapCount;
    private static byte rowOffsets[];
    private int lastRow;
    private int drawnColumns;
    private int tileRow;
    private int lastTileRow;

    public ScrollRenderer()
    {
        lastTileRow = 0;
        System.gc();
        // The buffer is 28 tiles of 6 pixels wide and 39 tiles high.
        backBuffer = Image.createImage(168, 234);
        // 256 map rows of 28 tile indices each.
        tileMap = new char[7168];
        backGraphics = backBuffer.getGraphics();
        System.gc();
    }

    public void resetScroll()
    {
        // Positions use 4096 units per pixel, so one 6-pixel row is 24576 units and 0x600000 is
        // one pass over all 256 map rows.
        prevScrollPos = scrollPos = 0x600000;
        savedScrollPos = scrollPos;
        wrapCount = 0;
    }

    public static void loadAssets(DataInputStream in)
        throws Exception
    {    	
    	GameApp.setBusy(false);
        byte buf[] = StreamReader.readBytes(in);
        tileSheet = Image.createImage(buf, 0, buf.length);
        System.gc();
        
        GameApp.setBusy(false);
        System.gc();
        rowOffsets = StreamReader.readBytes(in);
        packedTiles = StreamReader.readChars(in);
        // Tile t sits at column t%sheetColumns and row t/sheetColumns of the sheet. For example, a
        // 60-pixel sheet has 10 columns, so tile 23 is at pixel (18, 12).
        sheetColumns = tileSheet.getWidth() / 6;
    }

    public void begin()
    {
        // Rounds to the nearest whole pass of the map and then backs off 0x3c000, which is 10
        // rows. For example, 0x700000 rounds to 0x600000 and gives 6045696.
        scrollPos = (scrollPos + 0x180000) / 0x600000 * 0x600000 - 0x3c000;
        prevScrollPos = scrollPos;
        savedScrollPos = scrollPos;
        scrolledDistance = 0;
        fullRedraw = 1;
        lastRow = -1;
        drawnColumns = 0;
        initTileMap();
    }

    // Tile indices are stored as 10-bit values packed into a char stream.
    private void unpackTileRows(int rowIndex, int startY, int endY)
    {
        int packedWord = -1;
        // Each map row starts at 128*i in the packed index space, shifted by the rowOffsets entry
        // for this pass, and reads 28 entries.
        int tileIndex = startY * 128;
        int bitsRemaining = -1;
        int bitMask = -1;
        // Any exception ends unpacking early; rows already written keep their new values.
        try
        {
            for(int i = startY; i < endY; i++)
            {
                tileIndex += rowOffsets[rowIndex];
                for(int j = 0; j < 28; j++)
                {
                    // A 10-bit value can straddle two chars. For index 1, the value starts at bit
                    // 10, so its low 6 bits come from char 0 shifted right by 10 and its top 4
                    // bits from char 1 shifted left by 6.
                    int shift = (10 * tileIndex) % 16;
                    int tile = packedTiles[(10 * tileIndex) / 16] >> shift;
                    if(shift > 6)
                        tile += packedTiles[(10 * tileIndex) / 16 + 1] << 16 - shift;
                    tileMap[i * 28 + j] = (char)(tile & 0x3ff);
                    tileIndex++;
                }

                tileIndex = 128 * (i + 1);
            }

        }
        catch(Exception exception) { }
    }

    public void initTileMap()
    {
        for(int i = 0; i < 55; i++)
        {
            for(int j = 0; j < 28; j++)
            {
                // Fills map rows 201-255 with indices 0-27 in a fixed pattern; i = 0 and j = 0
                // give 291 % 28 = 11.
                int val = ((28 - j) * 8 + (55 - i) + 12) % 28;
                tileMap[(i + 201) * 28 + j] = (char)val;
            }

        }
    }

    public void advanceScroll()
    {
        tileRow = (scrollPos + 24576) / 0x600000 - 1;
        // When the position crosses into a new pass (its remainder drops), map rows 0-200 are
        // reloaded. Once the position is 983040 units (40 rows) into the pass, rows 201-255 are
        // reloaded as well.
        if((prevScrollPos + 24576) % 0x600000 > (scrollPos + 24576) % 0x600000)
            unpackTileRows((scrollPos + 24576) / 0x600000 - 1, 0, 201);
        else
        if(983040 <= scrollPos % 0x600000 && 983040 > prevScrollPos % 0x600000)
            unpackTileRows(scrollPos / 0x600000 - 1, 201, 256);
        if(fullRedraw != 0)
        {
            fullRedraw = 0;
            drawNewRows(backGraphics);
        }
        // The map row one ahead of the current one, wrapping at 256.
        int rowIndex = (scrollPos / 24576 + 1) % 256;
        // Buffer rows are counted upward from the bottom of the 39-row ring. For example, after 18
        // pixels, (18-6)/6 = 2 gives row 3 and y = 234 - 18 = 216.
        int screenY = 234 - ((scrolledDistance / 4096 - 6) / 6 % 39 + 1) * 6;
        // Spreads one row's 28 columns over the frames it takes to scroll 6 pixels. Halfway
        // through a row (12288 units) gives 14 columns.
        int clipWidth = (28 * (scrollPos % 24576)) / 24576;
        if(28 < clipWidth)
            clipWidth = 28;
        // When the row changes, the remaining columns of the previous row are finished first, one
        // buffer row lower, before the new row begins.
        if(lastRow != rowIndex)
        {
            int prevScreenY = 234 - ((scrolledDistance / 4096 - 12) / 6 % 39 + 1) * 6;
            int prevRowIndex = scrollPos / 24576 % 256;
            for(int i = drawnColumns; i < 28; i++)
            {
                char tile = tileMap[prevRowIndex * 28 + i];
                drawTile(backGraphics, tileSheet, i * 6, prevScreenY, 6 * (tile % sheetColumns), 6 * (tile / sheetColumns), 6, 6);
            }

            drawnColumns = 0;
        }
        for(int i = drawnColumns; i < clipWidth; i++)
        {
            lastTileRow = rowIndex;
            char tile = tileMap[rowIndex * 28 + i];
            drawTile(backGraphics, tileSheet, i * 6, screenY, 6 * (tile % sheetColumns), 6 * (tile / sheetColumns), 6, 6);
        }

        drawnColumns = clipWidth;
        lastRow = rowIndex;
        savedScrollPos = scrollPos;
        prevScrollPos = scrollPos;
        scrollPos += ScreenLayout.scrollSpeed;
        // 0x3c00000 is ten whole passes, so the map row and the remainder within a pass do not
        // change. The saved and previous positions are set one step back so the next advance sees
        // no jump.
        if(scrollPos >= 106930176)
        {
            scrollPos -= 0x3c00000;
            savedScrollPos = scrollPos - ScreenLayout.scrollSpeed;
            prevScrollPos = savedScrollPos;
            wrapCount++;
        }
        // This is read before the distance grows, so paint lags the distance by one step.
        scrolledPixels = scrolledDistance / 4096;
        scrolledDistance += ScreenLayout.scrollSpeed;
    }

    public void paint(Graphics g)
    {
        // The 222 visible rows start 12 - scrolledPixels%234 rows in. A negative start splits the
        // view into two blits. Example: 20 gives -8, so rows 226-233 go to the top and rows 0-213
        // go below them.
        int startRow = 234 - (222 + (scrolledPixels % 234));
        if(startRow >= 0)
        {
            // The copy is drawn at x = 4 on the screen.
            drawTile(g, backBuffer, 4, 0, 0, startRow, 168, 222);
        } else
        {
            drawTile(g, backBuffer, 4, 0, 0, 234 + startRow, 168, -startRow);
            drawTile(g, backBuffer, 4, -startRow, 0, 0, 168, 222 + startRow);
        }
    }

    public void drawAll()
    {
        // Fills the whole buffer with the same pattern used by initTileMap, using the buffer row
        // in place of the map row.
        scrollPos = 0;
        scrolledPixels = 0;
        scrolledDistance = 0;
        for(int y = 0; y < 39; y++)
        {
            for(int x = 0; x < 28; x++)
            {
                int tileIdx = ((28 - x) * 8 + y) % 28;
                drawTile(backGraphics, tileSheet, x * 6, y * 6, 6 * (tileIdx % sheetColumns), 6 * (tileIdx / sheetColumns), 6, 6);
            }

        }
    }

    private void drawNewRows(Graphics g)
    {
        // 0xea000 is 39 rows back. The loop redraws 40 rows ending at the current position, which
        // refills the whole ring.
        int offset = scrollPos - 0xea000;
        int snapped = scrolledDistance / 4096;
        for(int row = 0; row < 40; row++)
        {
            int srcRow = (offset / 24576 + 1) % 256;
            int screenY = 234 - ((snapped - 6) / 6 % 39 + 1) * 6;
            for(int x = 0; x < 28; x++)
            {
                char tile = tileMap[srcRow * 28 + x];
                drawTile(g, tileSheet, x * 6, screenY, 6 * (tile % sheetColumns), 6 * (tile / sheetColumns), 6, 6);
            }

            offset += 24576;
            snapped += 6;
        }

    }

    public static void drawTile(Graphics g, Image img, int screenX, int screenY, int srcX, int srcY, int tileW, int tileH)
    {
        // Clips to one tile and offsets the whole image so the source rectangle lands at screenX,
        // screenY.
        g.setClip(screenX, screenY, tileW, tileH);
        g.drawImage(img, screenX - srcX, screenY - srcY, Graphics.TOP | Graphics.LEFT);
    }

    public static int getSavedScrollPos()
    {
        return savedScrollPos;
    }

    public static void setScrollPos(int pos)
    {
        scrollPos = pos;
    }

    public static int getSavedScrollColumn()
    {
        return savedScrollPos / 6;
    }
}

/**
 * Computes a table of 67 layout and scaling integers from the screen size, a game height, a speed
 * and a scale mode, and keeps them, together with the derived sizes, in static fields. configure
 * must run before layoutValues or the scale helpers are used. Modes 0 and 1 narrow the effective
 * width to 3/4 or 4/5; any other mode keeps the width as given.
 */
class ScreenLayout
{

    private static int scaleMode;
    
    public static int screenWidth;   		
    public static int screenHeight;   	
    public static int gameHeight;   		
    public static int scrollSpeed;   	
    
    
    /**
     * Rows of three numbers (a, b, divisor). Each row gives (a*layoutValues[0] +
     * b*layoutValues[2]) / divisor; the first row gives 14*layoutValues[0]/8.
     */
    private static int[] layoutTable = {
        14, 0, 8, 20, 0, 8, 1, 0, 8, 48, 0, 32, 0, 4, 32, 64, 
        0, 32, 96, 0, 32, 64, 0, 32, 0, 4, 32, 0, -8, 32, 96, 0, 
        32, 0, 4, 32, 96, 0, 32, 0, 8, 32, 0, -8, 32, 48, 0, 32, 
        128, 0, 32, 32, 0, 32, 64, 0, 32, 96, 0, 32, 64, 0, 32, 96, 
        0, 32, 128, 0, 32, 8, 0, 1, 8, 0, 1, 1, 0, 1, -384, 0, 
        32, 64, 0, 32, 0, 4, 32, -192, 0, 32
    };
    private static int fixedValues[] = {
        6, 12, 14, 28, 14, 28, 2, 15, 15, 12, 
        60, 8
    };
    public static int[] layoutValues;
    

    public static void configure(int screenWidth_, int screenHeight_, int gameHeight_, int speed, int mode)
    {
        layoutValues = new int[67];
        screenWidth = screenWidth_;
        scaleMode = mode;
        switch (scaleMode) {
	        case 0:
	        	// For example, a width of 176 becomes 132 in mode 0 and 140 in mode 1.
	        	screenWidth = screenWidth * 3 / 4;
	        	break;
	        case 1:
	        	screenWidth = screenWidth * 4 / 5;
	        	break;
        }
        screenHeight = screenHeight_;
        gameHeight = gameHeight_;
        // A speed of 0 derives the value. Width 120 and height 160 give 6144*120/160 = 4608,
        // then *6/8 = 3456.
        scrollSpeed = ((speed != 0) ? speed : 6144 * screenWidth / screenHeight * 6 / 8);
        // Index 0 uses the narrowed width and index 1 the width as passed. With width 120 and
        // height 160, 8192*120*6/1280 = 4608.
        layoutValues[0] = 8192 * screenWidth * 6 / (screenHeight * 8);
        layoutValues[1] = 8192 * screenWidth_ * 6 / (screenHeight * 8);
        // The inner quotient is truncated first. With width 120 and height 160, 104857600/14400 =
        // 7281, and 50331648/7281 = 6912.
        layoutValues[2] = 50331648 / (screenHeight * screenHeight * 4096 / (screenWidth * screenWidth));
        layoutValues[3] = 50331648 / (screenHeight * screenHeight * 4096 / (screenWidth_ * screenWidth_));
        layoutValues[4] = -30720;
        layoutValues[5] = 8;
        layoutValues[6] = 0;
        layoutValues[7] = -16 * layoutValues[3] / 32;
        layoutValues[8] = 294912;
        // Equals 17 times layoutValues[1], because the multiply by 32 and the divide by 32 cancel
        // exactly.
        layoutValues[9] = 17 * 32 * layoutValues[1] / 32;
        layoutValues[10] = layoutValues[9];
        layoutValues[11] = scaleToGame(5);
        layoutValues[12] = scaleToGame(4);
        layoutValues[13] = scaleToGame(13);
        layoutValues[14] = scaleToGame(2);
        layoutValues[15] = scaleToGame(6);
        layoutValues[16] = scaleToGame(4);
        layoutValues[17] = scaleToGame(2);
        layoutValues[18] = layoutValues[8] / 4096 + 12;
        layoutValues[19] = 220;
        layoutValues[20] = -1;
        layoutValues[21] = 35 * 4096;
        layoutValues[22] = 84 * 4096;
        layoutValues[23] = 208 * 4096;
        layoutValues[24] = -19;
        // Fills indices 25-54 from the 30 table rows, three entries each.
        for (int i = 0; i < 30; i++) {
        	layoutValues[25 + i] = (layoutTable[i * 3] * layoutValues[0] + layoutTable[i * 3 + 1] * layoutValues[2]) / layoutTable[i * 3 + 2];
        }
        // Indices 55-66 copy the twelve fixed values unchanged.
        for (int i = 0; i < 12; i++) {
        	layoutValues[55 + i] = fixedValues[i];
        }
    }

    public static final int scaleToScreen(int x)
    {
        return screenWidth * x / screenHeight;
    }

    public static final int scaleToGame(int x)
    {
        // Integer division truncates; with width 120 and height 160, scaleToGame(5) = 800/120 = 6.
        return screenHeight * x / screenWidth;
    }
    
    public static int scaleForMode(int value)
    {
        switch(scaleMode)
        {
	        case 0:
	            // The extra 4/3 or 5/4 factor undoes the width narrowing, so the result is close
	            // to value times the unnarrowed width divided by 8*screenHeight.
	            return value * screenWidth * 4 / (8 * screenHeight * 3);
	        case 1:
	            return value * screenWidth * 5 / (8 * screenHeight * 4);
        }
        return value * screenWidth / (8 * screenHeight);
    }

}

/*
 * Keeps two static soft-key labels, chosen by leftMessageId and rightMessageId from arrays given
 * to setMessages, and draws them in the bottom corners. It also turns soft-key bits into
 * EventFlags requests. applyFlags acts only when the flag word differs from the previous call, so
 * a held key fires once. Which request it makes depends on the ids set at that moment.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class MessageBar{

    private static String rightMessages[];
    private static String leftMessages[];
    public static int leftMessageId = 0;
    public static int rightMessageId = 0;
    static int lastFlags;

    public void setMessages(String leftMessages[], String rightMessages[])
    {
        MessageBar.rightMessages = rightMessages;
        MessageBar.leftMessages = leftMessages;
    }

    public static void reset()
    {
    }

    public static void applyFlags(int flags)
    {
        // Any change counts, including a release. A release leaves the soft-key bits clear, so
        // nothing is requested.
        if(lastFlags == flags)
            return;
        lastFlags = flags;
        // 0x20000 and 0x40000 are the bits KeyState assigns to key codes -6 and -7. Left id 1
        // pauses, 2 saves, 3 opens the menu and 4 to 7 restart; other ids do nothing.
        if((flags & 0x20000) != 0)
        {
            if(leftMessageId == 1)
                EventFlags.requestPause();
            else
            if(leftMessageId == 2)
                EventFlags.requestSave();
            else
            if(leftMessageId == 3)
                EventFlags.requestMenu();
            else
            if(leftMessageId == 4 || leftMessageId == 5 || leftMessageId == 6 || leftMessageId == 7)
                EventFlags.requestRestart();
        }
        if((flags & 0x40000) != 0)
        {
            // For example, right id 4 requests a save, while ids 1, 2, 3 and 5 request exit.
            if(rightMessageId == 1 || rightMessageId == 2 || rightMessageId == 3 || rightMessageId == 5)
                EventFlags.requestExit();
            else
            if(rightMessageId == 4)
                EventFlags.requestSave();
        }
    }

    public static void setMessageIds(int leftId, int rightId)
    {
        leftMessageId = leftId;
        rightMessageId = rightId;
    }

    public void onDisplayChanged(Displayable d)
    {
    }

    public static void drawMessages(Graphics g)
    {
        g.setClip(4, 0, GameScreen.canvasWidth - 8, GameScreen.canvasHeight);
        g.setColor(0xffffff);
    	// Id 0 means no label. Other ids index the arrays directly, so each array must be longer
    	// than the largest id used.
    	if(leftMessageId != 0)
        {
            // The labels sit in the lower corners inside the 4-pixel margins.
            g.drawString(leftMessages[leftMessageId], 4, g.getClipHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        if(rightMessageId != 0)
        {
            // The clip width is canvasWidth - 8, so x lands at canvasWidth - 4, mirroring the left
            // margin.
            g.drawString(rightMessages[rightMessageId], g.getClipWidth() + 4, g.getClipHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public int getScreenHeight()
    {
        return GameApp.getCanvas().getHeight();
    }

}

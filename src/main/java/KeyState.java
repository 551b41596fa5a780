/*
 * Tracks key input as bitmasks. Key events are mapped through a code-to-bit table into heldKeys.
 * On each read, heldKeys is merged with the canvas's polled key states and then with extra
 * direction bits derived from keypad bits. update is meant to run once per frame: it works out
 * which bits are newly set and adds them to a latch. getPressed reads that latch until
 * clearPressed empties it.
 */
import javax.microedition.lcdui.game.GameCanvas;

class KeyState {

    int heldKeys;
    /**
     * Pairs of key code and internal bit. For example, key code 48 maps to 1 and 53 maps to 32. A
     * code that is not listed maps to 0.
     */
    static final int keyCodeMap[] = {
        48, 1, 49, 2, 50, 4, 51, 8, 52, 16, 53, 32, 54, 64, 55, 128,
        56, 256, 57, 512, 35, 2048, 42, 1024, 1, 4096, 6, 32768, 2, 8192, 5, 16384,
        -1, 4096, -2, 32768, -3, 8192, -4, 16384, -6, 0x20000, -7, 0x40000, -5, 0x10000
    };
    private int keyHistory[];
    private GameCanvas canvas;
    /**
     * Pairs of GameCanvas state bit and internal bit. For example, UP_PRESSED (2) becomes 4096 and
     * FIRE_PRESSED (256) becomes 0x10000.
     */
    private static final int keyStateBits[] = {
        64, 0x8000, 2, 4096, 4, 8192, 32, 16384, 256, 0x10000
    };
    /**
     * Applied after the state bits: the keypad keys 1-4 and 6-9 also set direction bits, e.g. 2
     * (key 1) adds 4096|8192.
     */
    private static final int keypadDirectionBits[] = {
        2, 12288, 4, 4096, 8, 20480, 16, 8192, 64, 16384,
        128, 40960, 256, 32768, 512, 49152
    };
    private static int lastKeyCode;


    public KeyState()
    {
        heldKeys = 0;
        keyHistory = new int[4];
        for(int i = 0; i < 4; i++)
            keyHistory[i] = 0;

    }

    public void setCanvas(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    private int computeKeys()
    {
        // With no canvas attached, this returns 0 and ignores heldKeys as well.
        if(canvas == null)
            return 0;
        int rawKeys = canvas.getKeyStates();
        int result = heldKeys;
        for(int i = 0; i < keyStateBits.length; i += 2)
            if((rawKeys & keyStateBits[i]) == keyStateBits[i])
                result |= keyStateBits[i + 1];

        for(int i = 0; i < keypadDirectionBits.length; i += 2)
            if((result & keypadDirectionBits[i]) == keypadDirectionBits[i])
                result |= keypadDirectionBits[i + 1];

        return result;
    }

    public int getKeys()
    {
        return computeKeys();
    }

    public void update()
    {
        int newKeys = computeKeys();
        // keyHistory holds four entries: [0] newly set bits, [1] the latch, [2] the last distinct
        // state and [3] the previous frame. For example, if A is held for two frames, frame one
        // gives [0]=A and adds A to [1], and frame two gives A & ~A = 0.
        if(keyHistory[2] != newKeys)
        {
            keyHistory[0] = keyHistory[2] = newKeys;
        }
        keyHistory[0] &= ~keyHistory[3];
        keyHistory[3] = newKeys;
        keyHistory[1] |= keyHistory[0];
    }

    public int getPressed()
    {
        return keyHistory[1];
    }

    public void clearPressed()
    {
        keyHistory[1] = 0;
    }

    public void reset()
    {
        heldKeys = 0;
        for(int i = 0; i < 4; i++)
            keyHistory[i] = 0;

    }

    private static int mapKeyCode(int keyCode)
    {
        for(int i = 0; i < keyCodeMap.length; i += 2)
            if(keyCode == keyCodeMap[i])
                return keyCodeMap[i + 1];

        return 0;
    }

    public boolean isEventKey(int keyCode)
    {
        // Rejects the four direction bits, so key codes mapped to them never enter heldKeys;
        // directions come only from polled states or keypad bits. An unmapped code (0) passes
        // here, but OR-ing 0 changes nothing.
        return keyCode != 0x1000 && keyCode != 0x8000 && keyCode != 0x2000 && keyCode != 0x4000;
    }

    public void pressKey(int keyCode)
    {
        int mappedKey = mapKeyCode(keyCode);
        lastKeyCode = mappedKey;
        if(!isEventKey(mappedKey))
            return;
        heldKeys |= mappedKey;
    }

    public void onKeyRepeat(int keycode)
    {
    }

    public void releaseKey(int keyCode)
    {
        int mappedKey = mapKeyCode(keyCode);
        if(!isEventKey(mappedKey))
            return;
        heldKeys &= ~mappedKey;
        if(lastKeyCode == keyCode)
            lastKeyCode = 0;
    }

}

/**
 * Holds one-shot request flags in static fields. A request method sets a flag to true, and the
 * matching consume method returns the flag and clears it, so a request is seen by at most one
 * consume call. Several requests made before a consume collapse into a single true. The consume
 * pattern is the same for every flag.
 */
class EventFlags
{

    private static boolean pausePending = false;
    private static boolean resumePending = false;
    private static boolean exitPending = false;
    private static boolean savePending = false;
    private static boolean restartPending = false;
    private static boolean menuPending = false;

    /**
     * Reads the flag, then clears it, so a second call in a row returns false until requestPause
     * runs again.
     */
    public static boolean consumePause()
    {
        boolean val = pausePending;
        pausePending = false;
        return val;
    }

    public static void requestPause()
    {
        pausePending = true;
    }

    public static boolean consumeResume()
    {
        boolean val = resumePending;
        resumePending = false;
        return val;
    }

    public static boolean consumeExit()
    {
        boolean val = exitPending;
        exitPending = false;
        return val;
    }

    public static void requestExit()
    {
        exitPending = true;
    }

    public static boolean consumeSave()
    {
        boolean val = savePending;
        savePending = false;
        return val;
    }

    public static void requestSave()
    {
        savePending = true;
    }

    public static boolean consumeRestart()
    {
        boolean val = restartPending;
        restartPending = false;
        return val;
    }

    public static void requestRestart()
    {
        restartPending = true;
    }

    public static boolean consumeMenu()
    {
        boolean val = menuPending;
        menuPending = false;
        return val;
    }

    public static void requestMenu()
    {
        menuPending = true;
    }
}

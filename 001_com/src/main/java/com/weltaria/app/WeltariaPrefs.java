package com.weltaria.app;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The settings kept between runs, in java.util.prefs.
 */
public class WeltariaPrefs
{
    private Preferences prefs;
    private boolean rememberLogin;
    private boolean fullScreen;
    private String userName;
    private String authToken;

    public WeltariaPrefs()
    {
        prefs = Preferences.userNodeForPackage(getClass());
        rememberLogin = prefs.getBoolean("", true); //$NON-NLS-1$
        fullScreen = prefs.getBoolean("", true); //$NON-NLS-1$
        userName = prefs.get("", ""); //$NON-NLS-1$
        authToken = prefs.get("", ""); //$NON-NLS-1$
    }

    public void saveSettings()
    {
        prefs.putBoolean("", rememberLogin); //$NON-NLS-1$
        prefs.putBoolean("", fullScreen); //$NON-NLS-1$
        prefs.put("", userName); //$NON-NLS-1$
        prefs.put("", authToken); //$NON-NLS-1$

        try
        {
            prefs.flush();
        }
        catch (BackingStoreException e)
        {
        }
    }

    /**
     * The "remember me" setting: log in with the stored account at start.
     */
    public boolean getRememberLogin()
    {
        return rememberLogin;
    }

    public void setRememberLogin(boolean remember)
    {
        rememberLogin = remember;
    }

    /**
     * Whether the game window is shown full screen.
     */
    public boolean getFullScreen()
    {
        return fullScreen;
    }

    public void setFullScreen(boolean full)
    {
        fullScreen = full;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String name)
    {
        userName = name;
    }

    public String getAuthToken()
    {
        return authToken;
    }

    public void setAuthToken(String token)
    {
        authToken = token;
    }

    public int getLaunchCount()
    {
        return prefs.getInt("", 0); //$NON-NLS-1$
    }

    public void incrementLaunchCount()
    {
        prefs.putInt("", getLaunchCount() + 1); //$NON-NLS-1$
    }

    /**
     * Remembers a notice the user does not want to see again.
     */
    public void hideDocument(String url)
    {
        prefs.put("", url); //$NON-NLS-1$
    }

    public String getHiddenDocument()
    {
        return prefs.get("", ""); //$NON-NLS-1$
    }
}

/*
 * launch runs the start-up steps in order on the caller's thread, stopping at the first failed
 * check. Later steps need state set by earlier ones: checkConfiguration sets host, port and the
 * notice and download addresses, launch creates prefs, and launchGame creates gameWindow and
 * pageWindow, which other methods test for null. The static cancelled counter is polled by the
 * download and archive loops and read once at the start of launch. Subclasses supply the view, the
 * revision numbers, the message factory and the name.
 */
package com.weltaria.app;

import app.client.MessageFactory;
import com.apple.eawt.Application;
import com.apple.eio.FileManager;
import com.engine.resource.FancyLoader;
import com.engine.resource.StreamLoader;
import com.weltaria.ui.PlatformBridge;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * The start of the program: the login window, the checks at start (Java
 * version, the configuration from the web service, the game server, the
 * resource archive), the login and the game window.
 */
public abstract class Launcher
{
    private LoginWindow loginWindow;
    private GameWindow gameWindow;
    private MainFrame aboutWindow;
    private HelpWindow helpWindow;
    private PageWindow pageWindow;
    private WeltariaPrefs prefs;
    private StreamLoader reader;
    private String fileName;
    private String productName;
    private boolean guestMode = false;
    /**
     * Set by fetchGuestKey; in guest mode it is returned as both the user name and the password.
     */
    private String guestKey = ""; //$NON-NLS-1$
    /**
     * True only when the default screen supports full screen and offers a 640x480 32 bit mode.
     */
    private boolean fullScreen = false;
    /**
     * The highest refresh rate among those modes, or -1000 when none was found.
     */
    private int refreshRate;
    private String lastMessage;
    private String host;
    private int port;
    private int requiredRevision;
    private String noticeUrl;
    private String downloadUrl;
    /**
     * Taken from the second line of the last account reply; launchGame shows UpdatePromptDialog
     * first while it is false outside guest mode.
     */
    private boolean verified;
    /**
     * Non-zero ends the download and archive polling loops early.
     */
    public static int cancelled;

    public Launcher(String fileKey, String productName)
    {
        Application application = new Application();
        application.addApplicationListener(new MacEventHandler(this));
        fileName = fileKey;
        this.productName = productName;
    }

    public abstract PlatformBridge createView();

    public abstract int getRevision();

    public abstract int getRequiredVersion();

    public abstract MessageFactory createMessageFactory();

    public abstract String getAppName();

    public void launch()
    {
        // Read once. While it is false, launch returns right after opening a game window; when it
        // is true, launch goes on to the next check and finally expands the login form even after
        // a game was opened.
        boolean flag = cancelled != 0;
        fullScreen = detectFullScreen();
        loginWindow = new LoginWindow(this);
        loginWindow.setVisible(true);
        aboutWindow = new MainFrame(this);
        helpWindow = new HelpWindow(this);
        loginWindow.setStatus(""); //$NON-NLS-1$
        // Each failed step returns at once; the later steps need the host, port and archive set by
        // the earlier ones.
        if (!checkConfiguration())
            return;
        loginWindow.setStatus(""); //$NON-NLS-1$
        if (!checkConnection())
            return;
        loginWindow.setStatus(""); //$NON-NLS-1$
        reader = openReader();
        if (reader == null)
            return;
        loginWindow.setStatus(""); //$NON-NLS-1$
        // Preferences exist only from here on, so getPrefs, authenticate and the full-screen
        // methods must not run before this point.
        prefs = new WeltariaPrefs();
        loginWindow.loadPreferences();
        loginWindow.setStatus(""); //$NON-NLS-1$
        showNotice();
        loginWindow.setStatus(""); //$NON-NLS-1$
        // Guests are offered only while no user name is stored and the stored launch count is
        // below 5; incrementLaunchCount, called on acceptance, is what moves that count.
        if (prefs.getUserName().equals("") && prefs.getLaunchCount() < 5) //$NON-NLS-1$
        {
            guestMode = confirmGuest();
            if (guestMode)
            {
                guestKey = fetchGuestKey();
                prefs.incrementLaunchCount();
            }
        }
        if (guestMode)
        {
            launchGame(false);
            if (!flag)
                return;
        }
        if (prefs.getRememberLogin() && verifyStoredCredentials())
        {
            // Opens full screen only if a suitable mode was found and the saved preference asks
            // for it.
            launchGame(fullScreen && prefs.getFullScreen());
            if (!flag)
                return;
        }
        loginWindow.setExpanded(true);
        loginWindow.setButtonsVisible(true);
    }

    /**
     * Checks the Java version, then reads the configuration: game server host
     * and port, notice page, required revision and download address.
     */
    private boolean checkConfiguration()
    {
        try
        {
            StringTokenizer tokens = new StringTokenizer(System.getProperty(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
            // The first two tokens must be at least 10 and 3; for example, 9 and 5 fail the first
            // test, and 10 and 2 fail the second.
            if (Integer.parseInt((String)tokens.nextElement()) < 10)
            {
                showError("", ""); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
            if (Integer.parseInt((String)tokens.nextElement()) < 3)
            {
                showError("", ""); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
        }
        catch (Exception e)
        {
            // Missing tokens, a null property or non-numeric tokens end here with false and no
            // error window.
            return false;
        }
        try
        {
            String[] lines = TextFetcher.fetchLines(fileName);
            // The reply must have at least five lines, in a fixed order: host, port, notice
            // address, required revision and download address.
            if (lines == null || lines.length < 5)
            {
                showError("", ""); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
            host = lines[0];
            port = Integer.parseInt(lines[1]);
            noticeUrl = lines[2];
            requiredRevision = Integer.parseInt(lines[3]);
            downloadUrl = lines[4];
            // Needs exact equality: a revision of 12 or of 14 against a required 13 both start the
            // download, and launch then stops.
            if (getRevision() == requiredRevision)
                return true;
            loginWindow.setStatus(""); //$NON-NLS-1$
            downloadUpdate();
            return false;
        }
        catch (NumberFormatException e)
        {
            // Reached when the port or the revision line is not a number.
            showError("", ""); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
    }

    private void downloadUpdate()
    {
        UpdateDownloader downloader = null;
        try
        {
            downloader = new UpdateDownloader(downloadUrl);
            downloader.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            showError("", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Polls every 100 ms, passing the progress value read before the sleep to the login
        // window.
        while (!downloader.isFinished() && !downloader.isFailed())
        {
            double progress = downloader.getProgress();
            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException e)
            {
            }
            loginWindow.setProgress(progress);
            if (cancelled != 0)
                break;
        }
        if (downloader.isFailed())
            showError("", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // Shown on every path out of the loop, after the failure error when there is one.
        showError(getProductName(), getProductName());
    }

    private boolean checkConnection()
    {
        boolean connected = new ServerConnection(this).connect();
        if (!connected)
            showError("", getProductName()); //$NON-NLS-1$
        return connected;
    }

    private StreamLoader openReader()
    {
        StreamLoader loader = null;
        try
        {
            // start begins the background loading that the loop below waits for.
            loader = new FancyLoader(new FileInputStream(fileName));
            loader.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            showError("", ""); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
        while (!loader.isLoaded() && !loader.isFailed())
        {
            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException e)
            {
            }
            System.out.println(loader.getProgress());
            if (cancelled != 0)
                break;
        }
        if (loader.isFailed())
            showError("", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // A failed or cancelled loader is still returned; null comes only from an exception while
        // opening.
        return loader;
    }

    private void showNotice()
    {
        if (noticeUrl == null || noticeUrl.equals("")) //$NON-NLS-1$
            return;
        // A notice the user hid is shown again only once the address changes.
        if (prefs.getHiddenDocument().equals(noticeUrl))
            return;
        new DocumentViewerDialog(this, loginWindow, noticeUrl).setVisible(true);
    }

    private boolean confirmGuest()
    {
        ChoiceDialog dialog = new ChoiceDialog(this, loginWindow);
        dialog.setVisible(true);
        return dialog.isConfirmed();
    }

    private String fetchGuestKey()
    {
        String[] lines = TextFetcher.fetchLines(fileName);
        // Returns the first fetched line, or an empty key when the fetch gives nothing.
        return lines != null && lines.length >= 1 ? lines[0] : ""; //$NON-NLS-1$
    }

    /**
     * Logs in with the stored account; true if the web service accepts it.
     */
    private boolean verifyStoredCredentials()
    {
        String name = prefs.getUserName();
        String token = prefs.getAuthToken();
        if (name.equals("") || token.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        // The request joins the stored name and the token with no separator.
        String[] lines = TextFetcher.fetchLines(name + token);
        if (lines == null || lines.length == 0)
            return false;
        System.out.println(lines[0]);
        // Fewer than three lines gives false without touching verified or the stored name.
        if (lines.length < 3)
            return false;
        verified = lines[1].equals(""); //$NON-NLS-1$
        // The stored name is replaced by the third line even when the method then returns false.
        prefs.setUserName(lines[2]);
        // True only if nothing was cancelled and the first line matches the expected answer.
        return cancelled == 0 && lines[0].equals(""); //$NON-NLS-1$
    }

    /**
     * Asks the web service for the account; returns its answer: the token, or
     * a word for a wrong password, a blocked account or an error.
     */
    public String authenticate(String name, String password)
    {
        String[] lines = TextFetcher.fetchLines(name + password);
        // An empty string stands for no reply; verified and the user name change only when at
        // least three lines arrive.
        if (lines == null || lines.length == 0)
            return ""; //$NON-NLS-1$
        if (lines.length >= 3)
        {
            verified = lines[1].equals(""); //$NON-NLS-1$
            prefs.setUserName(lines[2]);
        }
        return lines[0];
    }

    /**
     * Closes the game window and goes back to the login window.
     */
    public void cancelSession()
    {
        resetSession(false);
    }

    /**
     * Requires an open game window. With keep false it also clears and saves the stored name,
     * token and remember-login flag; showLicenseDialog passes true and keeps them.
     */
    private void resetSession(boolean keep)
    {
        guestMode = false;
        gameWindow.setVisible(false);
        gameWindow.shutdown();
        gameWindow.dispose();
        // Once this is null, setFullScreen, showError, openUrl and showMessage skip the closed
        // window.
        gameWindow = null;
        if (!keep)
        {
            prefs.setUserName(""); //$NON-NLS-1$
            prefs.setAuthToken(""); //$NON-NLS-1$
            prefs.setRememberLogin(false);
            prefs.saveSettings();
        }
        loginWindow.setButtonsVisible(true);
        loginWindow.setInputEnabled(true);
        loginWindow.loadPreferences();
        loginWindow.clearFields();
        loginWindow.setExpanded(true);
        loginWindow.setVisible(true);
    }

    public String getProductName()
    {
        return productName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public WeltariaPrefs getPrefs()
    {
        return prefs;
    }

    public String getUserName()
    {
        // In guest mode the same key is used for both name and password.
        return guestMode ? guestKey : prefs.getUserName();
    }

    public String getUserPassword()
    {
        return guestMode ? guestKey : prefs.getAuthToken();
    }

    public boolean isVerified()
    {
        return verified;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public StreamLoader getReader()
    {
        return reader;
    }

    /**
     * Opens the game window, full screen or not.
     */
    public void launchGame(boolean full)
    {
        // Outside guest mode, an account not marked verified sees UpdatePromptDialog first, with
        // the login menu disabled around it.
        if (!verified && !guestMode)
        {
            loginWindow.setMenuEnabled(false);
            new UpdatePromptDialog(this, loginWindow, false).setVisible(true);
            loginWindow.setMenuEnabled(true);
        }
        loginWindow.setVisible(false);
        // pageWindow exists only from the first game launch, so showNews does nothing before that.
        pageWindow = new PageWindow(this);
        GameMenuBar menu = new GameMenuBar(this);
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        gameWindow = new GameWindow(this, device, menu, full);
        gameWindow.reapplyDisplayMode();
    }

    public boolean isFullScreen()
    {
        return fullScreen;
    }

    public void toggleFullScreen()
    {
        setFullScreen(!prefs.getFullScreen());
    }

    private void setFullScreen(boolean full)
    {
        // Without a suitable display mode, the preference is forced off and saved whatever was
        // asked.
        if (!fullScreen)
        {
            prefs.setFullScreen(false);
            prefs.saveSettings();
            return;
        }
        // Only a real change reaches the window and is saved; the window is switched only while a
        // game is open.
        if (prefs.getFullScreen() != full)
        {
            if (gameWindow != null)
                gameWindow.setFullScreen(full);
            prefs.setFullScreen(full);
            prefs.saveSettings();
        }
    }

    /**
     * Looks for a 640x480 32 bit display mode and keeps its highest refresh rate.
     */
    private boolean detectFullScreen()
    {
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        if (!device.isFullScreenSupported())
            return false;
        DisplayMode[] modes = device.getDisplayModes();
        boolean found = false;
        // Starting far below any real rate lets the first match win; for modes at 60 and 75,
        // refreshRate ends at 75.
        int rate = -1000;
        for (int i = 0; i < modes.length; i++)
        {
            if (modes[i].getWidth() == 640 && modes[i].getHeight() == 480 && modes[i].getBitDepth() == 32)
            {
                found = true;
                rate = Math.max(rate, modes[i].getRefreshRate());
            }
        }
        refreshRate = rate;
        return found;
    }

    public int getRefreshRate()
    {
        return refreshRate;
    }

    /**
     * Shows an error window; closing it ends the program.
     */
    public void showError(String title, String message)
    {
        if (loginWindow != null)
            loginWindow.setVisible(false);
        if (gameWindow != null)
        {
            gameWindow.setFullScreen(false);
            gameWindow.setVisible(false);
        }
        new MessageDialog(this, title, message).setVisible(true);
    }

    public void openUrl(String url)
    {
        // setFullScreen(false) also saves the preference; a failure to open the address is
        // ignored.
        if (gameWindow != null)
            setFullScreen(false);
        try
        {
            FileManager.openURL(url);
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Opens a page of the account.
     */
    public void openDownload(String url)
    {
        // The address is the stored user name, then the token, then url, joined with no
        // separators.
        openUrl(prefs.getUserName() + prefs.getAuthToken() + url);
    }

    /**
     * Shows the next page of the news.
     */
    public void showNews()
    {
        if (pageWindow != null)
        {
            pageWindow.setVisible(true);
            pageWindow.loadNextPage();
        }
    }

    public void showAbout()
    {
        aboutWindow.setVisible(true);
    }

    /**
     * Shows a help page; from the game's thread it is shown later.
     */
    public void showMessage(String url)
    {
        if (gameWindow != null)
            setFullScreen(false);
        // On the thread with the checked name, the page is not shown here: the URL is kept in
        // lastMessage and ShowMessageTask is queued on the Swing event thread.
        if (Thread.currentThread().getName().equals("")) //$NON-NLS-1$
        {
            lastMessage = url;
            SwingUtilities.invokeLater(new ShowMessageTask(this));
            return;
        }
        helpWindow.showPage(url);
        helpWindow.setVisible(true);
        lastMessage = url;
    }

    /**
     * The session is over: back to the login window with the notice.
     */
    public void showLicenseDialogLater()
    {
        // On the thread with the checked name, the dialog is queued on the Swing event thread
        // instead of running here.
        if (Thread.currentThread().getName().equals("")) //$NON-NLS-1$
        {
            SwingUtilities.invokeLater(new ShowLicenseDialogTask(this));
            return;
        }
        showLicenseDialog();
    }

    private void showLicenseDialog()
    {
        // Needs an open game window, which resetSession closes; the stored credentials are kept.
        resetSession(true);
        loginWindow.setMenuEnabled(false);
        new UpdatePromptDialog(this, loginWindow, true).setVisible(true);
        loginWindow.setMenuEnabled(true);
    }

    /**
     * These static accessors give other classes of the package this launcher's private state and
     * dialog.
     */
    static String getLastMessage(Launcher app)
    {
        return app.lastMessage;
    }

    static HelpWindow getHelpWindow(Launcher app)
    {
        return app.helpWindow;
    }

    static void openLicenseDialog(Launcher app)
    {
        app.showLicenseDialog();
    }
}

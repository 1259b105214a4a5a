/*
 * Drives the launcher. start() reads two numbers from a system property, fetches a remote config
 * that must match the client revision, tests the server connection, reads a local archive, loads
 * prefs and may show a notice. It then opens a guest session, logs in automatically or leaves the
 * login window open. Server replies arrive as lines from TextFetcher and are kept in fields that
 * the getters pass on. showMainWindow creates the game frame and resetSession disposes it and
 * restores the login window, so resetSession needs that frame to exist. Subclasses supply the
 * revision, game id, title and game objects.
 */
package com.weltaria.app;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;
import com.engine.archive.ArchiveReader;
import com.engine.archive.ExtendedArchiveReader;
import com.weltaria.ui.BaseScreen;
import app.client.ImageSettings;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public abstract class MainController {
    private LoginFrame progressWindow;
    /**
     * Set only by showMainWindow and cleared by resetSession; methods that may run without a game
     * check it for null first.
     */
    private GameFrame fullScreenWindow;
    private MainFrame aboutWindow;
    private HelpFrame messageWindow;
    /**
     * Created again on each showMainWindow; until then showNews does nothing.
     */
    private NewsFrame statusWindow;
    private WeltariaPrefs prefs;
    private ExtendedArchiveReader reader;
    private String baseUrl, appKey;
    /**
     * While true, getUserName and getUserPassword both return temporaryKey instead of the stored
     * prefs.
     */
    private boolean temporaryMode = false;
    private String temporaryKey = "";
    /**
     * Set once in start; when false, setFullScreen forces the preference off.
     */
    private boolean fullScreenCapable = false;
    /**
     * Highest refresh rate among the matching modes, or -1000 when no mode matched.
     */
    private int refreshRate;
    private String lastMessage;
    /**
     * These four fields come from the five config lines in checkLicenseFile: index 0
     * remoteVersion, 1 trialDays, 2 updateUrl, 3 requiredRevision, 4 downloadUrl.
     */
    private String remoteVersion;
    private int trialDays, requiredRevision;
    private String updateUrl, downloadUrl;
    /**
     * Set from the second reply line of authenticate or verifyStoredCredentials.
     */
    private boolean verified;
    /**
     * Static flag read across the package; when nonzero, the polling loops stop early and start no
     * longer returns right after opening the game.
     */
    public static int cancelled;

    /**
     * Registers a MacEventHandler on a new Application, then stores the key and URL; no window
     * exists until start runs.
     */
    public MainController(String key, String url) {
        Application application = new Application();
        MacEventHandler mac = new MacEventHandler(this);
        application.addApplicationListener(mac);
        appKey = key;
        baseUrl = url;
    }

    public abstract int getRevision();

    public abstract int getGameId();

    public abstract ImageSettings createPacketFactory();

    public abstract String getAppTitle();

    public void start() {
        // Read only once here; while it is zero, each successful showMainWindow call below ends
        // start.
        boolean flag = cancelled != 0;
        fullScreenCapable = detectFullScreenSupport();
        progressWindow = new LoginFrame(this);
        progressWindow.setVisible(true);
        aboutWindow = new MainFrame(this);
        messageWindow = new HelpFrame(this);
        progressWindow.setStatus(decodeString(""));
        // Each failing step has already shown its own error dialog (or returned without one), so
        // start just stops.
        if (!checkLicenseFile()) {
            return;
        }
        progressWindow.setStatus(decodeString(""));
        if (!checkConnection()) {
            return;
        }
        progressWindow.setStatus(decodeString(""));
        // Blocks until the archive is read, fails or is cancelled; null means only that the file
        // could not be opened.
        reader = openReader();
        if (reader == null) {
            return;
        }
        progressWindow.setStatus(decodeString(""));
        // Prefs must exist before the login window loads them and before openUpdateDialog reads
        // the dismissed notice.
        prefs = new WeltariaPrefs();
        progressWindow.loadPrefs();
        progressWindow.setStatus(decodeString(""));
        openUpdateDialog();
        progressWindow.setStatus("");
        // A guest session is offered only when no user name is saved and fewer than five launches
        // have been counted; the count grows only when the offer is accepted.
        if (prefs.getUserName().equals("") && prefs.getLaunchCount() < 5) {
            temporaryMode = confirmDownload();
            if (temporaryMode) {
                temporaryKey = fetchTemporaryKey();
                prefs.incrementLaunchCount();
            }
        }
        if (temporaryMode) {
            showMainWindow(false);
            if (!flag) {
                return;
            }
        }
        // Auto-login opens full screen only when the display supports it and the user prefers it.
        if (prefs.isAutoLogin() && verifyStoredCredentials()) {
            showMainWindow(fullScreenCapable && prefs.isFullScreen());
            if (!flag) {
                return;
            }
        }
        // Reached when no game was opened: the login window expands and shows its buttons.
        progressWindow.setExpanded(true);
        progressWindow.setButtonsVisible(true);
    }

    private boolean checkConnection() {
        ServerConnection connection = new ServerConnection(this);
        boolean connected = connection.connect();
        if (!connected) {
            // The message names the base URL and getServerPort, which returns trialDays from the
            // config.
            showErrorDialog(decodeString(""), new StringBuffer().append(decodeString("")).append(getBaseUrl()).append(decodeString(""))
                    .append(decodeString("")).append(getServerPort()).append(decodeString("")).toString());
        }
        return connected;
    }

    private void createStatusWindow() {
        statusWindow = new NewsFrame(this);
    }

    public void showNews() {
        if (statusWindow != null) {
            statusWindow.setVisible(true);
            statusWindow.nextPage();
        }
    }

    /**
     * The notice is skipped when updateUrl is null, empty or equal to the value stored as
     * dismissed.
     */
    private void openUpdateDialog() {
        if (updateUrl != null) {
            if (updateUrl.equals("")) {
                return;
            }
            String storedValue = prefs.getDismissedNotice();
            if (storedValue.equals(updateUrl)) {
                return;
            }
            new NoticeDialog(this, progressWindow, updateUrl).setVisible(true);
        }
    }

    private boolean confirmDownload() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, progressWindow);
        confirmDialog.setVisible(true);
        return confirmDialog.isConfirmed();
    }

    private String fetchTemporaryKey() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(decodeString("")).append(appKey);
        String[] strings = TextFetcher.fetchLines(stringBuffer.toString());
        // A failed fetch or an empty reply gives an empty key instead of null.
        return strings != null && strings.length >= 1 ? strings[0] : "";
    }

    private boolean checkLicenseFile() {
        try {
            // The first token must parse to at least 10 and the second to at least 3, so tokens 11
            // and 2 fail on the second test. A missing property or token, or a non-numeric token,
            // lands in the catch and returns false with no dialog.
            String property = System.getProperty(decodeString(""));
            StringTokenizer stringTokenizer = new StringTokenizer(property, "");
            String s = (String) stringTokenizer.nextElement();
            int n = Integer.parseInt(s);
            if (n < 10) {
                showErrorDialog(decodeString(""), decodeString(""));
                return false;
            }
            s = (String) stringTokenizer.nextElement();
            n = Integer.parseInt(s);
            if (n < 3) {
                showErrorDialog(decodeString(""), decodeString(""));
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(decodeString("")).append(appKey);
            int n;
            String[] lines = TextFetcher.fetchLines(stringBuffer.toString());
            // A failed fetch or fewer than five lines is fatal; any lines after the fifth are
            // ignored.
            if (lines == null || lines.length < 5) {
                showErrorDialog(decodeString(""), decodeString(""));
                return false;
            }
            remoteVersion = lines[0];
            // Indexes 1 and 3 must be integers. If one is bad, the NumberFormatException handler
            // runs, and the fields parsed before it are already set.
            n = Integer.parseInt(lines[1]);
            trialDays = n;
            updateUrl = lines[2];
            n = Integer.parseInt(lines[3]);
            requiredRevision = n;
            downloadUrl = lines[4];
            int revision = getRevision();
            // Any revision difference, older or newer, starts the download. false is returned even
            // after the update, so start stops.
            if (revision == requiredRevision) {
                return true;
            }
            progressWindow.setStatus(decodeString(""));
            downloadUpdate();
            return false;
        } catch (NumberFormatException ex2) {
            showErrorDialog(decodeString(""), decodeString(""));
            return false;
        }
    }

    /**
     * Polls the downloader every 100 ms and passes its progress to the login window until it
     * finishes, fails or cancelled is set. Afterwards a final dialog built from the base URL is
     * shown in every case.
     */
    private void downloadUpdate() {
        UpdateDownloader updateDownloader = null;
        try {
            updateDownloader = new UpdateDownloader(requiredRevision, downloadUrl);
            updateDownloader.start();
        } catch (IOException ex) {
            ex.printStackTrace();
            showErrorDialog(decodeString(""), decodeString(""));
        }
        while (!updateDownloader.isFinished() && !updateDownloader.isFailed()) {
            double progress = updateDownloader.getProgress();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex2) {
            }
            progressWindow.setProgress(progress);
            if (cancelled != 0) {
                break;
            }
        }
        if (updateDownloader.isFailed()) {
            showErrorDialog(decodeString(""), decodeString(""));
        }
        showErrorDialog(new StringBuffer().append(decodeString("")).append(getBaseUrl()).toString(),
                new StringBuffer().append(getBaseUrl()).append(decodeString("")).append(decodeString(""))
                .append(getBaseUrl()).append(decodeString("")).toString());
    }

    /**
     * Both the stored user name and token must be non-empty. In the reply, line one is printed,
     * line two sets verified and line three replaces the stored user name. The check passes only
     * if line one matches the expected text and cancelled is zero. A reply of one or two lines
     * fails without touching verified.
     */
    public boolean verifyStoredCredentials() {
        final String userName = prefs.getUserName();
        if (userName.equals("")) {
            return false;
        }
        final String token = prefs.getToken();
        if (token.equals("")) {
            return false;
        }
        String s = new StringBuffer().append(decodeString("")).append(userName).append(decodeString("")).append(token).toString();
        final String[] lines = TextFetcher.fetchLines(s);
        if (lines != null && lines.length != 0) {
            System.out.println(lines[0]);
            if (lines.length >= 3) {
                verified = lines[1].equals(decodeString(""));
                prefs.setUserName(lines[2]);
                if (cancelled == 0) {
                    return lines[0].equals(decodeString(""));
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns a message: fixed text when the fetch fails or is empty, otherwise the first reply
     * line. With three or more lines it also sets verified and the in-memory user name, without
     * saving prefs.
     */
    public String authenticate(final String user, final String password) {
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("")).append(user).append(decodeString("")).append(password);
        final String[] lines = TextFetcher.fetchLines(new String(buf));
        if (lines == null) {
            return decodeString("");
        }
        if (lines.length == 0) {
            return decodeString("");
        }
        if (lines.length >= 3) {
            verified = lines[1].equals(decodeString(""));
            prefs.setUserName(lines[2]);
            if (cancelled == 0) {
                return lines[0];
            }
        }
        return lines[0];
    }

    public void close() {
        resetSession(false);
    }

    /**
     * Stops and disposes the game frame, then restores the login window. With keepLogin false, the
     * user, token and auto-login are cleared and saved first, so the next start will not log in
     * automatically.
     */
    public void resetSession(final boolean keepLogin) {
        temporaryMode = false;
        fullScreenWindow.setVisible(false);
        fullScreenWindow.stop();
        fullScreenWindow.dispose();
        fullScreenWindow = null;
        if (!keepLogin) {
            prefs.setUserName("");
            prefs.setToken("");
            prefs.setAutoLogin(false);
            prefs.savePrefs();
        }
        progressWindow.setButtonsVisible(true);
        progressWindow.setFormEnabled(true);
        progressWindow.loadPrefs();
        progressWindow.clearFields();
        progressWindow.setExpanded(true);
        progressWindow.setVisible(true);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns the second config line as parsed in checkLicenseFile.
     */
    public int getServerPort() {
        return trialDays;
    }

    public WeltariaPrefs getPrefs() {
        return prefs;
    }

    public String getUserName() {
        if (temporaryMode) {
            return temporaryKey;
        }
        return prefs.getUserName();
    }

    public String getUserPassword() {
        if (temporaryMode) {
            return temporaryKey;
        }
        return prefs.getToken();
    }

    /**
     * Returns the first config line.
     */
    public String getServerHost() {
        return remoteVersion;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Opens a local file whose path is built around the app key, then polls the reader every 100
     * ms, printing progress, until it is done, fails or is cancelled. A failed read shows a dialog
     * but still returns the reader, so start goes on.
     */
    public ExtendedArchiveReader openReader() {
        ExtendedArchiveReader archiveReader = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(decodeString("")).append(appKey)
                    .append(decodeString(""));
            archiveReader = new ExtendedArchiveReader(new FileInputStream(new String(stringBuffer)));
            archiveReader.start();
        } catch (IOException ex) {
            ex.printStackTrace();
            showErrorDialog(decodeString(""), decodeString(""));
            return null;
        }
        while (!archiveReader.isFinished() && !archiveReader.isFailed()) {
            double progress = archiveReader.getProgress();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex2) {
            }
            System.out.println(new StringBuffer().append(decodeString("")).append(progress).append(decodeString("")).toString());
            if (cancelled != 0) {
                break;
            }
        }
        if (archiveReader.isFailed()) {
            showErrorDialog(decodeString(""), decodeString(""));
        }
        return archiveReader;
    }

    public ArchiveReader getReader() {
        return reader;
    }

    public abstract BaseScreen createGame();

    public void showMainWindow(boolean fullScreen) {
        // Unverified users who are not guests see an InfoDialog first, with the login window's
        // menu disabled while it is up.
        if (!verified && !temporaryMode) {
            progressWindow.setMenuEnabled(false);
            new InfoDialog(this, progressWindow, false).setVisible(true);
            progressWindow.setMenuEnabled(true);
        }
        progressWindow.setVisible(false);
        createStatusWindow();
        final MainMenuBar mainMenuBar = new MainMenuBar(this);
        final GraphicsDevice defaultScreenDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // The game frame is created on the default screen device, with a new menu bar and status
        // window each time.
        fullScreenWindow = new GameFrame(this, defaultScreenDevice, mainMenuBar, fullScreen);
        fullScreenWindow.start();
    }

    public boolean isFullScreenCapable() {
        return fullScreenCapable;
    }

    public void toggleFullScreen() {
        System.out.println(decodeString(""));
        setFullScreen(!prefs.isFullScreen());
    }

    public void setFullScreen(final boolean fullScreen) {
        // On a display without support the preference is forced off and saved, whatever was asked.
        if (!fullScreenCapable) {
            prefs.setFullScreen(false);
            prefs.savePrefs();
            return;
        }
        // Nothing changes when the preference already matches. The frame is switched only if it
        // exists, but the preference is saved either way.
        if (prefs.isFullScreen() != fullScreen) {
            if (fullScreenWindow != null) {
                fullScreenWindow.setFullScreen(fullScreen);
            }
            prefs.setFullScreen(fullScreen);
            prefs.savePrefs();
        }
    }

    // Looks for a 640x480 32-bit display mode and remembers its highest refresh rate.
    private boolean detectFullScreenSupport() {
        GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice defaultScreenDevice = localGraphicsEnvironment.getDefaultScreenDevice();
        if (!defaultScreenDevice.isFullScreenSupported()) {
            return false;
        }
        DisplayMode[] displayModes = defaultScreenDevice.getDisplayModes();
        boolean b = false;
        // Starts far below any real rate so the first match always replaces it.
        int n = -1000;
        for (int i = 0; i < displayModes.length; ++i) {
            if (displayModes[i].getWidth() == 640 && displayModes[i].getHeight() == 480 && displayModes[i].getBitDepth() == 32) {
                b = true;
                if (displayModes[i].getRefreshRate() > n) {
                    n = displayModes[i].getRefreshRate();
                }
            }
            if (cancelled != 0) {
                break;
            }
        }
        refreshRate = n;
        return b;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    /**
     * Hides the login window and takes the game out of full screen before the dialog opens, so the
     * dialog is not covered.
     */
    public void showErrorDialog(String message, String buttons) {
        if (progressWindow != null) {
            progressWindow.setVisible(false);
        }
        if (fullScreenWindow != null) {
            fullScreenWindow.setFullScreen(false);
            fullScreenWindow.setVisible(false);
        }
        new AboutDialog(this, message, buttons).show();
    }

    /**
     * Leaves full screen first; an IOException from FileManager.openURL is ignored, so failure is
     * silent.
     */
    public void openUrl(String url) {
        if (fullScreenWindow != null) {
            setFullScreen(false);
        }
        try {
            FileManager.openURL(url);
        } catch (IOException ex2) {
        }
    }

    public void openPage(String url) {
        String user = prefs.getUserName();
        String pass = prefs.getToken();
        StringBuffer pageUrl = new StringBuffer();
        // The stored user name and token are placed in the URL ahead of the given page.
        pageUrl.append(decodeString("")).append(user).append(decodeString("")).append(pass).append(decodeString("")).append(url);
        openUrl(pageUrl.toString());
    }

    public void showAbout() {
        aboutWindow.setVisible(true);
    }

    public void showHelpPage(String url) {
        if (fullScreenWindow != null) {
            setFullScreen(false);
        }
        String name = Thread.currentThread().getName();
        // When the current thread's name matches a fixed value, the page is stored in lastMessage
        // and shown later on the Swing event thread through ShowMessageTask; otherwise it is shown
        // at once.
        if (name.equals(decodeString(""))) {
            lastMessage = url;
            try {
                SwingUtilities.invokeLater(new ShowMessageTask(this));
                return;
            } catch (Exception e2) {
                if (cancelled == 0) {
                    return;
                }
            }
        }
        messageWindow.showPage(url);
        messageWindow.setVisible(true);
        lastMessage = url;
    }

    public void showLicenseDialogLater() {
        System.out.println(decodeString(""));
        String name = Thread.currentThread().getName();
        // Same thread test as showHelpPage; the matching case hands the work to
        // ShowLicenseDialogTask.
        if (name.equals(decodeString(""))) {
            try {
                SwingUtilities.invokeLater(new ShowLicenseDialogTask(this));
                return;
            } catch (Exception e2) {
                if (cancelled == 0) {
                    return;
                }
            }
        }
        showLicenseDialog();
    }

    private void showLicenseDialog() {
        // Keeps the login but closes the game through resetSession(true), so a game frame must
        // exist.
        resetSession(true);
        progressWindow.setMenuEnabled(false);
        new InfoDialog(this, progressWindow, true).setVisible(true);
        progressWindow.setMenuEnabled(true);
    }

    /**
     * These static accessors let the task classes reach private state.
     */
    static String getLastMessage(MainController app) {
        return app.lastMessage;
    }

    static HelpFrame getMessageWindow(MainController app) {
        return app.messageWindow;
    }

    static void openLicenseDialog(MainController app) {
        app.showLicenseDialog();
    }

    // Reverses the rotating XOR applied to string constants.
    private static String decodeString(String original) {
        char[] data = original.toCharArray();
        int length = data.length;
        int count = 0;
        int checkEnd = (length != 1) ? 1 : 0;
        while (true) {
            if (checkEnd != 0) {
                if (count >= length) {
                    return new String(data);
                }
                checkEnd = 0;
                continue;
            }
            char[] target = data;
            int position = count;
            while (true) {
                char current = target[position];
                int key;
                switch (count % 5) {
                    case 0:
                        key = 0xE;
                        break;
                    case 1:
                        key = 0x7;
                        break;
                    case 2:
                        key = 0x30;
                        break;
                    case 3:
                        key = 0x4B;
                        break;
                    default:
                        key = 0x4A;
                        break;
                }
                target[position] = (char) (current ^ key);
                ++count;
                if (length != 0) {
                    checkEnd = 1;
                    break;
                }
                target = data;
                position = length;
            }
        }
    }
}

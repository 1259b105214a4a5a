/*
 * Runs the launcher's start-up sequence and then acts as the hub that its windows, dialogs and
 * tasks call back into. launch goes step by step: find a full-screen mode, show the login frame,
 * check the Java version and a remote text file, try the server, open and wait for the resource
 * archive, load preferences, maybe show a notice page, offer a temporary session and try a stored
 * sign-in. A failed check ends launch early, most of them after showError. The sign-in answers set
 * verified and a stored value in the preferences, which getUserName, enterFullScreen and
 * openAccountPage read later.
 */
package com.weltaria.app;

import app.protocol.PacketFactory;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;
import com.app.io.ExtendedReader;
import com.app.io.PogReader;
import com.weltaria.engine.AppConfig;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * The start of the program: the login window, the start-up checks, the resource archive,
 * the preferences, the sign-in and then the game window.
 */
public abstract class LauncherBase {
	private LoginFrame loginFrame;
	private GameWindow gameWindow;
	private MainFrame aboutWindow;
	private HelpWindow helpWindow;
	private SlideshowWindow newsWindow;
	private WeltariaPrefs prefs;
	/**
	 * Set by openReader; launch stops only when it is null.
	 */
	private ExtendedReader archive;
	private String fileName;
	private String productName;
	/**
	 * While true, getUserName and getUserPassword both return temporaryKey.
	 */
	private boolean temporaryMode = false;
	private String temporaryKey = "";
	private boolean fullScreenCapable = false;
	/**
	 * The highest refresh rate among 640x480 32-bit modes, or -1000 when none was found.
	 */
	private int refreshRate;
	private String lastMessage;
	// the lines of the start-up text file: server host, server port, notice page, required build, download address
	private String remoteVersion;
	private int trialDays;
	private String updateUrl;
	private int requiredRevision;
	private String downloadUrl;
	/**
	 * Set from the second line of a sign-in answer; while false outside temporary mode,
	 * enterFullScreen shows the notice dialog first.
	 */
	private boolean verified;
	/**
	 * Static, so any thread can set it; the wait loops poll it to stop waiting.
	 */
	public static boolean cancelled;

	public LauncherBase(String fileName, String productName) {
		Application application = new Application();
		application.addApplicationListener(new MacEventHandler(this));
		this.fileName = fileName;
		this.productName = productName;
	}

	public abstract AppConfig createGameView();

	public abstract int getBuildNumber();

	public abstract int getPlatformCode();

	public abstract PacketFactory createPacketFactory();

	public abstract String getAppId();

	public void launch() {
		// The value of cancelled at the start: when it was false, launch returns right after a
		// game window is opened, so the final login frame steps run only when no game window was
		// opened or when cancelled was already set.
		boolean flag = cancelled;
		this.fullScreenCapable = detectFullScreenSupport();
		this.loginFrame = new LoginFrame(this);
		this.loginFrame.setVisible(true);
		this.aboutWindow = new MainFrame(this);
		this.helpWindow = new HelpWindow(this);
		this.loginFrame.setStatus("");
		if (!checkLicenseFile()) {
			return;
		}
		this.loginFrame.setStatus("");
		if (!checkConnection()) {
			return;
		}
		this.loginFrame.setStatus("");
		this.archive = openReader();
		if (this.archive == null) {
			return;
		}
		this.loginFrame.setStatus("");
		this.prefs = new WeltariaPrefs();
		// prefs must exist before loadPrefs and openUpdateDialog, which read it.
		this.loginFrame.loadPrefs();
		this.loginFrame.setStatus("");
		openUpdateDialog();
		this.loginFrame.setStatus("");
		// The temporary session is offered only below 5 launches, and the count goes up only when
		// the offer is accepted.
		if (this.prefs.getServerAddress().equals("") && this.prefs.getLaunchCount() < 5) {
			this.temporaryMode = confirmDownload();
			if (this.temporaryMode) {
				this.temporaryKey = fetchTemporaryKey();
				this.prefs.incrementLaunchCount();
			}
		}
		if (this.temporaryMode) {
			enterFullScreen(false);
			if (!flag) {
				return;
			}
		}
		// A stored sign-in is tried only while isSoundEnabled is true; full screen also needs a
		// mode found at start-up and the saved preference.
		if (this.prefs.isSoundEnabled() && verifyStoredCredentials()) {
			enterFullScreen(this.fullScreenCapable && this.prefs.isFullScreen());
			if (!flag) {
				return;
			}
		}
		this.loginFrame.setBusy(true);
		this.loginFrame.setButtonsVisible(true);
	}

	// Checks the Java version, then reads the start-up text file and compares the required build.
	private boolean checkLicenseFile() {
		try {
			String property = System.getProperty("");
			StringTokenizer tokens = new StringTokenizer(property, "");
			// The first token must be at least 10 and the second at least 3; a missing or
			// non-numeric token is caught and returns false without an error dialog.
			int n = Integer.parseInt((String) tokens.nextElement());
			if (n < 10) {
				showError("", "");
				return false;
			}
			n = Integer.parseInt((String) tokens.nextElement());
			if (n < 3) {
				showError("", "");
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		try {
			String[] lines = TextFetcher.fetchLines("" + this.fileName);
			// At least five lines are needed.
			if (lines == null || lines.length < 5) {
				showError("", "");
				return false;
			}
			this.remoteVersion = lines[0];
			this.trialDays = Integer.parseInt(lines[1]);
			this.updateUrl = lines[2];
			this.requiredRevision = Integer.parseInt(lines[3]);
			this.downloadUrl = lines[4];
			// Exact equality: a build number above or below the required one starts the download
			// and ends launch.
			if (getBuildNumber() == this.requiredRevision) {
				return true;
			}
			this.loginFrame.setStatus("");
			downloadUpdate();
			return false;
		} catch (NumberFormatException e) {
			showError("", "");
			return false;
		}
	}

	// Tries the game server once.
	private boolean checkConnection() {
		boolean connected = new ServerConnection(this).connect();
		if (!connected) {
			showError("", "" + getProductName() + "" + "" + getTrialDays() + "");
		}
		return connected;
	}

	private ExtendedReader openReader() {
		ExtendedReader reader = null;
		try {
			reader = new ExtendedReader(new FileInputStream("" + this.fileName + ""));
			reader.start();
		} catch (IOException e) {
			e.printStackTrace();
			showError("", "");
			return null;
		}
		// Polls every 100 ms; cancelled stops waiting early, and the unfinished reader is still
		// returned.
		while (!reader.isFinished() && !reader.isFailed()) {
			double progress = reader.getProgress();
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
			System.out.println("" + progress + "");
			if (cancelled) {
				break;
			}
		}
		if (reader.isFailed()) {
			showError("", "");
		}
		return reader;
	}

	// Shows the start-up notice page unless the user asked not to see it again.
	private void openUpdateDialog() {
		if (this.updateUrl != null) {
			if (this.updateUrl.equals("")) {
				return;
			}
			// A stored value equal to this address suppresses the page.
			if (this.prefs.getStoredValue().equals(this.updateUrl)) {
				return;
			}
			new WebPageDialog(this, this.loginFrame, this.updateUrl).setVisible(true);
		}
	}

	private boolean confirmDownload() {
		ConfirmDialog dialog = new ConfirmDialog(this, this.loginFrame);
		dialog.setVisible(true);
		return dialog.isConfirmed();
	}

	private String fetchTemporaryKey() {
		String[] lines = TextFetcher.fetchLines("" + this.fileName);
		// Falls back when the fetch fails or returns no lines.
		return lines != null && lines.length >= 1 ? lines[0] : "";
	}

	private void downloadUpdate() {
		UpdateDownloader downloader = new UpdateDownloader(this.downloadUrl);
		downloader.start();
		while (!downloader.isFinished() && !downloader.isFailed()) {
			double progress = downloader.getProgress();
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
			this.loginFrame.setProgress(progress);
			if (cancelled) {
				break;
			}
		}
		if (downloader.isFailed()) {
			showError("", "");
		}
		// This dialog follows in either case, after the failure dialog if the download failed.
		showError("" + getProductName(), getProductName() + "" + "" + getProductName() + "");
	}

	// Signs in again with the stored credentials.
	private boolean verifyStoredCredentials() {
		String serverAddress = this.prefs.getServerAddress();
		if (serverAddress.equals("")) {
			return false;
		}
		String playerName = this.prefs.getPlayerName();
		if (playerName.equals("")) {
			return false;
		}
		String[] lines = TextFetcher.fetchLines("" + serverAddress + "" + playerName);
		// Needs three lines: the second sets verified, the third replaces the stored server
		// address, the first decides the result.
		if (lines != null && lines.length != 0) {
			System.out.println(lines[0]);
			if (lines.length >= 3) {
				this.verified = lines[1].equals("");
				this.prefs.setServerAddress(lines[2]);
				return lines[0].equals("");
			}
		}
		return false;
	}

	/**
	 * Signs in; the answer is a result code or the login to store.
	 */
	public String login(String user, String password) {
		// With one or two lines, only the first is returned and neither verified nor prefs
		// changes.
		String[] lines = TextFetcher.fetchLines("" + user + "" + password);
		if (lines == null) {
			return "";
		}
		if (lines.length == 0) {
			return "";
		}
		if (lines.length >= 3) {
			this.verified = lines[1].equals("");
			this.prefs.setServerAddress(lines[2]);
		}
		return lines[0];
	}

	/**
	 * Logs out: closes the game window and shows the login window again.
	 */
	public void closeWindow() {
		resetSession(false);
	}

	/**
	 * Needs an open game window. When keepLogin is false, the stored address, player name and
	 * sound flag are cleared and saved; both paths hide and dispose the game window and reset the
	 * login frame.
	 */
	private void resetSession(boolean keepLogin) {
		this.temporaryMode = false;
		this.gameWindow.setVisible(false);
		this.gameWindow.close();
		this.gameWindow.dispose();
		this.gameWindow = null;
		if (!keepLogin) {
			this.prefs.setServerAddress("");
			this.prefs.setPlayerName("");
			this.prefs.setSoundEnabled(false);
			this.prefs.saveSettings();
		}
		this.loginFrame.setButtonsVisible(true);
		this.loginFrame.setFieldsEnabled(true);
		this.loginFrame.loadPrefs();
		this.loginFrame.clearFields();
		this.loginFrame.setBusy(true);
		this.loginFrame.setVisible(true);
	}

	public String getProductName() {
		return this.productName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public WeltariaPrefs getPrefs() {
		return this.prefs;
	}

	public String getRemoteVersion() {
		return this.remoteVersion;
	}

	public int getTrialDays() {
		return this.trialDays;
	}

	public String getUserName() {
		if (this.temporaryMode) {
			return this.temporaryKey;
		}
		return this.prefs.getServerAddress();
	}

	public String getUserPassword() {
		if (this.temporaryMode) {
			return this.temporaryKey;
		}
		return this.prefs.getPlayerName();
	}

	public boolean isVerified() {
		return this.verified;
	}

	public PogReader getArchive() {
		return this.archive;
	}

	/**
	 * Opens the game window; unregistered users first see the licence notice.
	 */
	public void enterFullScreen(boolean fullScreen) {
		// The menu is disabled while the notice dialog is showing.
		if (!this.verified && !this.temporaryMode) {
			this.loginFrame.setMenuEnabled(false);
			new NoticeDialog(this, this.loginFrame, false).setVisible(true);
			this.loginFrame.setMenuEnabled(true);
		}
		this.loginFrame.setVisible(false);
		this.newsWindow = new SlideshowWindow(this);
		AppMenuBar menuBar = new AppMenuBar(this);
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		// Each call makes a new game window and replaces the stored reference.
		this.gameWindow = new GameWindow(this, device, menuBar, fullScreen);
		this.gameWindow.open();
	}

	public void showInfoWindow() {
		if (this.newsWindow != null) {
			this.newsWindow.setVisible(true);
			this.newsWindow.nextPage();
		}
	}

	public boolean isFullScreenCapable() {
		return this.fullScreenCapable;
	}

	public void toggleFullScreen() {
		System.out.println("");
		// Flips the saved preference; setFullScreen then updates the window.
		setFullScreen(!this.prefs.isFullScreen());
	}

	private void setFullScreen(boolean fullScreen) {
		// Without a suitable display mode, the preference is forced off and saved.
		if (!this.fullScreenCapable) {
			this.prefs.setFullScreen(false);
			this.prefs.saveSettings();
			return;
		}
		// Acts only on a change, updating the window before saving.
		if (this.prefs.isFullScreen() != fullScreen) {
			if (this.gameWindow != null) {
				this.gameWindow.setFullScreen(fullScreen);
			}
			this.prefs.setFullScreen(fullScreen);
			this.prefs.saveSettings();
		}
	}

	// Looks for a 640x480 32-bit display mode and remembers its highest refresh rate.
	private boolean detectFullScreenSupport() {
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (!device.isFullScreenSupported()) {
			return false;
		}
		DisplayMode[] modes = device.getDisplayModes();
		boolean found = false;
		// A starting value below any real refresh rate.
		int rate = -1000;
		for (int i = 0; i < modes.length; i++) {
			if (modes[i].getWidth() == 640 && modes[i].getHeight() == 480 && modes[i].getBitDepth() == 32) {
				found = true;
				if (modes[i].getRefreshRate() > rate) {
					rate = modes[i].getRefreshRate();
				}
			}
			if (cancelled) {
				break;
			}
		}
		this.refreshRate = rate;
		return found;
	}

	public int getRefreshRate() {
		return this.refreshRate;
	}

	/**
	 * Shows an error; closing it ends the program.
	 */
	public void showError(String title, String message) {
		if (this.loginFrame != null) {
			this.loginFrame.setVisible(false);
		}
		if (this.gameWindow != null) {
			// Full screen is left first so the dialog can be seen.
			this.gameWindow.setFullScreen(false);
			this.gameWindow.setVisible(false);
		}
		new AboutDialog(this, title, message).setVisible(true);
	}

	public void openUrl(String url) {
		if (this.gameWindow != null) {
			// Full screen is left first so the opened page can be seen.
			setFullScreen(false);
		}
		try {
			FileManager.openURL(url);
		} catch (IOException e) {
		}
	}

	/**
	 * Opens a page of the user's account.
	 */
	public void openAccountPage(String page) {
		openUrl("" + this.prefs.getServerAddress() + "" + this.prefs.getPlayerName() + "" + page);
	}

	void showAbout() {
		this.aboutWindow.setVisible(true);
	}

	/**
	 * Shows a web page in the help window.
	 */
	public void showMessage(String url) {
		if (this.gameWindow != null) {
			setFullScreen(false);
		}
		// When the current thread's name matches, the page is handed to ShowMessageTask through
		// invokeLater; lastMessage is set first so the task can read it through getLastMessage.
		if (Thread.currentThread().getName().equals("")) {
			this.lastMessage = url;
			SwingUtilities.invokeLater(new ShowMessageTask(this));
			return;
		}
		this.helpWindow.showPage(url);
		this.helpWindow.setVisible(true);
		this.lastMessage = url;
	}

	/**
	 * Ends the session of a guest: back to the login window, with the licence notice.
	 */
	public void showLicenseDialogLater() {
		System.out.println("");
		if (Thread.currentThread().getName().equals("")) {
			SwingUtilities.invokeLater(new ShowLicenseDialogTask(this));
			return;
		}
		showLicenseDialog();
	}

	void showLicenseDialog() {
		// keepLogin true keeps the stored login for the next sign-in.
		resetSession(true);
		this.loginFrame.setMenuEnabled(false);
		new NoticeDialog(this, this.loginFrame, true).setVisible(true);
		this.loginFrame.setMenuEnabled(true);
	}

	/**
	 * Static accessors through which the task classes reach private state.
	 */
	static String getLastMessage(LauncherBase app) {
		return app.lastMessage;
	}

	static HelpWindow getHelpWindow(LauncherBase app) {
		return app.helpWindow;
	}
}

/*
 * Connects a game screen to the server and routes what the server sends to listeners registered by
 * index. setup copies port, credentials and verification state from the application, and it must
 * run before connect, which opens a new Connection and logs in. Channel handles, status messages
 * and packets arrive through update and are wrapped in UpdateMessages addressed to this screen.
 * receive then hands each value to every Receiver registered under its index. The class also keeps
 * a keyed image cache, opens pages through the application, and applies mode and flag bits.
 */
package com.weltaria.ui;

import app.client.ChannelHandle;
import app.client.Connection;
import app.client.ImageSettings;
import app.client.Packet;
import app.client.StatusMessage;

import com.weltaria.app.MainController;

import com.lanvitec.IndexedBitmap;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class BaseScreen
    extends GameComponent implements Observer
{
  /**
   * An index equal to this session's own id becomes -1, so listeners for the local session
   * register under -1. With baseIndex 42, a packet for session 42 reaches the listeners under -1.
   */
  private void postEvent(Object value, int index) {
    if (index == baseIndex) {
      index = -1;
    }
    postEvent(new UpdateMessage(this, this, value, index));
  }

  private String password;
  private Connection connection;
  private int port;
  /**
   * Session id taken from the connection once a CONNECTED status with id -1 arrives; it stays 0
   * until then, so index 0 is mapped to -1 before that point.
   */
  private int baseIndex;
  private String userName;
  private boolean ready = false;

  public boolean isReady() {
    return ready;
  }

  public String getUserName() {
    return userName;
  }

  public boolean isRemote() {
    // Negation of a prefix test on the lower-cased user name; it throws NullPointerException if
    // called before setup has set userName.
    return ! userName.toLowerCase().startsWith(decodeString(""));
  }

  public Connection getConnection() {
    return connection;
  }

  public BaseScreen(MainController application) {
    super(application);
    listenersByKey = new Hashtable();
    images = new Hashtable();
  }

  /**
   * Must run before connect, which reads port, userName and password from these fields.
   */
  protected void setup() {
    port = app.getServerPort();
    userName = app.getUserName();
    password = app.getUserPassword();
    ready = app.isVerified();
  }

  private Hashtable listenersByKey;

  /**
   * The list for an index is created on first use; the same receiver added twice is delivered to
   * twice.
   */
  public void addListener(Receiver receiver, int index) {
    Vector receivers =
        (Vector) listenersByKey.get(new Integer(index));
    if (receivers == null) {
      receivers = new Vector();
      listenersByKey.put(new Integer(index), receivers);
    }
    receivers.addElement(receiver);
  }

  public void removeListener(Receiver receiver, int index) {
    Vector receivers =
        (Vector) listenersByKey.get(new Integer(index));
    if (receivers == null) {
      return;
    }
    // Removes only the first occurrence, and drops the index key once its list is empty so receive
    // finds null.
    receivers.removeElement(receiver);
    if (receivers.size() == 0) {
      listenersByKey.remove(new Integer(index));
    }
  }

  public void clearListeners() {
    listenersByKey = new Hashtable();
  }

  protected abstract ImageSettings createPacketFactory();

  /**
   * Each call builds a fresh Connection and packet factory; the observer is added before login so
   * the first status messages reach update.
   */
  public void connect() {
    String host = app.getServerHost();
    connection
        = new Connection(host, port, createPacketFactory());

    connection.addObserver(this);
    connection.login(userName, password, getGameId());
  }

  public void stop() {
    super.stop();
    if (connection != null) {
      connection.disconnect();
    }
  }

  /**
   * A single argument can match more than one branch if it implements several of these types.
   */
  public void update(Observable observable, Object arg) {
    if (arg instanceof ChannelHandle) {
      ChannelHandle source = (ChannelHandle) arg;
      // This screen also observes each new channel, so that channel's later notifications come
      // back through update.
      source.addObserver(this);
      int index = source.getId();
      postEvent(source, index);
    }
    if (arg instanceof StatusMessage) {
      StatusMessage statusMsg = (StatusMessage) arg;
      int index = statusMsg.getId();
      postEvent(statusMsg, index);
      // The message is posted before baseIndex is set, so it is mapped with the old value; only
      // later events use the new session id.
      if (statusMsg.getCode() == StatusMessage.CONNECTED && statusMsg.getId() == -1) {
        baseIndex = connection.getSessionId();
      }
    }
    if (arg instanceof Packet) {
      Packet packet = (Packet) arg;
      int index = packet.getSessionId();
      postEvent(packet, index);
    }
  }

  /**
   * Delivery is synchronous: each receiver's receive runs inside this loop in registration order,
   * and a value with no listeners for its index is dropped.
   */
  public void receive(Message message) {
    if (message instanceof UpdateMessage) {
      UpdateMessage update = (UpdateMessage) message;
      Object value = update.value;
      int index = update.index;
      Vector receivers =
          (Vector) listenersByKey.get(new Integer(index));
      if (receivers == null || receivers.size() == 0) {
        return;
      }
      for (int r = 0; r < receivers.size(); r ++) {
        Receiver receiver =
            (Receiver) receivers.elementAt(r);
        DataMessage dataMsg = new DataMessage(receiver, value);
        dataMsg.getTarget().receive(dataMsg);
        if (Widget.breakLoops) {
          break;
        }
      }
    }
    // Every message, UpdateMessage or not, still reaches the parent class.
    super.receive(message);
  }

  private Hashtable images;

  /**
   * Hashtable rejects null keys and values; getImage returns null for a key never stored.
   */
  public void putImage(String key, IndexedBitmap image) {
    images.put(key, image);
  }

  public IndexedBitmap getImage(String key) {
    return (IndexedBitmap) images.get(key);
  }

  /**
   * The user, decimal channel id, title and details are joined with literal separators into one
   * string passed to openPage.
   */
  public void openReportPage(String user, int channelId, String title, String details) {
    StringBuffer buf = new StringBuffer();
    buf.append(decodeString(""))
      .append(user)
      .append(decodeString(""))
      .append(channelId)
      .append(decodeString(""))
      .append(title)
      .append(decodeString(""))
      .append(details);
    getApp().openPage(buf.toString());
  }

  public void openOptionsPage() {
    getApp().openUrl(decodeString(""));
  }

  public void openPlayerPage(String name) {
    getApp()
      .openUrl(
          new StringBuffer()
            .append(decodeString(""))
            .append(name)
            .append("")
            .toString()
          );
  }

  public void finish() {
    getApp().showLicenseDialogLater();
  }

  public void showHelp() {
    getApp().showHelpPage(decodeString(""));
  }

  public boolean isSecure() {
    return getUserName()
        .toLowerCase()
        .startsWith(decodeString(""));
  }

  private int mode = 0;

  /**
   * Bit 0 turns sound on or off when a sound manager exists; a change in bit 1 calls logFlag. With
   * old flags 0 and new flags 3, sound is enabled and logFlag(true) runs once.
   */
  public void applyFlags(int mode, int flags) {
    this.mode = mode;

    SoundBank manager = getSoundManager();
    if (manager != null) {
      manager.setSoundEnabled((flags & 1) != 0);
    }
    if ((this.flags & 2) != (flags & 2)) {
      logFlag((flags & 2) != 0);
    }
    this.flags = flags;
  }

  private int flags = 0;

  public int getMode() {
    return mode;
  }

  public int getFlags() {
    return flags;
  }

  // XOR-decodes an obfuscated string literal
  private static String
  decodeString(String text) {
    // Through decodeChar, each character is XORed exactly once with a key picked by its index;
    // checkEnd only alternates the bound test with each step, and the length-one case gives the
    // same result.
    char[] chars = text.toCharArray();
    int length = chars.length;
    int i = 0;
    boolean checkEnd = length != 1;
    while (true) {
      if (checkEnd) {
        if (i >= length) {
          return new String(chars);
        }
        checkEnd = false;
        continue;
      }
      decodeChar(chars, i);
      i ++;
      checkEnd = true;
    }
  }

  private static void
  decodeChar(char[] chars, int index) {
    int key;
    // The key cycles with period five: index 7 gives 7 % 5 = 2 and takes the third key.
    switch (index % 5) {
    case 0:
      key = 118;
      break;
    case 1:
      key = 33;
      break;
    case 2:
      key = 125;
      break;
    case 3:
      key = 91;
      break;
    default:
      key = 47;
      break;
    }
    chars[index] = ((char) (chars[index] ^ key));
  }

  public static boolean verbose = false;

  protected abstract int getGameId();

}

/*
 * Shows one chat conversation. A CursorLoader reads the chat rows for the resolved jid from the
 * chat provider in date order and passes them to ChatCursorAdapter, which DayHeaderAdapter wraps
 * for the list. Outgoing text and image messages go through the bound chatStore and may start a
 * push notification task. Images are downloaded over HTTPS into external storage, decoded at
 * reduced size and kept in an LRU cache keyed by path or URL. onCreate must call resolveChatJid
 * before it builds the adapter, the service intent and the loader, because all three read chatJid.
 * The service is bound and unbound in onWindowFocusChanged after a pause or resume, onStop saves
 * the typed text as a draft that setupInput restores, and the call button sends calls to the SIP
 * service or to a calling-card dial depending on stored preferences and the network type.
 */
package com.telvalin.xmpp.client.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.ChatDbHelper;
import com.app.flaxitalk.db.ContactDatabase;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.RegistrationState;
import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.ui.contacts.DayHeaderAdapter;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.MainWindow;
import com.telvalin.xmpp.client.XMPPApplication;
import com.telvalin.xmpp.client.connection.StatusIcon;
import com.telvalin.xmpp.client.data.ChatProvider;
import com.telvalin.xmpp.client.data.RosterProvider;
import com.telvalin.xmpp.client.service.XMPPService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

/**
 * The loader callbacks handle the single chat cursor and TextWatcher watches the message box.
 * onKey always returns false, so key events go on to default handling.
 */
@SuppressLint("NewApi")
public class ChatWindow extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks, TextWatcher, View.OnKeyListener

{
  /**
   * This is static, so all instances share it and each onCreate replaces it. downloadImage,
   * loadImage and decodeScaledBitmap use it for sampled decoding, for the sample size and for the
   * placeholder bitmap.
   */
  private static BitmapHelper imageLoader;

  /**
   * These calling-card settings are reloaded from preferences in every onResume. placeCall builds
   * a dial string from accessNumber only when both callingCard and accessNumber are non-null and
   * non-empty.
   */
  public static String callingCard,accessNumber,dialingPrefix;
  /**
   * The intent extra keys are prefixed with the class name so they cannot clash with other extras.
   * Only extraUsername is read in this class.
   */
  public static final String extraUsername = ChatWindow.class.getName() + ".username";
  public static final String extraMessage = ChatWindow.class.getName() + ".message";
  /**
   * The same projection goes to the CursorLoader and to ChatCursorAdapter, so a column added here
   * reaches both the query and the adapter.
   */
  private static final String[] chatColumns = { "_id", "date", "from_me", "jid", "message", "read",
      "isloading", "pid" };
  /**
   * These view ids are given to ChatCursorAdapter together with chatColumns in onCreate.
   */
  private static final int[] chatViewIds = {
      R.id.chat_date, R.id.chat_from, R.id.chat_message };

  /**
   * These static flags are shared by every instance. callPending blocks a second wifi VoIP call
   * until onResume clears it. keepScrollPosition, when true, makes the next loaded cursor skip the
   * scroll to the bottom once; onResume resets it along with reloadPending.
   */
  public static boolean callPending = false;
  public static boolean reloadPending = false;
  public static boolean keepScrollPosition = false;
  /**
   * Projection for the single roster lookup in loadContactStatus.
   */
  private static final String[] rosterColumns = { "jid", "alias", "status_mode", "status_message" };

  /**
   * Registered on the roster URI and its descendants in onCreate and unregistered in onDestroy;
   * the observer keeps a reference to this activity.
   */
  private ContentObserver rosterObserver = new ContactStatusObserver(this);
  private ImageView actionBarStatus;
  private TextView actionBarTitle;
  private TextView actionBarSubtitle;
  private Button callButton;
  private Button attachmentButton;
  private Button sendButton = null;
  EditText messageInput = null;
  /**
   * Lower-cased conversation address taken from the intent data, which resolveChatJid may rewrite
   * to a stored contact number. It is the loader filter, the service intent data, the roster key
   * and the jid that presence requests go to.
   */
  String chatJid = null;
  private String chatUsername = null;
  private ProgressBar loadingProgress;
  /**
   * Stays true until the first cursor arrives. handleCursorLoaded uses it so that focusing the
   * input and sending a subscribe request happen only on the first load of an empty chat.
   */
  private boolean firstLoad = true;
  SipProfile sipProfile=null;
  boolean imageDialogOpen=false;
  /**
   * Raw roster status mode saved by loadContactStatus before the icon mode is forced to 0 for a
   * disconnected store. sendMessage reads this saved value to decide on push notifications.
   */
  private int statusMode = 0;
  private Intent serviceIntent;
  private ServiceConnection serviceConnection;
  XmppServiceAdapter chatStore;
  int settingValue;
  private ActionBar actionBar;
  ListView messageList;
  ChatCursorAdapter chatAdapter;
  PreferenceStore preferences;
  /**
   * Raw-typed cache of decoded bitmaps keyed by file path or URL. cacheBitmap adds an entry only
   * for a new key, and onDestroy evicts everything.
   */
  private LruCache bitmapCache;
  /**
   * Holds the picked image as a parsed path. The request code 1 branch of onActivityResult decodes
   * the file at its path, so the field must already be set when that result arrives.
   */
  Uri imageUri;
  private ImageView dialogImage;
  private Button dialogSendButton;
  private Button dialogCancelButton;
  /**
   * The username extra if one was given, else chatJid. Its part before '@' is the key of the saved
   * draft row in setupInput and onStop.
   */
  String chatTarget;
  ChatDbHelper chatDb;
  Dialog popupDialog,deleteDialog,optionsDialog;
  TextView balanceText,currencyText;
  LinearLayout balanceLayout;
  boolean mobileConnected = false;
  boolean wifiConnected = false;
  /**
   * Set by onPause and onResume. onWindowFocusChanged changes the service binding only while this
   * is true and then clears it, so later focus changes without a pause or resume between them
   * neither bind nor unbind.
   */
  protected boolean wasPaused = false;
  long lastActivity = 0;
  String encoding = "UTF-8";
  /**
   * When true, showDeleteDialog goes ahead even while optionsDialog is showing, and clears this
   * flag so the override applies to one call only.
   */
  boolean suppressDelete = false;

  /**
   * Reports every context item as handled without acting on it, so the default handling never
   * runs.
   */
  @Override
  public boolean onContextItemSelected(MenuItem aItem) {
    return true;
  }

  /**
   * Finds the load task tied to an ImageView through its AsyncImageDrawable. A null view, or a
   * view that shows any other drawable such as a cached bitmap set directly, gives null.
   */
  ImageLoadTask getDownloadTask(ImageView imageView){
      if(imageView != null){
          Drawable drawable = imageView.getDrawable();
          if(drawable instanceof AsyncImageDrawable){
              AsyncImageDrawable asyncImageDrawable = (AsyncImageDrawable) drawable;
              return asyncImageDrawable.getTask();
          }
      }
      return null;
  }

  /**
   * Formats epoch milliseconds day first, with 24-hour time or with 12-hour time plus an AM/PM
   * marker according to the device setting. For example, 0 in a UTC default zone with 24-hour time
   * gives 01/01/1970 00:00:00.
   */
  public static String formatDate(long dateStr, Context inputContext) {
      String outputFormat = "dd/MM/yyyy HH:mm:ss";
      if (!DateFormat.is24HourFormat(inputContext))
          outputFormat = "dd/MM/yyyy hh:mm:ss a";
      SimpleDateFormat sdf;
      // A new formatter is built on every call with the default locale and time zone.
      sdf = new SimpleDateFormat(outputFormat);
      Date netDate = (new Date(dateStr));
      return sdf.format(netDate);
  }

  /**
   * Sets read to 1 on one chat row, addressed by appending the row's _id to the chats content URI.
   */
  void markAsRead(int rowId) {
      Uri rowUri = Uri.parse("content://com.flaxitalk.xmpp.client.provider.Chats/chats/" + rowId);

      ContentValues values = new ContentValues();
      values.put("read", 1);
      getContentResolver().update(rowUri, values, null, null);
  }

  /**
   * Starts a DelayedReadThread with the delay and the row id. The thread holds a reference to this
   * activity.
   */
  void markAsReadLater(int messageId, int delay) {
      new DelayedReadThread(this,delay,messageId).start();
  }

  /**
   * Replaces the message text of one row by _id. downloadImage uses it to store the rewritten
   * image JSON after a download.
   */
  private void updateMessage(int rowId, String message) {
      Uri messageUri = Uri.parse("content://com.flaxitalk.xmpp.client.provider.Chats/chats/" + rowId);

      ContentValues values = new ContentValues();
      values.put("message", message);
      getContentResolver().update(messageUri, values, null, null);
  }

  /**
   * Builds a list dialog of actions for a message. Image messages get only a delete entry, other
   * messages get delete and copy, and ClipboardItemClickListener handles the chosen entry with the
   * text, id and type.
   */
  void showMessageOptions(final String text, final String messageId, final String type) {
      // optionsDialog stays null until the first dialog is built. The NullPointerException from
      // that case is caught so the method goes on to build one.
      try
      {
          if(optionsDialog.isShowing())
          {
              return;
          }
      }
      catch(Exception e)
      {}
      final String[] mimageAry;

      if(type.equals("Image"))
      {
          mimageAry = new String[] {"Delete Image"};
      }
      else
      {
          mimageAry = new String[] {"Delete Message", "Copy"};
      }

      // Returns while either dialog is showing. If deleteDialog is still null, the exception skips
      // the optionsDialog check as well and a new options dialog is built.
      try
      {
          if(deleteDialog.isShowing())
          {
              return;
          }

          if(optionsDialog.isShowing())
          {
              return;
          }
      }
      catch(Exception e)
      {}

      // Each call makes a new dialog and stores it in optionsDialog, which later calls and
      // showDeleteDialog check through isShowing.
      optionsDialog = new Dialog(ChatWindow.this);
      optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      optionsDialog.setContentView(R.layout.dialog_list);
      TextView tv_alertTitle=(TextView)optionsDialog.findViewById(R.id.tv_alert_title);
      ImageView imv_alertImg=(ImageView)optionsDialog.findViewById(R.id.img_alert);
      ListView list_alert=(ListView)optionsDialog.findViewById(R.id.alert_list);

      tv_alertTitle.setText("Select Option");
      list_alert.setAdapter(new SmallViewAdapter(ChatWindow.this, getApplicationContext(), R.layout.simple_list_item,
              R.id.text1, mimageAry));
      list_alert.setOnItemClickListener(new ClipboardItemClickListener(this, text, messageId, type));
      optionsDialog.show();
  }

  /**
   * Updates every row whose pid matches, not a single _id, and stores the JSON object's string
   * form as the message text.
   */
  void updateMessageForPid(JSONObject jobj, String pid) {
      Uri uri = Uri.parse("content://com.flaxitalk.xmpp.client.provider.Chats/chats");

      ContentValues values = new ContentValues();
      values.put("message", ""+jobj);
      getContentResolver().update(uri, values, "pid = ?", new String[] {pid});
  }

  /**
   * With isAdd true, shows a three-entry picker list handled by ImagePickerItemClickListener. With
   * isAdd false, shows the image at filepath at its full fitted size, which can be closed through
   * the close text or a key listener.
   */
  void showAttachmentDialog(boolean isAdd, final String filepath) {
      final String[] mimageAry = {"Take a Photo", "Choose from Gallery", "Cancel"};
      TextView tv_alertTitle = null;
      ImageView imv_alertImg = null;
      TextView tv_alertClose = null;
      ListView list_alert = null;

      Dialog attachmentDialog = new Dialog(ChatWindow.this);
      attachmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      if(isAdd){
          attachmentDialog.setContentView(R.layout.dialog_list);
          tv_alertTitle=(TextView)attachmentDialog.findViewById(R.id.tv_alert_title);
          imv_alertImg=(ImageView)attachmentDialog.findViewById(R.id.img_alert);
          list_alert=(ListView)attachmentDialog.findViewById(R.id.alert_list);

      }else{
          attachmentDialog.setContentView(R.layout.dialog_image);
          tv_alertTitle=(TextView)attachmentDialog.findViewById(R.id.tv_alert_title);
          imv_alertImg=(ImageView)attachmentDialog.findViewById(R.id.img_alert);
          tv_alertClose=(TextView)attachmentDialog.findViewById(R.id.txt_alert_close);
      }
      if(isAdd){
          tv_alertTitle.setText("Add Photo");
          list_alert.setAdapter(new ChatArrayAdapter(ChatWindow.this, getApplicationContext(),
                  R.layout.simple_list_item, R.id.text1, mimageAry));
          list_alert.setOnItemClickListener(new ImagePickerItemClickListener(this, attachmentDialog));
      }else{
          tv_alertTitle.setText("Image");
          // filepath first goes through getFilePath inside decodeScaledBitmap, and the "actual"
          // mode keeps the fitted aspect instead of cropping to a square.
          imv_alertImg.setImageBitmap(decodeScaledBitmap(filepath,"actual"));
          tv_alertClose.setOnClickListener(new DialogDismissClickListener(this, attachmentDialog));
          attachmentDialog.setOnKeyListener(new DialogBackKeyListener(this, attachmentDialog));
      }

      attachmentDialog.show();
  }

  /**
   * Must run after resolveChatJid, because the intent carries chatJid as its data URI. The one
   * ChatServiceConnection made here is reused for every bind and unbind.
   */
  private void createServiceIntent() {
      serviceIntent = new Intent(this, XMPPService.class);
      Uri chatUri = Uri.parse(chatJid);
      serviceIntent.setData(chatUri);
      serviceIntent.setAction("com.telvalin.xmpp.client.XMPPSERVICE");
      serviceConnection = new ChatServiceConnection(this);
  }

  void showToast(int messageId) {
      Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
  }

  /**
   * Confirm dialog for deleting a message or an image. The OK button's DeleteClickListener gets
   * the message id, and the title follows the type.
   */
  final void showDeleteDialog(final String messageId, final String type,
          final String source) {

      // While the options dialog is showing, this returns unless suppressDelete is set, and in
      // that case the flag is cleared for the next call. A null optionsDialog throws and skips the
      // check.
      try {

          if (optionsDialog.isShowing()) {

              if (!suppressDelete) {

                  return;
              }
              suppressDelete = false;
          }
      } catch (Exception e) {

      }
      try {
          deleteDialog = new Dialog(ChatWindow.this);
          deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          deleteDialog.setContentView(R.layout.dialog);
          TextView title = (TextView) deleteDialog
                  .findViewById(R.id.tv_alert_title);
          Button ok = (Button) deleteDialog.findViewById(R.id.btn_alert_ok);
          Button cancel = (Button) deleteDialog
                  .findViewById(R.id.btn_alert_cancel);
          try {
              DisplayMetrics metrics = getApplicationContext().getResources()
                      .getDisplayMetrics();
              int height = metrics.heightPixels;
              int width = metrics.widthPixels;
              // On displays 320 pixels wide or narrower, both buttons get a fixed height of 30
              // pixels. A failure reading the metrics leaves the layout heights as they are.
              if (width <= 320) {
                  ok.setHeight(30);
                  cancel.setHeight(30);

              }
          } catch (Exception e) {
          }

          // Image messages get the image title, and every other type falls back to the message
          // title.
          if (type.equals("Image")) {
              title.setText("Delete Image");
          } else {
              title.setText("Delete Message");
          }

          ok.setOnClickListener(new DeleteClickListener(this, messageId));

          cancel.setOnClickListener(new DismissClickListener(this));

          deleteDialog.show();

      } catch (Exception e) {
      }
  }

  /**
   * BIND_AUTO_CREATE creates the service if it is not running. ChatServiceConnection receives the
   * connect and disconnect callbacks.
   */
  private void bindChatService() {
      bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
  }

  /**
   * unbindService throws IllegalArgumentException when the connection is not bound, for example on
   * a focus loss with no bind before it. That case is logged and ignored.
   */
  private void unbindChatService() {
      try {
          unbindService(serviceConnection);
      } catch (IllegalArgumentException e) {
          Log.e("FLAXI TALK.ChatWindow", "Service wasn't bound!");
      }
  }

  /**
   * Looks up the custom header views and buttons and attaches their listeners. The title shows the
   * looked-up name for the part of chatName before '@', or chatName itself if the lookup throws.
   * loadContactStatus may later replace or hide it.
   */
  private void initActionBar(String chatName) {
      actionBarStatus = ((ImageView) findViewById(R.id.action_bar_status));
      actionBarTitle = ((TextView) findViewById(R.id.action_bar_title));
      actionBarSubtitle = ((TextView) findViewById(R.id.action_bar_subtitle));
      callButton = (Button) findViewById(R.id.Chat_CallButton);
      attachmentButton = (Button) findViewById(R.id.btn_attachment);
      balanceText = (TextView) findViewById(R.id.bal_tv);
      currencyText = (TextView) findViewById(R.id.currency_tv);
      balanceLayout = (LinearLayout) findViewById(R.id.bal_layout);

      try
      {
          actionBarTitle.setText(MainWindowContacts.lookupDisplayName(chatName.split("@")[0],getApplicationContext()));
      }
      catch(Exception e)
      {
          actionBarTitle.setText(chatName);
      }

      callButton.setOnClickListener(new CallClickListener(this));

      attachmentButton.setOnClickListener(new AttachClickListener(this));

      Button closeButton = (Button)findViewById(R.id.imgview_chat_back);
      closeButton.setOnClickListener(new CloseClickListener(this));

      ImageView actionBarIcon = (ImageView) findViewById(R.id.action_bar_logo);
      actionBarIcon.setOnClickListener(new ExitClickListener(this));
  }

  /**
   * Sends only when the network check passes and HomeSIP.isConnected() is true, and clears the
   * input box first. Media "text" sends the body unchanged. Any other media sends the JSON from
   * buildImageJson, and nothing is sent when that string is empty. Any exception is swallowed.
   */
  final void sendMessage(final String media, final String body){
      if(!Splash.isNetworkAvailable(getApplicationContext())){
          showToast(R.string.please_check_your_internet_connection);
      }else{
          try {
              if (HomeSIP.isConnected()) {
                  messageInput.setText(null);

                  if(media.equals("text")) {
                      chatStore.sendMessage(chatJid, body);
                      // no push notification when the contact's status mode is 4
                      if(statusMode != 4) {
                          // The push task carries the message body for text, and a fixed notice
                          // instead of the image JSON for images.
                          PushNotifyTask pushtask = new PushNotifyTask(this,body);
                          pushtask.execute(new String[0]);
                      }
                  } else {
                      String msg = buildImageJson(media, body);
                      if(msg.length() != 0) {
                          chatStore.sendMessage(chatJid, msg);
                          if(statusMode != 4) {
                              PushNotifyTask pushtask = new PushNotifyTask(this, "Image Received");
                              pushtask.execute(new String[0]);
                          }
                      }
                  }
                  // This check runs after the send, so the offline toast appears when chatStore
                  // reports no connection even though the message was handed over.
                  if (!chatStore.isConnected()) {
                      showToast(R.string.toast_stored_offline);
                  }
              } else {
                  showToast(R.string.toast_connectfail_message_send);
              }
          } catch (Exception e) {}
      }
  }

  /**
   * Lets the user choose a VoIP or calling-card call to number. The VoIP listener gets the stored
   * registration status, which defaults to the string "null" when unset.
   */
  private void showPopupMenu(String number) {

      popupDialog = new Dialog(ChatWindow.this);
      popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      popupDialog.setContentView(R.layout.popup);
      TextView btn_voip = (TextView) popupDialog.findViewById(R.id.btn_alert_voip);

      TextView btn_callingcard = (TextView) popupDialog.findViewById(R.id.btn_alert_callingcard);
      TextView cancel = (TextView) popupDialog.findViewById(R.id.btn_alert_cancel);

      String status = preferences.getString("reg_status", "null");

      btn_voip.setOnClickListener(new VoipCallClickListener(this,status,number));

      btn_callingcard.setOnClickListener( new CallCardClickListener(this,number));

      cancel.setOnClickListener(new DialogCloseClickListener(this));

      popupDialog.show();
  }

  private void setupSendButton() {
      // Set a listener to send a chat text message
      sendButton = (Button) this.findViewById(R.id.Chat_SendButton);
      View.OnClickListener sendClickListener = createSendListener();
      sendButton.setOnClickListener(sendClickListener);
  }

  /**
   * Deletes by _id through the provider's base URI and a selection, while the update helpers
   * address single rows by appending the id to the URI.
   */
  final void deleteMessage(String id) {
      getContentResolver().delete(ChatProvider.chatUri, "_id = ?",
              new String[] { id });
  }

  /**
   * Sets the string isloading flag on one row by _id. downloadImage writes "no" here once the file
   * is saved.
   */
  final void updateLoading(String rowId, String isloading) {

      Uri row = Uri.parse("content://com.flaxitalk.xmpp.client.provider.Chats/chats/" + rowId);
      ContentValues values = new ContentValues();
      values.put("isloading", isloading);

      getContentResolver().update(row, values, null, null);
  }

  /**
   * Same update as updateLoading, but matched by pid, so every row that shares the pid changes.
   */
  final void updateLoadingByPid(String pid, String isloading) {

      Uri uri = Uri.parse("content://com.flaxitalk.xmpp.client.provider.Chats/chats");
      ContentValues values = new ContentValues();
      values.put("isloading", "" + isloading);
      getContentResolver().update(uri, values, "pid = ?",
              new String[] { pid});
  }

  private View.OnClickListener createSendListener() {
      return new SendTextClickListener(this);
  }

  /**
   * Rejects empty or whitespace-only input with a toast and clears the box. Otherwise it sends the
   * untrimmed text as a text message.
   */
  final void sendInputText(){

      if(messageInput.getText().toString().trim().length()<1){
          Toast.makeText(getApplicationContext(),"Please enter Message", Toast.LENGTH_SHORT).show();
          messageInput.setText(null);
          return;
      }

      sendMessage("text",messageInput.getText().toString());
  }

  /**
   * Turns a URI string into a file path. If the content resolver returns no cursor, the URI's path
   * part is returned. Otherwise the DATA column of the first row is read.
   */
  private String getFilePath(final String filename){
      String file = null;
      Uri filePathUri = Uri.parse(filename);
      Cursor cursor = getContentResolver().query(filePathUri, null, null, null, null);
      if(cursor == null) {
          file = filePathUri.getPath();
      } else {
          cursor.moveToFirst();
          int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
          file = cursor.getString(columnIndex);
      }
      return file;
  }

  /**
   * Restores the saved draft for the contact part of chatTarget and puts the cursor at its end,
   * opening and closing the helper around the read. The text watcher is attached before setText,
   * so afterTextChanged enables the send button for a restored draft, which needs setupSendButton
   * to have run first.
   */
  private void setupInput() {
      chatDb.open();
      String separated_ChatTarget = chatTarget.split("@")[0];
      String body = chatDb.getDraft(separated_ChatTarget);
      messageInput = (EditText) this.findViewById(R.id.Chat_UserInput);
      messageInput.addTextChangedListener(this);
      if (body != null && body.trim().length() > 0) {
          messageInput.setText("" + body.trim());
          messageInput.setSelection(body.trim().length());
      }
      chatDb.close();
  }

  /**
   * Reads chatJid from the intent data, lower-cased, and takes the username extra if present. When
   * the part before '@' is at least 10 characters long, the first stored contact number that
   * contains it replaces it and the domain is kept, so 9876543210@host becomes 919876543210@host
   * if that number is stored. Exceptions leave the values read so far.
   */
  private void resolveChatJid() {
      Intent i = getIntent();
      chatJid = i.getDataString().toLowerCase();
      if (i.hasExtra(extraUsername)) {
          chatUsername = i.getExtras().getString(extraUsername);
      } else {
          chatUsername = chatJid;
      }

      try
      {
          String jid = chatJid.split("@")[0];
          if(jid.length()>=10) {
              // replace a partial number by the stored contact jid that contains it
              ArrayList<String> ar = new ContactDatabase( getApplicationContext()).getContactNumbers();
              for(int j=0;j<ar.size();j++) {

                  if(ar.get(j).contains(chatJid.split("@")[0])) {

                      chatJid=ar.get(j)+"@"+chatJid.split("@")[1];
                      return;
                  }
              }
              return;
          }
      } catch(Exception e1) {}
  }

  /**
   * Shows msg in a one-button dialog. If any view lookup fails, the exception is swallowed and no
   * dialog is shown.
   */
  final void showErrorDialog(String msg) {

      try {
          final Dialog alertDialog = new Dialog(ChatWindow.this);
          alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          alertDialog.setContentView(R.layout.dialog_error_message);
          TextView tv_alertTitle = (TextView) alertDialog
                  .findViewById(R.id.tv_alert_title);
          TextView tv_alertMessage = (TextView) alertDialog
                  .findViewById(R.id.alert_message);
          Button btn_alertButton = (Button) alertDialog
                  .findViewById(R.id.btn_alert_ok);
          tv_alertTitle.setText("FLAXI TALK");
          tv_alertMessage.setText(msg);
          btn_alertButton.setOnClickListener(new DismissDialogListener(
                  ChatWindow.this, alertDialog));
          alertDialog.show();
      } catch (Exception e) {
      }
  }

  /**
   * Reads the roster row for chatJid and updates the header only when exactly one row matches. The
   * mode is saved into statusMode first. The icon then uses mode 0 whenever chatStore is missing
   * or disconnected and indexes StatusIcon by ordinal. The cursor is closed in both cases.
   */
  final void loadContactStatus() {
      Cursor cursor = getContentResolver().query(RosterProvider.rosterUri, rosterColumns, "jid = ?",
              new String[] { chatJid }, null);
      int jidIndex = cursor.getColumnIndex("jid");
      cursor.getColumnIndex("alias");
      int statusModeIndex = cursor.getColumnIndex("status_mode");
      int statusMessageIndex = cursor.getColumnIndex("status_message");
      if (cursor.getCount() == 1) {
          cursor.moveToFirst();
          int mode = cursor.getInt(statusModeIndex);
          cursor.getString(statusMessageIndex);
          // contact info comes as "name%24%yes" when a display name is known
          String[] contactInfo = MainWindow.lookupContactName(cursor.getString(jidIndex).split("@")[0],
                  getApplicationContext()).split("%24%");
          // A second part equal to "yes" shows the found name. Any other value hides the title,
          // leaving the number in the subtitle.
          if (contactInfo[1].equals("yes")) {
              actionBarTitle.setText(contactInfo[0]);
          } else {
              actionBarTitle.setVisibility(View.GONE);
          }
          actionBarSubtitle.setText(cursor.getString(jidIndex).split("@")[0]);
          statusMode = mode;
          if (chatStore == null || !chatStore.isConnected()) {
              mode = 0;
          }
          actionBarStatus.setImageResource(StatusIcon.values()[mode].getIconResource());
          // endsWith("6") also matches 6 itself and values such as 16 or 26. These modes cause a
          // "subscribed" presence reply for this jid through the home service.
          if (mode == 6 || Integer.toString(mode).endsWith("6")) {
              try {
                  if (HomeSIP.xmppService != null) {
                      HomeSIP.xmppService.setPresence(chatJid, "subscribed");
                  }
              } catch (Exception e) {
              }
          }
      }
      cursor.close();
  }

  /**
   * Requests focus now and shows the keyboard through ShowKeyboardRunnable 200 ms later on the
   * main looper.
   */
  private void focusInputDelayed(){
      messageInput.requestFocus();
      new Handler(getMainLooper()).postDelayed(new ShowKeyboardRunnable(this), 200);
  }

  final boolean hasCamera() {
      return getApplicationContext().getPackageManager()
              .hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }

  /**
   * Creates the file for a new image in the sent images folder.
   */
  @SuppressLint("InlinedApi")
  static File createImageFile() {

      // mkdir creates only one level, so the parent folder is made before the sent subfolder.
      String existingDirFolder =Environment.getExternalStorageDirectory() + "/FLEXITALK/";
      File existingDir = new File(existingDirFolder);
      if(!existingDir.exists()){
          existingDir.mkdir();
      }
      existingDirFolder =Environment.getExternalStorageDirectory() + "/FLEXITALK/FLEXITALK_sent/";
      existingDir = new File(existingDirFolder);
      if(!existingDir.exists()){
          existingDir.mkdir();
      }

      // Create an image file name
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
      // Names have one-second resolution, so two captures in the same second get the same file
      // name.
      String imageFileName = "IMG_" + timeStamp + ".jpg";
      File image = new File(existingDir.getPath() + File.separator + imageFileName);
      return image;
  }

  /**
   * Downloads fileUrl into the receive folder, decodes and caches the bitmap under the local path,
   * and rewrites the row's message JSON with that path. On any failure before decoding ends, it
   * tries a toast and returns null. After success the media scanner is told about the file.
   */
  @TargetApi(Build.VERSION_CODES.FROYO)
  public Bitmap downloadImage(String fileUrl,final int rowId,final String messageJson) {
      final TrustManager[] trust={new ChatTrustManager(ChatWindow.this)};

      try {
          SSLContext sc;
          sc = SSLContext
                  .getInstance("SSL");
          // setDefaultSSLSocketFactory changes the process-wide default factory, so every later
          // HttpsURLConnection in the app uses this trust manager, not only this download.
          sc.init(null, trust, new SecureRandom());
          HttpsURLConnection
                  .setDefaultSSLSocketFactory(sc
                  .getSocketFactory());
          System.out.println("Trust manager");
      } catch (Exception e1) {
          System.out.println("SSL Error");
      }

      final HostnameVerifier hv =new ChatHostnameVerifier(ChatWindow.this);
      String path;
      Bitmap bitmap;
      try {
          if(fileUrl.contains(" ")) {
              fileUrl = fileUrl.trim().replace(" ", "%20");
          }
          // Spaces become %20 before the URL is built. The decoded file name below turns them back
          // into spaces.
          URL url = new URL(fileUrl.trim().replace(" ", "%20"));
          HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
          // The hostname verifier is set only when the connection is HTTPS.
          if (urlConnection instanceof HttpsURLConnection)
              ((HttpsURLConnection) urlConnection).setHostnameVerifier(hv);

          urlConnection.connect();
          // The name is the second segment after "xmpp/". For example, .../xmpp/abc/pic%201.jpg
          // gives "pic 1.jpg", and a URL without that segment throws into the failure path.
          String filename= fileUrl.split("xmpp/")[1].split("/")[1];
          if(filename.contains("%20")){
              filename=filename.replace("%20", " ");

          }

          String existingDirFolder =Environment.getExternalStorageDirectory() + "/FLEXITALK/";

          File existingDir = new File(existingDirFolder);

          if(!existingDir.exists()){
              existingDir.mkdir();
          }
          existingDirFolder =Environment.getExternalStorageDirectory() + "/FLEXITALK/FLEXITALK_receive/";
          existingDir = new File(existingDirFolder);
          if(!existingDir.exists()){
              existingDir.mkdir();
          }
          path =existingDirFolder+filename;
          System.out.println("Filepath : " + path);
          InputStream is = new BufferedInputStream(urlConnection.getInputStream());
          OutputStream fos = new FileOutputStream(path);
          byte[] buffer = new byte[1024];
          int read;
          long total = 0;
          // Copies in 1024-byte chunks until read returns -1, then flushes and closes both
          // streams.
          while ((read = is.read(buffer)) != -1) {
              total += read;
              fos.write(buffer, 0, read);
          }

          fos.flush();
          fos.close();
          is.close();
          bitmap = imageLoader.decodeSampledBitmap(path);
          cacheBitmap(path,bitmap);

          try{
              // Builds a new JSON that keeps media and fileurl from the stored message, adds the
              // local path and sets download to "no". It then writes the message and clears
              // isloading. A parse failure skips both row updates but still returns the bitmap.
              JSONObject sdcardJson=new JSONObject(messageJson);
              JSONObject sdcardJson1=new JSONObject();
              sdcardJson1.put("media", sdcardJson.getString("media"));
              sdcardJson1.put("fileurl", sdcardJson.getString("fileurl"));
              sdcardJson1.put("sdcardUrl",path);
              sdcardJson1.put("download", "no");

              updateMessage(rowId,""+sdcardJson1);
              updateLoading(""+rowId, "no");

          }
          catch(Exception e)
          {
              String exception=""+e.getLocalizedMessage();
          }
      } catch (Exception e) {
          try {
              // Toast creation throws on a thread with no Looper, and this inner catch keeps that
              // from hiding the original failure.
              Toast.makeText(getApplicationContext(), "Failed to Download the image",Toast.LENGTH_LONG).show();
          } catch (Exception e1) {
          }
          e.printStackTrace();
          return null;
      }
      try
      {
          // Runs only after a successful download, because the failure path has already returned.
          // It registers the saved file with the media index as JPEG.
          MediaScannerConnection.scanFile(ChatWindow.this,
                  new String[] { (new File(path).getPath()) },
                  new String[] { "image/jpeg" }, null);

      }catch (Exception e) {

      }
      return bitmap;
  }

  /**
   * Builds the outgoing image JSON with media, download "no", fileurl from the text after the
   * comma and sdcardUrl from the text before it. For example, "/sd/a.jpg,remote" gives fileurl
   * "remote" and sdcardUrl "/sd/a.jpg". Input without a comma throws inside, and the empty string
   * that comes back makes sendMessage send nothing.
   */
  String buildImageJson(final String media, final String imageUrl) {
      String realMessage = "";
      try
      {
          // imageUrl holds "<local path>,<remote url>"
          JSONObject sdcardJson=new JSONObject();
          sdcardJson.put("media", media);
          sdcardJson.put("fileurl", imageUrl.split(",")[1]);
          sdcardJson.put("sdcardUrl", imageUrl.split(",")[0]);
          sdcardJson.put("download", "no");
          realMessage = ""+sdcardJson;

      }catch(Exception e){
      }

      return realMessage;
  }

  /**
   * Hides the progress bar and swaps in the new cursor. It then scrolls to the bottom through a
   * posted runnable, unless keepScrollPosition was set, in which case that flag is used up here.
   */
  public void handleCursorLoaded(Loader loader, Cursor cursor) {
      loadingProgress.setVisibility(View.GONE);
      chatAdapter.changeCursor(cursor);
      if(!keepScrollPosition){
          messageList.post(new ScrollToBottomRunnable(this));
      } else {
          keepScrollPosition = false;
      }
      if(firstLoad){
          // focus the input window
          if(cursor.getCount()==0) {
              // An empty first load focuses the input and asks for a presence subscription. Later
              // loads, even empty ones, do neither, because firstLoad is cleared.
              focusInputDelayed();
              // ask for a presence subscription for a new conversation
              try
              {
                  if (HomeSIP.xmppService != null) {
                      HomeSIP.xmppService.setPresence(chatJid, "subscribe");
                  }
              }
              catch (Exception e) {
              }
          }
          firstLoad = false;
      }
  }

  /**
   * Picks the call route from preferences after the GSM-call guard. radioButton3 "Yes" lets the
   * user choose in a popup, and no radioButton3 at all goes straight to a SIP call. Otherwise, on
   * wifi radioButton1 decides and on mobile data radioButton2 decides: "Voip" means a SIP call and
   * anything else a calling-card dial. With neither network connected, the calling-card dial is
   * used.
   */
  public void placeCall(final String number)
  {
      final String status = preferences.getString("reg_status", "null");

      try
      {
          ConnectivityManager cm =
                  (ConnectivityManager) getApplicationContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
          // Mobile info is null-checked because devices without a mobile radio return null. If
          // wifi info throws, the exception is caught and wifiConnected keeps its earlier value.
          mobileConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
          wifiConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
      }
      catch(Exception e) {}

      // Return if a GSM call is active
      if(preferences.getBoolean("isGSMCall", false))
      {
          Toast.makeText(getApplicationContext(), "GSM call is active please try after ending the GSM call", 100).show();

          return;
      }

      if(preferences.getString("radioButton3")!=null)
      {
          if(preferences.getString("radioButton3").equalsIgnoreCase("Yes"))
          {
              showPopupMenu(number);
          }
          else{
              if(wifiConnected)
              {
                  if(preferences.getString("radioButton1")!=null)
                  {
                      if(preferences.getString("radioButton1").equalsIgnoreCase("Voip"))
                      {
                          // VoIP call over wifi
                          HomeSIP.tabsReady = true;

                          if(HomeSIP.sipService == null) {
                              Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();

                              return;
                          }

                          try {
                              // callPending and the disabled button stop repeated taps on this
                              // wifi path until onResume resets both. The mobile and default SIP
                              // paths do not check the flag.
                              if(!callPending) {
                                  callPending = true;
                                  callButton.setEnabled(false);
                                  HomeSIP.sipService.makeCall(number, 1, null);
                              }
                          } catch (RemoteException e) {
                              e.printStackTrace();}
                      }
                      else
                      {
                          if(callingCard!=null&&callingCard.length()>0&&accessNumber!=null&&accessNumber.length()>0)
                          {
                              // The comma makes the dialer pause after the access number before it
                              // sends the target. For example, access number 123 and number 456
                              // give +123,456, which is URI-encoded into a tel: URI.
                              String numberToDial = "+"+accessNumber+","+number;

                              TelephonyManager tm = (TelephonyManager)  getSystemService(Context.TELEPHONY_SERVICE);
                              boolean simpresent=true;
                              // Only this wifi calling-card path checks for a missing SIM. The
                              // mobile and no-network paths start the call intent directly.
                              if(tm.getSimState()== TelephonyManager.SIM_STATE_ABSENT)
                              {
                                  simpresent=false;
                                  Toast.makeText(getApplicationContext(), "Mobile Network not available", Toast.LENGTH_LONG).show();
                              }
                              if(simpresent)
                              {
                                  Intent intent = new Intent(Intent.ACTION_CALL);
                                  intent.setData(Uri.parse("tel:"+Uri.encode(numberToDial.trim())));
                                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                  startActivity(intent);
                              }
                          }
                          else
                          {
                              Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_LONG).show();
                          }
                      }
                  }
              }
              else
              if(mobileConnected)
              {
                  if(preferences.getString("radioButton2")!=null)
                  {
                      if(preferences.getString("radioButton2").equalsIgnoreCase("Voip"))
                      {
                          // VoIP call over mobile data
                          HomeSIP.tabsReady = true;

                          if(HomeSIP.sipService == null) {
                              Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
                              return;
                          }

                          try {
                              HomeSIP.sipBound = true;
                              HomeSIP.sipService.makeCall(number, 1, null);
                          } catch (RemoteException e) {
                              e.printStackTrace();}

                      }
                      else
                      {
                          if(callingCard!=null&&callingCard.length()>0&&accessNumber!=null&&accessNumber.length()>0)
                          {
                              String numberToDial = "+"+accessNumber+","+number;
                              Intent intent = new Intent(Intent.ACTION_CALL);
                              intent.setData(Uri.parse("tel:"+Uri.encode(numberToDial.trim())));
                              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              startActivity(intent);
                          }
                          else
                          {
                              Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_LONG).show();
                          }
                      }
                  }
              }
              else
              {
                  if(callingCard!=null&&callingCard.length()>0&&accessNumber!=null&&accessNumber.length()>0)
                  {
                      String numberToDial = "+"+accessNumber+","+number;
                      Intent intent = new Intent(Intent.ACTION_CALL);
                      intent.setData(Uri.parse("tel:"+Uri.encode(numberToDial.trim())));
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      startActivity(intent);
                  }
                  else
                  {
                      Toast.makeText(getApplicationContext(), "Please Enter Calling card  Details in the Callingcard page", Toast.LENGTH_LONG).show();
                  }
              }
          }
      }
      else
      {
          // With no radioButton3 preference at all, the call goes straight to the SIP service if
          // one exists.
          HomeSIP.tabsReady = true;
          if(HomeSIP.sipService == null) {
              Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
              return;
          }

          try {
              HomeSIP.sipBound = true;
              HomeSIP.sipService.makeCall(number, 1, null);
          } catch (RemoteException e) {
              e.printStackTrace();}
      }
  }

  /**
   * Stores the bitmap only when the key is not cached yet, so an existing entry is never replaced.
   * Errors, such as the cache rejecting a null key or value, are swallowed.
   */
  public void cacheBitmap(String key, Bitmap bitmap) {
      try {
          Bitmap bitmap1 = getCachedBitmap(key);
          if (bitmap1 == null)
              bitmapCache.put(key, bitmap);
      } catch (Exception ex) {
      }
  }

  /**
   * Shows a cached bitmap right away. Otherwise it puts a placeholder drawable tied to a new
   * ImageLoadTask on the view and starts the task with url. needsReload skips everything when the
   * view already has a task for the same URL.
   */
  public void loadImage(final String url, ImageView imageView,final Context context) {
      if(needsReload(url, imageView)){
          Bitmap bitmap = getCachedBitmap(url);
          if(bitmap != null){
              imageView.setImageBitmap(bitmap);
          } else {
              final ImageLoadTask loadTask = new ImageLoadTask(this, imageView);
              final AsyncImageDrawable asyncImageDrawable = new AsyncImageDrawable(this, context.getResources(), imageLoader.logoBitmap, loadTask);
              imageView.setImageDrawable(asyncImageDrawable);
              loadTask.execute(new String[] { url });
          }
      }
  }

  /**
   * Returns false when the view's task has a null URL or the same URL, ignoring case. A task for a
   * different URL is cancelled and true is returned, and a view with no task also gets true.
   */
  public boolean needsReload(final String url, final ImageView imageView){
      final ImageLoadTask currentTask = this.getDownloadTask(imageView);
      if(currentTask != null){
          final String currentUrl = currentTask.url;
          if(currentUrl != null && !currentUrl.equalsIgnoreCase(url)){
              currentTask.cancel(true);
          } else {
              return false;
          }
      }
      return true;
  }

  /**
   * Enables send and attaches the key listener once at least one character is present. Nothing
   * here disables them again when the text is cleared.
   */
  @Override
  public void afterTextChanged(Editable s) {
      if(messageInput.getText().length()>=1){
          messageInput.setOnKeyListener(this);
          sendButton.setEnabled(true);
      }
  }

  /**
   * The cast is needed because the cache field is a raw LruCache.
   */
  public Bitmap getCachedBitmap(final String key) {
      return (Bitmap) bitmapCache.get(key);
  }

  /**
   * Decodes an image to fit within 612x816, draws a sample-decoded copy scaled onto a new canvas
   * and rotates it by its EXIF orientation. loadType "actual" keeps the fitted size, while any
   * other value makes a square 3/4 of the fitted width. It returns null when a step throws outside
   * the inner catches.
   */
  public Bitmap decodeScaledBitmap(String pathName, String loadType) {
      pathName = getFilePath(pathName);
      Bitmap scaledBitmap = null;
      try {
          final int maxWidth = 612;
          final int maxHieght = 816;
          // First decode with inJustDecodeBounds=true to check dimensions
          final BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
          int actualHeight = options.outHeight;
          int actualWidth = options.outWidth;
          // fit the image into the maximum size keeping its aspect ratio
          float ratio = (float) actualWidth / actualHeight;
          float stdRatio = (float) maxWidth / (float) maxHieght;
          int targetHeight;
          // A 1224x1632 photo has the standard 0.75 ratio and becomes 612x816. A 2000x1000 one has
          // ratio 2 and becomes 612x306. A 1000x2000 one has ratio 0.5 and becomes 408x816. An
          // image already inside both limits keeps its size.
          if (!(actualHeight > maxHieght) && !(actualWidth > maxWidth)) {
              targetHeight = actualHeight;
          } else if (ratio < stdRatio) {
              targetHeight = maxHieght;
              actualWidth = (int) (actualWidth * ((float) maxHieght / actualHeight));
          } else if (ratio > stdRatio) {
              targetHeight = (int) ((float) maxWidth / actualWidth * actualHeight);
              actualWidth = maxWidth;
          } else {
              targetHeight = maxHieght;
              actualWidth = maxWidth;
          }
          // Calculate inSampleSize
          options.inSampleSize = imageLoader.calculateInSampleSize(options,
                  actualWidth, targetHeight);
          // The bounds pass only filled in outWidth and outHeight, so the real decode needs
          // inJustDecodeBounds switched off along with the sample size.
          options.inJustDecodeBounds = false;
          options.inDither = false;
          options.inPurgeable = true;
          options.inInputShareable = true;
          options.inTempStorage = new byte[16 * 1024];
          // Decode bitmap with inSampleSize set
          try {
              bitmap = BitmapFactory.decodeFile(pathName, options);
          } catch (OutOfMemoryError exception) {
              exception.printStackTrace();
          }

          try {
              if(loadType.equals("actual")) {
                  scaledBitmap = Bitmap.createBitmap(actualWidth, targetHeight,
                          Bitmap.Config.ARGB_8888);
              } else {
                  scaledBitmap = Bitmap.createBitmap(actualWidth*3/4, actualWidth*3/4,
                          Bitmap.Config.ARGB_8888);
              }
          } catch (OutOfMemoryError exception) {
              exception.printStackTrace();
              scaledBitmap = null;
          }
          // After the full decode, outWidth and outHeight hold the sampled size, so these ratios
          // scale the decoded bitmap to the target around the canvas centre, where it is also
          // drawn.
          float ratioX = (float) actualWidth / options.outWidth;
          float ratioY = (float) targetHeight / options.outHeight;
          float middleX = actualWidth / 2.0f;
          float middleY = targetHeight / 2.0f;
          Matrix scaleMatrix = new Matrix();
          scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
          Canvas canvas = new Canvas(scaledBitmap);
          canvas.setMatrix(scaleMatrix);
          canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
                  middleY - bitmap.getHeight() / 2, new Paint(
                          Paint.FILTER_BITMAP_FLAG));
          // Rotate the image according to its EXIF orientation
          try {
              ExifInterface exif = new ExifInterface(pathName);
              int orientation = exif.getAttributeInt(
                      ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
              Matrix matrix = new Matrix();
              if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                  matrix.postRotate(90);
              } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                  matrix.postRotate(180);
              } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                  matrix.postRotate(270);
              }
              try {
                  scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                          scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                          matrix, false);
              } catch (Exception ex) {
                  ex.printStackTrace();
                  // Fall back to a plain sampled decode
                  scaledBitmap = imageLoader.decodeSampledBitmap(pathName);
              }
          } catch (IOException exception) {
              exception.printStackTrace();
          }

      } catch (Exception e) {}
      return scaledBitmap;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Results other than RESULT_OK, such as a cancelled picker, are ignored.
      if (resultCode != RESULT_OK) {
          return;
      }

      if (requestCode == 2) {
          // If user picks the image from gallery
          try {

              BitmapFactory.Options options = new BitmapFactory.Options();
              options.inSampleSize = 4;

              // The picked content URI is resolved through the DATA column to a file path. A
              // failure anywhere here returns before the save task starts.
              Uri uri = data.getData();
              String[] filePathColumn = { MediaStore.MediaColumns.DATA };

              Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
              cursor.moveToFirst();

              int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
              String filePath = cursor.getString(columnIndex);
              cursor.close();

              // imageUri holds a bare path, so getPath returns it unchanged. If starting the task
              // throws, it is retried with the URI's string form.
              imageUri=Uri.parse(filePath);
          } catch (Exception e) {
              return;
          }

          try
          {
              FileSaveTask saveTask = new FileSaveTask(this,true);
              saveTask.execute(new String[] { imageUri.getPath() });
          }catch (Exception e) {
              FileSaveTask saveTask = new FileSaveTask(this,true);
              saveTask.execute(new String[] { ""+imageUri });
          }

      } else if (requestCode == 1) {
          // Setting options for the image
          BitmapFactory.Options options = new BitmapFactory.Options();
          // Decodes the file at imageUri at a quarter sample size and re-encodes it as JPEG before
          // FileSaveTask gets the path. Any failure, including an unset imageUri, is swallowed.
          options.inSampleSize = 1;
          try {
              options.inSampleSize = 4;
              options.inTempStorage = new byte[16 * 1024];

              Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);

              ByteArrayOutputStream stream = new ByteArrayOutputStream();

              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

              byte[] byte_arr = stream.toByteArray();
              try
              {
                  Base64.encodeToString(byte_arr, Base64.NO_WRAP);
              }catch(Exception e){}

              String uri=""+imageUri;

              FileSaveTask saveTask = new FileSaveTask(this,true);
              saveTask.execute(new String[] { "" + imageUri.getPath() });

          } catch (Exception e1) {

          }
      }
  }

  /**
   * The theme must be set before super.onCreate. resolveChatJid runs before the adapter, service
   * intent and loader that read chatJid. setupSendButton runs before setupInput so the send button
   * exists when a restored draft triggers afterTextChanged.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
      setTheme(XMPPApplication.getSettings(this).getThemeResId());
      super.onCreate(savedInstanceState);
      settingValue = Integer.valueOf(XMPPApplication.getSettings(this).bubbleStyle);
      preferences = new PreferenceStore(getApplicationContext());
      sipProfile = SipProfile.getProfileById(this, 1L, DBProvider.ACCOUNT_PROJECTION);
      // Window features must be requested before setContentView on the following lines.
      requestWindowFeature(8L);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
      setContentView(R.layout.mainchat);
      getContentResolver().registerContentObserver(RosterProvider.rosterUri, true, rosterObserver);
      chatDb = new ChatDbHelper(getApplicationContext());
      actionBar = getSupportActionBar();
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.hide();
      imageLoader = new BitmapHelper(this);
      // 60 MB memory cache for chat images
      bitmapCache = new BitmapCache(this, 62914560);
      preferences.putBoolean("load_msg", false);
      resolveChatJid();
      try
      {
          // Marks this chat as the open one until onStop clears the value.
          AppConfig.currentChatJid = chatJid;
      }
      catch (Exception e) {
      }
      messageList = (ListView) findViewById(android.R.id.list);
      chatAdapter = new ChatCursorAdapter(this, null, chatColumns, chatViewIds, chatJid, chatUsername);
      // DayHeaderAdapter wraps chatAdapter. Cursors are swapped on chatAdapter, never on the list
      // adapter.
      DayHeaderAdapter listAdapter = new DayHeaderAdapter(getApplicationContext(), getLayoutInflater(), chatAdapter);
      messageList.setAdapter(listAdapter);
      if (chatUsername != null) {
          chatTarget = chatUsername;
      } else {
          chatTarget = chatJid;
      }
      registerForContextMenu(messageList);
      createServiceIntent();
      setupSendButton();
      setupInput();
      initActionBar(chatTarget);
      // Id 0 is the only loader id that onCreateLoader handles.
      getSupportLoaderManager().initLoader(0, null, this);
      // The progress bar stays visible until handleCursorLoaded hides it on the first delivered
      // cursor.
      loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
      loadingProgress.setVisibility(View.VISIBLE);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
  }

  /**
   * Every id gets the same image-preview layout. Its views are kept in fields so onPrepareDialog
   * can fill them for that dialog.
   */
  @Override
  @Deprecated
  protected Dialog onCreateDialog(int id) {
      Dialog dialog = new Dialog(this);
      try {
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      } catch (Exception e) {
      }
      dialog.setContentView(R.layout.dialog_layout);
      dialogImage = (ImageView) dialog.findViewById(R.id.dlgImageView);
      dialogCancelButton = (Button) dialog.findViewById(R.id.btnCancel);
      dialogSendButton = (Button) dialog.findViewById(R.id.btnSend);
      return dialog;
  }

  /**
   * Returns the chat rows for chatJid in ascending date order. Any other id is logged and gets
   * null.
   */
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
      if (id == 0) {
          String selection = "jid = ?";
          return new CursorLoader(this, ChatProvider.chatUri, chatColumns, selection,
                  new String[] { chatJid }, "date ASC");
      }
      Log.w("FLAXI TALK.ChatWindow", "Unknown loader id returned in LoaderCallbacks.onCreateLoader: " + id);
      return null;
  }

  @Override
  public void onDestroy() {
      // The cache is cleared on destroy, and eviction failures are ignored.
      super.onDestroy();
      try {
          bitmapCache.evictAll();
      } catch (Exception e) {
      }
      // Unbinds only while the window still has focus, because a focus loss after a pause has
      // already unbound through onWindowFocusChanged.
      if (hasWindowFocus()) {
          unbindChatService();
      }
      getContentResolver().unregisterContentObserver(rosterObserver);
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
      return false;
  }

  @Override
  public void onLoadFinished(Loader loader, Object newCursor) {
      // The raw loader callback delivers an Object, which is cast to the Cursor this loader
      // produces.
      handleCursorLoaded(loader, (Cursor) newCursor);
  }

  @Override
  public void onLoaderReset(Loader loader) {
      // Drops the cursor reference when the loader resets, so the adapter does not keep a cursor
      // the loader is releasing.
      chatAdapter.changeCursor(null);
  }

  @Override
  public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
      switch (item.getItemId()) {
      case android.R.id.home:
          finish();
          return true;
      }
      return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
      super.onPause();
      // Arms onWindowFocusChanged so the next focus change binds or unbinds the service.
      wasPaused = true;
  }

  @Override
  @Deprecated
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
      // For id 1 with arguments, shows the image at FILE_PATH and attaches cancel and send
      // listeners to this dialog instance. Other ids, or missing arguments, keep the dialog as it
      // was created.
      switch (id) {
      case 1:
          if (args != null) {
              String filePath = args.getString("FILE_PATH");
              dialogImage.setImageBitmap(decodeScaledBitmap(filePath, "actual"));
              dialogCancelButton.setOnClickListener(new CancelDialogListener(this, dialog));
              dialogSendButton.setOnClickListener(new SendImageListener(this, dialog));
          }
          break;
      default:
          break;
      }
  }

  @Override
  protected void onResume() {
      super.onResume();
      // Shows the balance row only when the registration status text equals "Registered", and
      // hides it otherwise.
      if(RegistrationState.statusText.getText().equals("Registered"))
      {balanceLayout.setVisibility(View.VISIBLE);}
      else
      {
          balanceLayout.setVisibility(View.GONE);

      }
      balanceText.setText(preferences.getString("Balanceorientation", ""));
      currencyText.setText(Html.fromHtml(preferences.getString("Balancecurrency", "")));
      // Refreshes the header from the roster each time the screen returns, so status changes made
      // while it was hidden show up.
      loadContactStatus();
      // Setting this here, not only in onPause, means the first focus gain after creation also
      // binds the service.
      wasPaused = true;
      reloadPending = false;
      imageDialogOpen = false;
      keepScrollPosition = false;
      // Clears the per-visit flags and turns the call button back on, which ends the wifi call
      // block from placeCall.
      callPending = false;
      callButton.setEnabled(true);
      callingCard = preferences.getString("sCallingcard");
      accessNumber = preferences.getString("sAccessNumber");
      dialingPrefix = preferences.getString("sdialingprefix");
  }

  @Override
  protected void onStop() {
      super.onStop();

      // keep the unsent text as a draft for this contact
      chatDb.open();
      // Saves the trimmed input, even when it is empty, as the draft for the contact part of
      // chatTarget, opening and closing the helper around the write.
      String separated_ChatTarget = chatTarget.split("@")[0];
      String messageData = messageInput.getText().toString().trim();

      ContentValues initialValues = new ContentValues();
      initialValues.put("table_row_number", separated_ChatTarget);
      initialValues.put("table_row_message", messageData);

      chatDb.saveDraft(separated_ChatTarget, initialValues);
      chatDb.close();
      try
      {
          // Clears the open-chat marker that onCreate set.
          AppConfig.currentChatJid = "";
      }
      catch (Exception e) {
      }
  }

  @Override
  public void onTextChanged(final CharSequence s, int start, int before,
          int count) {
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Binds when focus comes back and unbinds when it is lost, but only on the first focus
      // change after onPause or onResume. Later changes, such as those a dialog causes, are
      // ignored until the next pause or resume.
      if(wasPaused) {
          if (hasFocus) {
              bindChatService();
          }
          else {
              unbindChatService();
          }
          wasPaused = false;
      }
  }
}

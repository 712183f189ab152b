/*
 * Robolectric tests for the share screen and the screens it starts: inviting phone contacts by
 * SMS, Facebook sign-in, posting an invite to Twitter, and saving a message text with MessageEdit.
 * share() opens the screen and checks it shows MoreSetup's account. Each test then follows the
 * intent it starts with a newly built activity. Contacts come from PhoneContacts, and SMS and
 * tweets go to the provider server stub, where the tests read them back. find() digs views without
 * ids out of a layout or dialog.
 */
package com.app.flaxitalk.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.messages.NoContactsProvider;
import com.app.flaxitalk.ui.more.twitter.TwitterIntigration;
import com.app.flaxitalk.utils.PreferenceStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share screen (Facebook, Twitter, invite friends by SMS) and MessageEdit. */
@RunWith(RobolectricTestRunner.class)
public class InviteAndShareTest extends MoreSetup {

	/** The phone's contacts (Robolectric has no contacts provider): Anna, Bert, Carl. */
	public static class PhoneContacts extends NoContactsProvider {
		/**
		 * Every query gets the same three rows, whatever uri, selection or order is asked for.
		 * Values fill the projection's columns by position, so MatrixCursor.addRow needs exactly
		 * four projected columns, or it throws.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			String[] names = { "Anna", "Bert", "Carl" };
			for (int i = 0; i < names.length; i++)
				c.addRow(new Object[] { i + 1, names[i], 1, "+1 555 010" + i });
			return c;
		}
	}

	/**
	 * setup() drives the activity through create, start and resume. The label must show "alice",
	 * the account MoreSetup stored.
	 */
	private SocialMediaActivity share() {
		SocialMediaActivity share = Robolectric.buildActivity(SocialMediaActivity.class, new Intent(app, SocialMediaActivity.class)).setup().get();
		assertEquals("alice", ((TextView) share.findViewById(R.id.acount_number)).getText().toString());
		return share;
	}

	/**
	 * Depth-first search that checks the root itself first, then each child in order. It returns
	 * the first view of the given type, or null if there is none. The tests use it for the invite
	 * screen's send button and the sign-in dialog's WebView, neither found by id.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void tickedFriendsAreInvitedBySms() throws Exception {
		// Registers PhoneContacts under the contacts authority, so the invite list reads Anna,
		// Bert and Carl.
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
		SocialMediaActivity share = share();
		share.findViewById(R.id.invite_btn).performClick();
		InviteFriend invite = Robolectric.buildActivity(InviteFriend.class, shadowOf(share).getNextStartedActivity()).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.section_list_view);
		Button send = find(invite.findViewById(android.R.id.content), Button.class);
		// Three contacts give six rows, two per contact, and the search below for one contact
		// leaves two. The list fills in the background, hence the await.
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 6);

		// Pressing send with nobody ticked only shows a toast.
		send.performClick();
		assertEquals("Please select contact to send invite", ShadowToast.getTextOfLatestToast());

		((EditText) invite.findViewById(R.id.search_query)).setText("er");
		await(() -> list.getAdapter().getCount() == 2);
		// Only "Bert" contains "er". Row 1 of the two left is his, as the number sent below
		// confirms, and clicking it ticks him.
		list.getAdapter().getView(1, null, list).performClick();
		send.performClick();
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title) != null);
		assertEquals("Your Message Sent Successfully",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString());
		// "+1 555 0101" reaches the server as "15550101", with plus sign and spaces gone. Exactly
		// one SMS goes out, for the one ticked contact.
		assertEquals("15550101", server.smsSent.get(0).get("to"));
		assertEquals(1, server.smsSent.size());
		// OK on the success dialog closes the invite screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		assertTrue(invite.isFinishing());
	}

	@Test
	public void facebookSignsInAndShares() {
		SocialMediaActivity share = share();
		share.findViewById(R.id.facebook_btn).performClick();

		// After the Facebook button, an access token is kept in the share activity's private
		// preferences and the screen closes.
		assertNotNull(share.getPreferences(Activity.MODE_PRIVATE).getString("access_token", null));
		assertTrue(share.isFinishing());
	}

	@Test
	public void twitterSignInPostsTheInviteOnceOnly() throws Exception {
		// The stub server accepts this Twitter account at its sign-in form.
		server.twitterAccounts.put("alice_t", "tweetpw");
		// Pairs of twitter4j property suffix and server path; the loop steps by two. For example,
		// "twitter4j.restBaseURL" becomes server.url() + "/twitter/1.1/", so twitter4j's REST and
		// OAuth calls reach the stub.
		String[] urls = { "restBaseURL", "/1.1/", "oauth.requestTokenURL", "/oauth/request_token", "oauth.authorizationURL",
				"/oauth/authorize", "oauth.accessTokenURL", "/oauth/access_token", "oauth.authenticationURL", "/oauth/authenticate" };
		for (int i = 0; i < urls.length; i += 2)
			System.setProperty("twitter4j." + urls[i], server.url() + "/twitter" + urls[i + 1]);
		SocialMediaActivity share = share();
		share.findViewById(R.id.twitter_btn).performClick();
		// The Twitter button starts TwitterIntigration with an intent whose "tweet_msg" extra is
		// the text expected on the server.
		Intent tweet = shadowOf(share).getNextStartedActivity();
		TwitterIntigration twitter = Robolectric.buildActivity(TwitterIntigration.class, tweet).setup().get();
		// Sign-in happens in a dialog that appears once the request token comes back.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// The user signs in on the page the dialog shows; the page then leaves for the app's callback.
		WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// The WebView loaded the authorization URL, whose oauth_token query parameter is echoed in
		// the form post below.
		String authUrl = shadowOf(page).getLastLoadedUrl();
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authUrl)); // the sign-in page's own links load
		// The test posts the sign-in form itself with redirects off. That way the Location header,
		// the app's callback URL, can be handed to the WebViewClient as if the page had navigated
		// there.
		HttpURLConnection signIn = (HttpURLConnection) new URL(authUrl).openConnection();
		signIn.setInstanceFollowRedirects(false);
		signIn.setDoOutput(true);
		signIn.getOutputStream().write(("screen_name=alice_t&password=tweetpw&oauth_token="
				+ URLEncoder.encode(Uri.parse(authUrl).getQueryParameter("oauth_token"), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// Passing the callback URL to the client completes sign-in; the activity then posts the
		// tweet and finishes.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location"));
		await(() -> twitter.isFinishing());

		// The tweet is the intent's message, posted under "alice_t".
		assertEquals(tweet.getStringExtra("tweet_msg"), server.tweets.get(0).get("text"));
		assertEquals("alice_t", server.tweets.get(0).get("screen_name"));
		// The same intent again, with no second sign-in by the test. The server refuses the
		// repeated text, the activity shows the duplicate toast, and only one tweet stays stored.
		TwitterIntigration again = Robolectric.buildActivity(TwitterIntigration.class, tweet).setup().get();
		await(() -> again.isFinishing());
		assertEquals("Posting Failed because of Duplicate message...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.tweets.size());
	}

	@Test
	public void messageEditSavesTheTextForItsButton() {
		// "clickedBTN" names the key the text is saved under; "invite_msg" is checked below.
		MessageEdit edit = Robolectric.buildActivity(MessageEdit.class, new Intent(app, MessageEdit.class).putExtra("clickedBTN", "invite_msg"))
				.setup().get();
		// Saving empty text is refused with an alert, and nothing is stored.
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("Please enter the message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) edit.findViewById(R.id.edt_msg)).setText("Try FLAXI TALK");
		edit.findViewById(R.id.btn_save).performClick();
		// The text is stored under the key given in "clickedBTN", and the screen closes.
		assertEquals("Try FLAXI TALK", new PreferenceStore(app).getString("invite_msg"));
		assertTrue(edit.isFinishing());
	}
}

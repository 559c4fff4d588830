/*
 * Checks sharing a saved painting from the gallery to Facebook and Twitter. TwitterServer records
 * posted tweets and AsyncFacebookRunner.UPLOADS records upload bundles, and the tests read both.
 * Each test opens the gallery through GalleryTest.openGallery and fills a share dialog with post.
 * It then waits for the toast, upload or tweet that shows the outcome. The Twitter test follows
 * the whole login: handler screen, web view, authorization page redirecting to the callback,
 * result back to the handler, then the tweet.
 */
package com.fenlaro.coloringstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.fenlaro.facebook.SessionStore;
import com.fenlaro.facebook.Utility;
import com.fenlaro.facebook.listener.LoginDialogListener;
import com.fenlaro.twitter.TwitterHandler;
import com.fenlaro.twitter.TwitterWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.TwitterServer;

public class ShareTest extends AppTestBase {
	/**
	 * Held in a static field, so it is created once and kept for every test in the class.
	 */
	private static TwitterServer twitter;

	@Before
	public void startServices() throws Exception {
		// Only the first test creates and sets up the server; later tests reuse it.
		if (twitter == null) {
			twitter = new TwitterServer(0);
			twitter.useForTwitter4j();
		}
		// Cleared before each test, so the counts below start at 0.
		twitter.posts.clear();
		AsyncFacebookRunner.UPLOADS.clear();
	}

	/** Opens a share dialog of the gallery, types the text and taps Post. */
	static void post(GaleryActivity gallery, int share, int text, int post, String message) {
		// The share button must open a dialog, asserted to be showing before the text is typed.
		gallery.findViewById(share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(text)).setText(message);
		dialog.findViewById(post).performClick();
	}

	@Test
	public void facebookPostsTheFramedPaintingWithItsCaption() throws Exception {
		GaleryActivity gallery = GalleryTest.openGallery();
		post(gallery, R.id.btn_share_fb, R.id.ed_feed, R.id.btn_post_fb, "Look at my star");
		waitUntil(() -> "Facebook uploaded complete".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one upload, with the typed text under "caption" and the picture bytes under
		// "photo".
		assertEquals(1, AsyncFacebookRunner.UPLOADS.size());
		Bundle upload = AsyncFacebookRunner.UPLOADS.get(0);
		assertEquals("Look at my star", upload.getString("caption"));
		byte[] photo = upload.getByteArray("photo");
		Bitmap framed = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		// The photo is the framed painting, 13 pixels wider than the device width.
		assertEquals(SplashActivity.DEVICE_WIDTH + 13, framed.getWidth());
	}

	@Test
	public void aFailedFacebookUploadIsReported() throws Exception {
		GaleryActivity gallery = GalleryTest.openGallery();
		// a session that has ended: the service refuses the upload
		Utility.mFacebook = new Facebook("app");
		Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
		Utility.uploadImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "late", gallery, null, new Handler());
		waitUntil(() -> "Facebook Error: Not logged in".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aValidSavedSessionSkipsTheLogin() throws Exception {
		startApp();
		Facebook saved = new Facebook("app");
		saved.setAccessToken("saved-token");
		// Expires a minute from now, so the session is still valid when posting.
		saved.setAccessExpires(System.currentTimeMillis() + 60000);
		SessionStore.save(saved, org.robolectric.RuntimeEnvironment.getApplication());
		GaleryActivity gallery = GalleryTest.openGallery();
		post(gallery, R.id.btn_share_fb, R.id.ed_feed, R.id.btn_post_fb, "again");
		// The upload goes through with no login screen. Restoring then reads the same token back.
		waitUntil(() -> AsyncFacebookRunner.UPLOADS.size() == 1);
		Facebook restored = new Facebook("app");
		SessionStore.restore(restored, gallery);
		assertEquals("saved-token", restored.getAccessToken());
	}

	@Test
	public void aLoginErrorReachesTheSessionListener() throws Exception {
		GaleryActivity gallery = GalleryTest.openGallery();
		// Cancelling the login shows the failure toast at once.
		new LoginDialogListener(gallery, null, "", null, new Handler()).onCancel();
		assertEquals("Login Failed: Action Canceled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterLogsInOnceThenPostsWithTheSavedToken() throws Exception {
		GaleryActivity gallery = GalleryTest.openGallery();
		// the default painting 20130723135811, newest but one
		GalleryTest.thumbnail(gallery, 1).performClick();
		post(gallery, R.id.btn_share_tw, R.id.ed_feed_tw, R.id.btn_post_tw, "My star");
		final Intent tweet = nextStarted(gallery);
		assertEquals(TwitterHandler.class.getName(), tweet.getComponent().getClassName());
		final TwitterHandler handler = open(TwitterHandler.class, tweet).get();
		Intent login = nextStartedForResult(handler, TwitterWebView.class);

		// the web view shows the authorization page, which goes on to the app's callback
		TwitterWebView web = open(TwitterWebView.class, login).get();
		HttpURLConnection page = (HttpURLConnection) new URL(
				login.getStringExtra("twitter_authorization_url")).openConnection();
		// Redirects are not followed, so the Location header holds the callback address the page
		// sends the browser to.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// The client claims the callback URL, and that gives the web view its OK result.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback));
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		// Hands the web view's result to the handler, as the handler's activity result.
		shadowOf(handler).receiveResult(login, Activity.RESULT_OK, shadowOf(web).getResultIntent());
		waitUntil(() -> twitter.posts.size() == 1 && handler.isFinishing());
		// The tweet text starts with the typed message followed by "( Time : ", and its image
		// bytes decode as a bitmap.
		assertTrue(twitter.posts.get(0).text.startsWith("My star( Time : "));
		assertNotNull(BitmapFactory.decodeByteArray(twitter.posts.get(0).image, 0, twitter.posts.get(0).image.length));

		// a second post reuses the saved token: no web view
		while (shadowOf(handler).getNextStartedActivity() != null) {
		}
		// A new handler given only a message and the file path; the token saved by the first login
		// lets it post straight away.
		final TwitterHandler second = open(TwitterHandler.class,
				new Intent().putExtra("message", "Again").putExtra("file_path", tweet.getStringExtra("file_path"))).get();
		waitUntil(() -> twitter.posts.size() == 2 && second.isFinishing());
		// No screen is started, so there is no web-view login.
		assertNull(shadowOf(second).peekNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
	}
}

/*
 * Posts a text status, optionally with an image file, to Twitter and returns a result code plus a
 * message extra to the calling activity. onCreate reads the extras, builds the Twitter client,
 * shows a progress dialog and, on a GetDataTask, fetches a request token. If an access token and
 * secret are saved in the default shared preferences, it tweets with them at once. Otherwise
 * authorizeAndTweet opens TwitterWebView, and onActivityResult swaps the returned verifier for an
 * access token, saves it and tweets. Each path ends in handlePostResponse, which sets the result
 * and finishes, or in launching that authorization screen.
 */
package com.fenlaro.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenlaro.coloringstar.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterListener;
import twitter4j.TwitterMethod;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHandler extends Activity{

	/**
	 * Preference keys for the access token pair: written after a successful exchange, cleared by
	 * authorizeAndTweet, read in onCreate.
	 */
	public static final String PREF_KEY_SECRET = "oauth_token_secret";
	public static final String PREF_KEY_TOKEN = "oauth_token";
	public static final String TWITPIC_KEY = "YOUR_TWITPIC_KEY";
	public static final int RESULT_ERROR = 132;
	public static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	/**
	 * Callback URL sent when requesting the OAuth request token.
	 */
	public static String TWITTER_CALLBACK = "twitter-callback:///";

	private ProgressDialog mProgress;
	private Twitter twitter;
	/**
	 * Set by onCreate's background task; authorizeAndTweet reads its authorization URL and
	 * onActivityResult exchanges it, so both need it non-null.
	 */
	private RequestToken requestToken;
	private SharedPreferences mPrefs;
	
	
	/**
	 * Extra keys for the launching intent; MESSAGE is also the key of the message put into the
	 * result intent.
	 */
	public static final String MESSAGE = "message";
	public static final String FILE_PATH = "file_path";

	private String message=null;
	/**
	 * A null filePath makes tweetImage post a text-only status.
	 */
	private String filePath=null; 
	
	/**
	 * Request code for TwitterWebView; onActivityResult treats any other code as not authorized.
	 */
	private static final int REQUEST_AUTHORIZATION = 851;

	private TwitterListener listener = new TwitterAdapter() {

		@Override
		public void updatedStatus(Status status) {
			handlePostResponse(Activity.RESULT_OK);
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(TwitterHandler.this, "Status tweeted successfully", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onException(final TwitterException e, TwitterMethod method) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(TwitterHandler.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
			Log.e(TwitterHandler.class.getName(), "Method: " + method.name() + " Error: " + e.getMessage());
			// authorization problems restart the login flow
			if (e.getMessage().contains(getString(R.string.twitter_listenerAuthError))) {
				authorizeAndTweet();
			} else {
				handlePostResponse(RESULT_ERROR);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// make fullscreen
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
				WindowManager.LayoutParams.FLAG_DITHER);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		
		message=this.getIntent().getStringExtra(MESSAGE);
		filePath = this.getIntent().getStringExtra(FILE_PATH);
		// A message is required, so a missing extra crashes the activity before any network work
		// starts.
		if (message == null) {
			throw new RuntimeException("Message cannot be null");
		}
		
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both values must be non-null for the saved-token path to skip authorization.
		final String savedToken = mPrefs.getString(PREF_KEY_TOKEN,null);
        final String savedTokenSecret = mPrefs.getString(PREF_KEY_SECRET,null);
		
		// Create twitter instace
		 twitter = new TwitterFactory().getInstance();
	        // Set OAuth Consumer Key and Secret
	        twitter.setOAuthConsumer(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
		
		// Failures showing the dialog are only printed; handlePostResponse checks mProgress for
		// null before dismissing it.
		try{
        	mProgress = new ProgressDialog(this);
            mProgress.setMessage("Please wait...");
            mProgress.show();
        }catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Network calls run off the UI thread; onPostExecute is empty because each branch finishes
		// on its own, through handlePostResponse or the authorization screen.
		new GetDataTask(this, new IGetDataTask() {
			
			@Override
			public void onPostExecute(boolean result) {
				
			}
			
			@Override
			public boolean doInBackGround() {
				// Request RequestToken and redirect
				try {
					// Fetched before the branch so the request token is set whenever
					// authorizeAndTweet runs.
					requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK);
					// A true "forget" extra forces re-authorization even when a saved token
					// exists.
					if (savedToken != null && savedTokenSecret != null && !getIntent().getBooleanExtra("forget",false)) {
						// Create AccessToken
						AccessToken accessToken = new AccessToken(savedToken, savedTokenSecret);
						twitter.setOAuthAccessToken(accessToken);
						
						tweetImage(filePath, message, savedToken, savedTokenSecret);
						
						handlePostResponse(Activity.RESULT_OK);
						// Toasts are posted to the UI thread because this code runs on the worker
						// thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(TwitterHandler.this, "Status tweeted successfully", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						authorizeAndTweet();
					}
				} catch (Exception e) {
					Log.e(TwitterHandler.class.getName(), "TwitterError: "+ e.getMessage());

		            e.printStackTrace();
					runOnUiThread(new Runnable() {
	                    public void run() {
	                        Toast.makeText(TwitterHandler.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
	                    }
	                });
					// Code 2 maps to the generic error message in handlePostResponse.
					handlePostResponse(2);
					}
				return false;
			}
		},false).execute();
	}

	/**
	 * Does nothing when message is null; with no file it posts the message as is, otherwise it
	 * appends the date and attaches the file through the shared twitter client.
	 */
	private void tweetImage(String filePath,String message, String token,
			String tokenSecret) throws Exception {
		if (message != null) {							
			if (filePath == null) {
				// Update status					
				twitter.updateStatus(message);
			} else {
				
				AccessToken accessToken = new AccessToken(token, tokenSecret);					

				ConfigurationBuilder confbuilder = new ConfigurationBuilder()
						.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
						.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET)
						.setOAuthAccessToken(accessToken.getToken())
						.setOAuthAccessTokenSecret(
								accessToken.getTokenSecret());
				Configuration conf = confbuilder.build();
				OAuthAuthorization oauth = new OAuthAuthorization(conf);						
				// For example, message "Hi" becomes "Hi( Time : DD - MM - YYYY)" with today's
				// date.
				String fullMessage = message+"( Time : "+getTime()+")";
				
				File mFile = new File(filePath);
				
				StatusUpdate status =new  StatusUpdate(fullMessage) ;						
				status.setMedia(mFile);
				twitter.updateStatus(status);	
			}
		}
	}

	/**
	 * Current date as day, month and four-digit year joined by " - ", in the default time zone.
	 */
	private String getTime(){
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd - MM - yyyy");
		return sdfDate.format(new Date());
	}

	/**
	 * Clears the saved access token and opens the twitter authorization page
	 */
	private void authorizeAndTweet() {
		// Reset access token
        SharedPreferences.Editor editor = mPrefs.edit();
        // Clears the stored pair so a rejected or forgotten token is not reused; commit writes
        // synchronously before the web view opens.
        editor.putString(PREF_KEY_TOKEN, null);
        editor.putString(PREF_KEY_SECRET, null);
        editor.commit();
		
        // The web view gets the authorization URL of the current request token under
        // "twitter_authorization_url".
        Intent i = new Intent(this, TwitterWebView.class);
        i.putExtra("twitter_authorization_url", requestToken.getAuthorizationURL());
        // The outcome comes back to onActivityResult under REQUEST_AUTHORIZATION.
        startActivityForResult(i, REQUEST_AUTHORIZATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// check for request code
        if (requestCode != REQUEST_AUTHORIZATION || resultCode != Activity.RESULT_OK){
        	// Any other request code or a non-OK result reports code 1, the not-authorized
        	// message.
        	handlePostResponse(1);
            return;
        }
        
        // get verifier token
        final String verifier = data.getStringExtra("oauth_verifier");
        
        // Without a verifier the token exchange cannot run, so this reports the generic error.
        if (verifier == null) {
        	Log.e(TwitterHandler.class.getName(), "VerifierError");
        	handlePostResponse(2);
        	return;
        }
     	// The exchange and tweet run on a GetDataTask, since both are network calls.
     	new GetDataTask(this, new IGetDataTask() {
		
			@Override
			public void onPostExecute(boolean result) {
				
				
			}
			
			@Override
			public boolean doInBackGround() {
				try {
                    // Uses the same request token created in onCreate together with the verifier
                    // from the web view.
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);

                    // Save the access token to shared pref
                    SharedPreferences.Editor editor = mPrefs.edit();
                    // Saved so later launches take the saved-token path in onCreate and skip the
                    // web view.
                    editor.putString(PREF_KEY_TOKEN, accessToken.getToken());
                    editor.putString(PREF_KEY_SECRET, accessToken.getTokenSecret());
                    editor.commit();

                    // Set accesstoken
                    twitter.setOAuthAccessToken(accessToken);
                    // Tweets with the freshly exchanged pair, the same way the saved-token path
                    // does.
                    tweetImage(filePath, message, accessToken.getToken(), accessToken.getTokenSecret());
                   
                    handlePostResponse(Activity.RESULT_OK);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(TwitterHandler.this, "Status tweeted successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
					Log.e(TwitterHandler.class.getName(), e.getMessage());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(TwitterHandler.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    handlePostResponse(2);
                    return false;
                }
				return true;
			}
		},false).execute();

	}

	/**
	 * Maps the code to a message extra, RESULT_OK to the ok text, 1 to unauthorized and 2 to
	 * error, while any other code gets no extra; the same code becomes the activity result, so
	 * code 2 returns result 2 with the error text. It then dismisses the dialog and finishes, and
	 * may be called from the worker thread.
	 */
	private void handlePostResponse(int resultCode){
		Intent i = new Intent();
		switch (resultCode) {
		case Activity.RESULT_OK:
			i.putExtra(MESSAGE, getString(R.string.twitter_okMessage));
			break;
		case 1: // not authorized
			i.putExtra(MESSAGE, getString(R.string.twitter_unauthorizedMessage));
			break;
		case 2: // error
			i.putExtra(MESSAGE, getString(R.string.twitter_errorMessage));
			break;
		default:
			break;
		}
		
		this.setResult(resultCode, i);

		Log.d("Twitter hander","finish activity");
		if (mProgress != null) {
			mProgress.dismiss();
		}
		finish();
	}

}

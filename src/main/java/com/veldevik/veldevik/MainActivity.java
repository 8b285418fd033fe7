/*
 * Shows the device's non-system apps in a grid and, when one is tapped, plays a split-screen
 * animation and then launches it. onCreate adds PlaceholderFragment, loads the two slide
 * animations, fills the drawer and starts ScanAllAppForBoost, whose callbacks build the static
 * listApps and nonGameApps lists the grid reads. A tap sets the end listener on
 * slideLeftAnimation, shows GaugeDialog to run the animations, records the package, may turn off
 * radios and starts GameBoostService. The launch itself happens when the animation ends. The
 * static nested fragments reach the activity only through static fields that onCreate sets.
 */
package com.veldevik.veldevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements
        ScanAllAppForBoost.OnActionListener {
	/**
	 * Holds the activity itself; grabScreen casts it back to Activity to reach the window, so it
	 * must be set before any capture.
	 */
	private static Context mContext;
	private static DrawerLayout mDrawerLayout;
	private static ImageView mDrawer, mImageLeft,
			mImageRight;
	private static LinearLayout mMain;
	private static GridView gridView;
	private ScanAllAppForBoost mScanAllAppForBoost;
	/**
	 * listApps is the list object the grid adapter shows; nonGameApps gathers system apps until
	 * "Browse More" is tapped. onApptoSDScanStarted creates both anew.
	 */
	private static ArrayList<AppsListItem> listApps,
			nonGameApps;
	private static TextView mEmpty;
	private static GameModeListAdapter listAdapter;
	private BaseAdapter mBaseAdapter;
	private ListView mDrawerList;
	private ArrayList<ListItem> mItem = new ArrayList<ListItem>();
	private static Animation slideLeftAnimation, slideRightAnimation;
	static String packageName = null;
	/**
	 * Static so the static showFragmentDialog can reach it; onCreate sets it.
	 */
	private static FragmentManager fragmentManager;

	/**
	 * Adds GaugeDialog into the activity's content view as an ordinary fragment transaction and
	 * puts it on the back stack, so Back pops it; fragmentManager must already be set.
	 */
	public static void showFragmentDialog() {
		GaugeDialog newFragment = new GaugeDialog();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(android.R.id.content, newFragment).addToBackStack(null)
				.commit();
	}

	/**
	 * Overlay whose onCreateView captures the screen, shows the capture as two halves and slides
	 * them apart.
	 */
	public static class GaugeDialog extends DialogFragment {
		public GaugeDialog() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.boostdialog, container,
					false);
			mMain = rootView.findViewById(R.id.MainLayout);
			mImageLeft = rootView.findViewById(R.id.imageview);
			mImageRight = rootView.findViewById(R.id.imageview1);
			// The captures are taken before rootView is returned and attached, so they show the
			// screen as it was under the tap.
			mImageLeft.setImageBitmap(grabLeft());
			mImageRight.setImageBitmap(grabRight());
			mMain.setVisibility(View.VISIBLE);
			// slideLeftAnimation carries the end listener set by the grid click, so the left half
			// finishing its slide is what triggers the app launch.
			mImageLeft.startAnimation(slideLeftAnimation);
			mImageRight.startAnimation(slideRightAnimation);
			return rootView;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			return dialog;
		}
	}

	/**
	 * Holds the drawer button and the app grid; its views are kept in static fields that the scan
	 * callbacks and the grid click use.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main_game_boost,
					container, false);
			mDrawer = rootView.findViewById(R.id.imageview);
			mDrawer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			});
			gridView = rootView.findViewById(R.id.gridview);
			// The adapter wraps the listApps object itself, so items the scan callbacks add appear
			// after notifyDataSetChanged.
			listAdapter = new GameModeListAdapter(mContext, listApps);
			gridView.setAdapter(listAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										final int position, final long id) {
					// The "Browse More" entry is recognised only by its label;
					// onApptoSDScanCompleted appends it as the last item.
					if (listApps.get(position).getApplicationName()
							.equals("Browse More")) {
						// Removing the entry before adding the system apps keeps them after the
						// user apps, e.g. 5 apps plus the entry (6 items) become 5 + N items and
						// the entry is gone.
						listApps.remove(listApps.get(position));
						listApps.addAll(nonGameApps);
						listAdapter.notifyDataSetChanged();
					} else {
						try {
							// The listener is set before the overlay starts the animation and
							// replaces any earlier one, so the launch uses this tap's position.
							slideLeftAnimation
									.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}

										@Override
										public void onAnimationRepeat(Animation animation) {
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											try {
												// position is read again only when the animation
												// ends, so listApps must keep its order until then.
												// Any failure, including a package with no launch
												// intent, shows the toast.
												Intent launchIntent = mContext
														.getPackageManager()
														.getLaunchIntentForPackage(
																listApps.get(position)
																		.getPackageName());
												launchIntent
														.addCategory(Intent.CATEGORY_LAUNCHER);
												startActivity(launchIntent);
											} catch (Exception e) {
												Toast.makeText(mContext,
														"Can Not Launch this App",
														Toast.LENGTH_LONG).show();
											}
											mImageLeft = null;
											mImageRight = null;
                                            mMain.setVisibility(View.GONE);
										}
									});
							// The overlay's onCreateView starts both slide animations, which later
							// fire the listener above.
							showFragmentDialog();
							UserData.getInstance().setmGameBoost(
									listApps.get(position)
											.getPackageName());
							// Each radio is turned off only if currently enabled, and only when
							// the game-mode setting is on.
							if (UserData.ismGameModeSettings()) {
								if (GameManager.isWiFiEnabled(mContext)) {
									GameManager.setWiFiDisable(mContext);
								}
								if (GameManager.isDataEnabled(mContext)) {
									GameManager.stopMobileData(mContext);
								}
								if (GameManager.isBluetoothEnabled()) {
									GameManager.setBluetoothDisable();
								}
							}
							// GameBoostService is started on every tap of a non-"Browse More"
							// item.
							Intent intent = new Intent(mContext,
									GameBoostService.class);
							mContext.startService(intent);
						} catch (Exception e) {
							Toast.makeText(mContext, "Can Not Launch this App",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			mEmpty = rootView.findViewById(R.id.empty);
			// Hidden at first; onApptoSDScanCompleted shows it in place of the grid when no apps
			// were found.
			mEmpty.setVisibility(View.GONE);
			return rootView;
		}
	}

	/**
	 * Captures the left half of the screen, e.g. 540x1920 pixels on a 1080x1920 screen.
	 */
	private static Bitmap grabLeft() {
		int pGrabWidth = getScreenDimension(mContext)[0] / 2;
		int pGrabX = 0;
		int pGrabHeight = getScreenDimension(mContext)[1];
		int pGrabY = 0;
		return grabScreen(pGrabX, pGrabY, pGrabWidth, pGrabHeight);
	}

	/**
	 * Integer halving: on a 1080x1920 screen this captures x 540 to 1079 at full height, 540x1920.
	 */
	private static Bitmap grabRight() {

		int pGrabWidth = getScreenDimension(mContext)[0] / 2;
		int pGrabX = getScreenDimension(mContext)[0] / 2;
		int pGrabHeight = getScreenDimension(mContext)[1];
		int pGrabY = 0;
		return grabScreen(pGrabX, pGrabY, pGrabWidth, pGrabHeight);

	}

	/**
	 * Draws the given region of the activity's window into a bitmap of that size. The UI thread
	 * has no current GL context, so glReadPixels would read nothing there.
	 */
	private static Bitmap grabScreen(int pGrabX, int pGrabY, int pGrabWidth, int pGrabHeight) {
		Bitmap bitmap = Bitmap.createBitmap(pGrabWidth, pGrabHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting the canvas by the negative offset puts the region's top-left corner at the
		// bitmap origin; whatever the decor view draws outside the bitmap is clipped.
		canvas.translate(-pGrabX, -pGrabY);
		((Activity) mContext).getWindow().getDecorView().draw(canvas);
		return bitmap;
	}

	/**
	 * Reads width and height in pixels from the default display's metrics and returns them as
	 * {width, height}.
	 */
	private static Integer[] getScreenDimension(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		return new Integer[] { width, height };

	}

	/**
	 * The fragment is added only on first creation; after recreation the fragment manager restores
	 * it. scanApps runs last, and its start callback creates the lists on this thread before the
	 * committed fragment builds its grid from listApps.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_game_boost);
		mContext = this;
		UserData.getInstance().init(mContext);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		slideLeftAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slideoutleft);
		slideRightAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slideoutright);
		fragmentManager = getSupportFragmentManager();
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerList = findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		// Drawer order sets the click positions: 0 has no action, 1 opens this app's store page, 2
		// opens the developer's store listing.
		mItem.add(new ListItem(getResources().getDrawable(
				R.drawable.ic_launcher), "Game Booster"));
		mItem.add(new ListItem(getResources()
				.getDrawable(R.drawable.rating), "Rate App"));
		mItem.add(new ListItem(getResources().getDrawable(
				R.drawable.playstore), "Free Apps"));
		mBaseAdapter = new DrawerListAdapter(this, mItem);
		mDrawerList.setAdapter(mBaseAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		mScanAllAppForBoost = new ScanAllAppForBoost(getPackageManager(), this);
		mScanAllAppForBoost.setOnActionListener(this);
		// scanApps runs onPreExecute on this thread, so onApptoSDScanStarted has created the lists
		// before onCreate returns.
		if (!mScanAllAppForBoost.isScanning()) {
			mScanAllAppForBoost.scanApps();
		}
	}

	@Override
	public void onApptoSDScanStarted() {
		listApps = new ArrayList<AppsListItem>();
		nonGameApps = new ArrayList<AppsListItem>();
	}

	@Override
	public void onApptoSDScanProgressUpdated(AppsListItem mAppsListItem) {
		// Each non-system app arrives on the UI thread through the scanner's progress update and
		// is shown at once.
		listApps.add(mAppsListItem);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onApptoSDScanOtherApps(AppsListItem mAppsListItem) {
		// Called from the scanner's background thread, not the UI thread; the grid is not
		// refreshed here.
		nonGameApps.add(mAppsListItem);
	}

	@Override
	public void onApptoSDScanCompleted(Boolean result) {
		// With no apps, the empty message replaces the grid; otherwise the "Browse More" entry is
		// appended with an empty package name and size 0.
		if (listApps.isEmpty()) {
			mEmpty.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			listApps.add(new AppsListItem("", "Browse More",
					mContext.getResources()
							.getDrawable(R.drawable.addapps), 0L));
			listAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
								long id) {
			switch (position) {
				case 1:
					try {
						// Tries the market: URI first; if no activity handles it, the
						// ActivityNotFoundException falls back to the same page over the web.
						mContext.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ getPackageName())));
					} catch (ActivityNotFoundException anfe) {
						mContext.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getPackageName())));
					}
					break;

				case 2:
					try {
						mContext.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://developer?id=Racer&hl=en")));
					} catch (ActivityNotFoundException anfe) {
						mContext.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/developer?id=Racer&hl=en")));
					}

					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish runs after the default Back handling, so Back closes the activity even when super
		// only popped a fragment such as GaugeDialog.
		finish();

	}

}

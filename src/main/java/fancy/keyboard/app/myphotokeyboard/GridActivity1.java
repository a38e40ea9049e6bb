/*
 * Shows a grid of six entries under a native ad, with one button that returns to StartActivity and
 * one that closes the app's task; back also closes the task.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.splunk.mint.Mint;

public class GridActivity1 extends Activity {

	/**
	 * Both arrays hold six entries in the same order, so a name and its drawable share an index.
	 */
	public static String prgmNameList[] = { "Superimpose Pictures", "Mirror Photo Editor", "Fancy Keyboard", "Shape Photo Editor",
			"Blend Me Photo Editor", "Superimpose Photo Editor" };
	public static int prgmImages[] = { R.drawable.images1, R.drawable.images2, R.drawable.images , R.drawable.images3,
			R.drawable.images5,
			R.drawable.images4 };
	private GridView gridview;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		Mint.initAndStartSession(this.getApplication(), getString(R.string.bugseance_id));

		NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

		gridview = (GridView) findViewById(R.id.gv);
		gridview.setAdapter(new CustomAdapter(this));

		findViewById(R.id.tvCancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GridActivity1.this, StartActivity.class);
				// CLEAR_TOP reuses a StartActivity already in the back stack and removes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.tvExit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// finishAffinity finishes this activity and every activity below it in the task
				// with the same affinity.
				finishAffinity();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole task instead of returning to the previous screen.
		finishAffinity();
	}

	/**
	 * Dialog handler that only dismisses the dialog, leaving the activity open.
	 */
	class CancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

		}

	}

	/**
	 * Dialog handler that closes the task, the same way the exit button does.
	 */
	class ExitListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			finishAffinity();
		}

	}
}

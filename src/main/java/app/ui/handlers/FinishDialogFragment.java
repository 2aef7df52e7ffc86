/*
 * Builds the exit-confirmation dialog for the main activity and reports the user's choice to the
 * parent fragment manager under this fragment's tag. onCreateDialog stores the host activity, and
 * the inner dialog reads it in onCreate. There it picks either a layout that shows the activity's
 * loaded native ad or a fallback layout with developer buttons and a randomly chosen house image.
 * Cancelling posts is_finish false plus whether the ad was shown, while the finish button posts
 * is_finish true through its own listener.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.ads.nativead.NativeAd;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.ui.ActivityMain;
import net.raltatia.hot_trends.ui.NativeTemplateStyle;
import net.raltatia.hot_trends.ui.TemplateView;

import kotlin.Pair;

public final class FinishDialogFragment
		extends DialogFragment {
	/**
	 * Assigned in onCreateDialog and read afterwards by the inner dialog and the rate listener; it
	 * is null before that.
	 */
	public FragmentActivity activity;
	/**
	 * Set to true once the native ad is bound, and sent as ad_displayed with the cancel result so
	 * the host can decide whether to load a new ad.
	 */
	public boolean adDisplayed;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// A non-null saved state means the fragment is being recreated, so the restored dialog is
		// dismissed instead of being shown again.
		if (savedInstanceState != null) dismiss();
		activity = requireActivity();
		FragmentActivity activity = this.activity;
		if (activity != null) {
			FinishDialog dialog = new FinishDialog(activity);
			dialog.setOnKeyListener(new DialogKeyListener(this, dialog));
			return dialog;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mActivity");
			throw null;
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Without a tag there is no request key, so the cancel is not reported.
		String requestKey = getTag();
		if (requestKey != null) {
			FragmentManager fm = getParentFragmentManager();
			Bundle result = new Bundle();
			result.putBoolean("is_finish", false);
			result.putBoolean("ad_displayed", adDisplayed);
			fm.setFragmentResult(requestKey, result);
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The theme is chosen from the orientation when the dialog is built, so a configuration
		// change closes the dialog instead of keeping the old theme.
		dismiss();
	}

	public final class FinishDialog
			extends Dialog {
		public FinishDialog(FragmentActivity activity) {
			// Portrait uses the full-width theme; landscape and any other orientation use the
			// normal theme.
			super(activity, FinishDialogFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					? R.style.MyAlertDialogTheme_FullWidth
					: R.style.MyAlertDialogTheme);
		}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FragmentActivity activity = FinishDialogFragment.this.activity;
			if (activity == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mActivity");
				throw null;
			}
			// A null native ad selects the layout without an ad.
			NativeAd nativeAd = ((ActivityMain) activity).nativeAd;
			// The cast above requires the host to be ActivityMain, and any other host throws
			// ClassCastException here. The ad is read once, so an ad that arrives later does not
			// change this layout.
			if (nativeAd == null) {
				setContentView(R.layout.dialog_finish_no_ad);
				TextView thanksText = findViewById(R.id.tv_thanks);
				String format = getString(R.string.msg_thanks);
				String appName = getString(R.string.app_name);
				String message = String.format(format, appName);
				thanksText.setText(message);
				// Entries label the two buttons and values go to their listeners. Each array needs
				// at least two items, or the indexing below throws ArrayIndexOutOfBoundsException.
				String[] developerEntries = getResources().getStringArray(R.array.developer_entries);
				String[] developerValues = getResources().getStringArray(R.array.developer_values);
				AppCompatButton firstDeveloperButton = findViewById(R.id.b_west_hino);
				firstDeveloperButton.setText(developerEntries[0]);
				firstDeveloperButton.setOnClickListener(new FirstItemClickListener(FinishDialogFragment.this, developerValues));
				AppCompatButton secondDeveloperButton = findViewById(R.id.b_raltatia);
				secondDeveloperButton.setText(developerEntries[1]);
				secondDeveloperButton.setOnClickListener(new SecondItemClickListener(FinishDialogFragment.this, developerValues));
				ImageView myAdImage = findViewById(R.id.iv_my_ad);
				// This layout may lack the house image view, and in that case no image or click
				// handler is set.
				if (myAdImage != null) {
					String[] data = getResources().getStringArray(R.array.my_ad);
					// nextInt returns 0 to length-1, so an empty my_ad array throws
					// IllegalArgumentException.
					int index = new Random().nextInt(data.length);
					Pair<Integer, String> pair;
					// Indices 0, 1 and 2 map to the first three drawables and any higher index to
					// the fourth. For example, a five-item array at index 4 shows the fourth image
					// with the fifth string.
					switch (index) {
						case 0:
							pair = new Pair<>(R.drawable.my_ad1, data[index]);
							break;
						case 1:
							pair = new Pair<>(R.drawable.my_ad2, data[index]);
							break;
						case 2:
							pair = new Pair<>(R.drawable.my_ad3, data[index]);
							break;
						default:
							pair = new Pair<>(R.drawable.my_ad4, data[index]);
							break;
					}
					myAdImage.setImageResource(pair.getFirst());
					myAdImage.setOnClickListener(new PairClickListener(FinishDialogFragment.this, pair));
				}
			} else {
				setContentView(R.layout.dialog_finish);
				TemplateView adView = findViewById(R.id.ad_template);
				adView.setStyles(new NativeTemplateStyle());
				adView.setNativeAd(nativeAd);
				// Recorded only on this branch, so a cancel from the no-ad layout reports
				// ad_displayed false.
				adDisplayed = true;
			}
			// Both layouts provide these three buttons, so they are wired after either branch.
			Button evaluateButton = findViewById(R.id.b_evaluate);
			evaluateButton.setOnClickListener(new RateAppClickListener(FinishDialogFragment.this));
			Button cancelButton = findViewById(R.id.b_cancel);
			cancelButton.setOnClickListener(new CancelDialogClickListener(this));
			Button finishButton = findViewById(R.id.b_finish);
			finishButton.setOnClickListener(new FinishConfirmClickListener(FinishDialogFragment.this, this));
		}
	}
}

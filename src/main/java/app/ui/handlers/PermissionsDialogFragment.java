package app.ui.handlers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lang.Checks;

import net.raltatia.hot_trends.R;

import text.StringUtils;

/**
 * Permission explanation dialog. Its outcome is posted as an "agree" boolean under requestKey.
 */
public final class PermissionsDialogFragment
		extends DialogFragment {
	public FragmentActivity activity;

	@Override
	public final void onCancel(DialogInterface dialog) {
		Checks.checkParameterNotNull(dialog, "dialog");
		// Any cancel, whether by the cancel button or by back, reports agree false.
		String requestKey = E;
		if (requestKey != null) {
			FragmentManager fm = q();
			Bundle result = new Bundle();
			result.putBoolean("agree", false);
			fm.Y(result, requestKey);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The activity is cached before the dialog is built, because the dialog's onCreate and the
		// privacy policy listener read this field.
		activity = T();
		FragmentActivity activity = this.activity;
		if (activity != null) {
			PermissionsDialog dialog = new PermissionsDialog(activity);
			// Taps outside the dialog no longer cancel it, but back still does, which posts agree
			// false.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		} else {
			Checks.throwUninitialized("mActivity");
			throw null;
		}
	}

	public final class PermissionsDialog
			extends Dialog {
		public PermissionsDialog(FragmentActivity activity) {
			super(activity, R.style.MyAlertDialogTheme);
		}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_permissions);
			Button privacyPolicyButton = findViewById(R.id.b_privacy_policy);
			privacyPolicyButton.setOnClickListener(new PrivacyPolicyClickListener(PermissionsDialogFragment.this));
			Button cancelButton = findViewById(R.id.b_cancel);
			cancelButton.setOnClickListener(new PermissionsCancelClickListener(this));
			Button agreeButton = findViewById(R.id.b_agree);
			agreeButton.setOnClickListener(new PermissionsAgreeClickListener(PermissionsDialogFragment.this, this));
			RecyclerView permissionList = findViewById(R.id.rv_main);
			permissionList.setHasFixedSize(false);
			if (activity != null) {
				permissionList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
			} else {
				Checks.throwUninitialized("mActivity");
				throw null;
			}
			FragmentActivity activity = PermissionsDialogFragment.this.activity;
			if (activity != null) {
				Resources resources = permissionList.getResources();
				// The "id" int from U() must be a string-array resource id; each item becomes one
				// row.
				String[] permissions = resources.getStringArray(U().getInt("id"));
				Checks.checkValueNotNull(permissions, "resources.getStringArray…Arguments().getInt(\"id\"))");
				permissionList.setAdapter(new PermissionsAdapter(activity, permissions));
			} else {
				Checks.throwUninitialized("mActivity");
				throw null;
			}
		}
	}

	/**
	 * Shows one row per entry in permissions, using the array as passed in.
	 */
	public final class PermissionsAdapter
			extends RecyclerView.Adapter {
		public final LayoutInflater inflater;
		public final String[] permissions;

		public PermissionsAdapter(FragmentActivity activity, String[] data) {
			inflater = LayoutInflater.from(activity);
			permissions = data;
		}

		@Override
		public final int getItemCount() {
			return permissions.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
			PermissionViewHolder holder = (PermissionViewHolder)h;
			/* Each entry is "name#description" */
			List<String> pair = StringUtils.split(permissions[position], new String[] { "#" });
			// Both parts are read by index, so every entry must contain "#" for index 1 to exist.
			holder.nameView.setText(pair.get(0));
			holder.descriptionView.setText(pair.get(1));
		}

		@Override
		public final RecyclerView.ViewHolder f(int viewType, RecyclerView parent) {
			Checks.checkParameterNotNull(parent, "parent");
			// attachToRoot is false because RecyclerView attaches the row itself; parent only
			// supplies layout params.
			View itemView = inflater.inflate(R.layout.row_permission, parent, false);
			Checks.checkValueNotNull(itemView, "mInflater.inflate(R.layo…ermission, parent, false)");
			return new PermissionViewHolder(itemView);
		}

		public final class PermissionViewHolder
				extends RecyclerView.ViewHolder {
			public final TextView nameView;
			public final TextView descriptionView;

			/**
			 * Both TextViews are looked up once here and reused on every bind.
			 */
			public PermissionViewHolder(View itemView) {
				super(itemView);
				View findViewById = itemView.findViewById(R.id.tv_permission_name);
				Checks.checkValueNotNull(findViewById, "itemView.findViewById(R.id.tv_permission_name)");
				nameView = (TextView)findViewById;
				View findViewById2 = itemView.findViewById(R.id.tv_permission_description);
				Checks.checkValueNotNull(findViewById2, "itemView.findViewById(R.…v_permission_description)");
				descriptionView = (TextView)findViewById2;
			}
		}
	}
}

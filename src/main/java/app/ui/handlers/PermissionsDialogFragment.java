/*
 * Shows a permissions explanation dialog and reports agree true or false to the parent fragment
 * manager under this fragment's tag. onCreateDialog stores the host activity and builds the inner
 * dialog. The dialog's onCreate wires the privacy policy, cancel and agree buttons and fills a
 * list from the string-array resource named by the "id" argument. Agreement comes from the agree
 * button listener, and any cancel reaches onCancel, which reports disagreement.
 */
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
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.R;

public final class PermissionsDialogFragment
		extends DialogFragment {
	/**
	 * Assigned in onCreateDialog, then read by the inner dialog when building the list and by the
	 * privacy policy listener.
	 */
	public FragmentActivity activity;

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Without a tag there is no request key, so the refusal is not reported.
		String requestKey = getTag();
		if (requestKey != null) {
			FragmentManager fm = getParentFragmentManager();
			Bundle result = new Bundle();
			result.putBoolean("agree", false);
			fm.setFragmentResult(requestKey, result);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		activity = requireActivity();
		FragmentActivity activity = this.activity;
		if (activity != null) {
			PermissionsDialog dialog = new PermissionsDialog(activity);
			// Outside touches do not cancel, so refusing takes the cancel button or the back key.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mActivity");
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
				permissionList.setLayoutManager(new LinearLayoutManager(activity));
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("mActivity");
				throw null;
			}
			FragmentActivity activity = PermissionsDialogFragment.this.activity;
			if (activity != null) {
				Resources resources = permissionList.getResources();
				// The "id" int from the arguments must be a string-array resource id; each item becomes one
				// row.
				String[] permissions = resources.getStringArray(requireArguments().getInt("id"));
				// Throws if the arguments lack a bundle or the "id" is not a string-array
				// resource.
				permissionList.setAdapter(new PermissionsAdapter(activity, permissions));
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("mActivity");
				throw null;
			}
		}
	}

	/**
	 * Binds each string of the array to one row showing a permission name and description.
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
			List<String> pair = Arrays.asList(permissions[position].split("#"));
			// Each entry needs a non-empty part after '#', because split drops trailing empty
			// strings. For example, "Camera#Scan" gives name "Camera" and description "Scan",
			// while "Camera#" leaves one item and get(1) throws. Any text after a second '#' is
			// ignored.
			holder.nameView.setText(pair.get(0));
			holder.descriptionView.setText(pair.get(1));
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView adds the row itself; the parent only
			// supplies layout parameters.
			View itemView = inflater.inflate(R.layout.row_permission, parent, false);
			return new PermissionViewHolder(itemView);
		}

		/**
		 * Looks up both text views once per row, so binding only sets text.
		 */
		public final class PermissionViewHolder
				extends RecyclerView.ViewHolder {
			public final TextView nameView;
			public final TextView descriptionView;

			public PermissionViewHolder(View itemView) {
				super(itemView);
				nameView = itemView.findViewById(R.id.tv_permission_name);
				descriptionView = itemView.findViewById(R.id.tv_permission_description);
			}
		}
	}
}

/*
 * Builds a title-less dialog with pseudo and email fields that hands the typed values, or a
 * cancel, to the host activity through UserPrefCallbacks. onAttach captures the host as the
 * callback, and onCreateDialog wires both buttons to it.
 */
package com.norlelin.wiwsport;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class UserPrefDialog extends DialogFragment
{
	private UserPrefCallbacks mCallback;
	
	public interface UserPrefCallbacks
	{
		public void onSave(String name, String email);
		public void onCancel();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host must implement UserPrefCallbacks. Otherwise the dialog dismisses itself and
			// mCallback stays null.
			mCallback = (UserPrefCallbacks)activity;
		}
		catch(ClassCastException ce)
		{
			this.dismiss();
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Dialog dialog = new Dialog(getActivity());
		// Must be requested before setContentView, which the window API requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_dialog_user_info);
		Button       cancel = (Button)dialog.findViewById(R.id.dialog_cancel);
		Button       save   = (Button)dialog.findViewById(R.id.dialog_save);
		final EditText pseudo = (EditText)dialog.findViewById(R.id.dialog_pseudo);
		final EditText mail   = (EditText)dialog.findViewById(R.id.dialog_mail);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Neither listener dismisses the dialog, so it stays open after the callback
				// returns unless the callback closes it.
				mCallback.onCancel();
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The values are passed as typed, with no trimming or validation, and may be empty
				// strings.
				mCallback.onSave(pseudo.getText().toString(), mail.getText().toString());
			}
		});
		
		Window window = dialog.getWindow();
		// Set after the content so the dialog spans the full screen width while its height wraps
		// the fields.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}

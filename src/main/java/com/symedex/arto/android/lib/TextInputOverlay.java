/*
 * Shows a dimmed text editor as a fragment and reports its outcome once, posted to the libgdx
 * thread, to the activity, which must implement TextInputHandler. answer reports and then pops the
 * back stack; onDestroyView reports a cancel when the view goes first; the mAnswered flag keeps
 * the second path from reporting again.
 */
package com.symedex.arto.android.lib;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.badlogic.gdx.Gdx;

/**
 * Text field laid over the app. OK reports the text as accepted; Cancel, back, or any other
 * removal reports it as canceled. The activity, a TextInputHandler, hears it on the GL thread.
 */
public class TextInputOverlay extends Fragment {

	public interface TextInputHandler {
		void onTextInputAccepted(String text);

		void onTextInputCanceled(String text);
	}

	private static final String TEXT = "text";

	private EditText mEditText;
	private boolean mAnswered = false;

	/**
	 * The text goes in the fragment's arguments, which the platform keeps when it recreates the
	 * fragment.
	 */
	public static Fragment newInstance(String text) {
		TextInputOverlay overlay = new TextInputOverlay();
		Bundle args = new Bundle();
		args.putString(TEXT, text);
		overlay.setArguments(args);
		return overlay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
		// A clickable layout takes the touches, so they do not reach the views under the overlay.
		layout.setClickable(true);

		mEditText = new EditText(getActivity());
		mEditText.setTextColor(Color.WHITE);
		mEditText.setText(getArguments().getString(TEXT));
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed on both down and up so nothing else acts on it, and answered
				// only on up so one press reports once.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						answer(false);
					}
					return true;
				}
				return false;
			}
		});
		layout.addView(mEditText);

		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.addView(makeButton(android.R.string.cancel, false));
		buttons.addView(makeButton(android.R.string.ok, true));
		layout.addView(buttons);

		mEditText.requestFocus();
		return layout;
	}

	private Button makeButton(int textId, final boolean accepted) {
		Button button = new Button(getActivity());
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(accepted);
			}
		});
		return button;
	}

	private void answer(boolean accepted) {
		if (!mAnswered) {
			report(accepted);
			getFragmentManager().popBackStack();
		}
	}

	private void report(final boolean accepted) {
		// Set before popBackStack destroys the view, so onDestroyView does not report a second
		// time.
		mAnswered = true;
		// The text is read here on the UI thread; the runnable then carries the plain string to
		// the GL thread.
		final String text = mEditText.getText().toString();
		final TextInputHandler handler = (TextInputHandler) getActivity();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (accepted) {
					handler.onTextInputAccepted(text);
				} else {
					handler.onTextInputCanceled(text);
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Removed without an answer, by the back stack for one: that is a cancel.
		if (!mAnswered) {
			report(false);
		}
		super.onDestroyView();
	}
}

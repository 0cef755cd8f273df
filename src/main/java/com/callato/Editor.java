package com.callato;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The circuit screen. The simulator itself cannot be rebuilt here: this stand-in shows the
 * circuit's title, thumbnail and the components of its netlist, and its Simulate button reports
 * what would be simulated.
 */
public class Editor extends BaseActivity {

	/** The id that the Simulate button hands to Interface.onClick. */
	public static final int ID_SIMULATE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		findViewById(R.id.buttonSimulate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				theInterface.onClick(ID_SIMULATE);
			}
		});
		getCallaTo().getActivityManager().onCreateEditor(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getCallaTo().getActivityManager().onResumeEditor(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getCallaTo().getActivityManager().onPauseEditor(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getCallaTo().getActivityManager().onDestroyEditor(this);
	}

	/**
	 * Back leaves through Interface, which decides what leaving means.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			theInterface.onClickLeaveEditor();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void update(Circuit circuit) {
		getSupportActionBar().setTitle(circuit.theTitle);
		((TextView) findViewById(R.id.txtEditorTitle)).setText(circuit.theTitle);
		circuit.createBitmap(getCallaTo());
		ImageView thumbnail = (ImageView) findViewById(R.id.imgEditorThumbnail);
		if (circuit.theBitmap != null)
			thumbnail.setImageBitmap(circuit.theBitmap);
		else
			thumbnail.setImageResource(R.drawable.icon);
		LinearLayout components = (LinearLayout) findViewById(R.id.linEditorComponents);
		components.removeAllViews();
		for (String component : circuit.getComponents()) {
			TextView line = new TextView(this);
			line.setText(component);
			components.addView(line);
		}
		showStatus(CallaTo.EMPTY_RES);
	}

	public void showStatus(String status) {
		((TextView) findViewById(R.id.txtEditorStatus)).setText(status);
	}
}

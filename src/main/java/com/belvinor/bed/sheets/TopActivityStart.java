package com.belvinor.bed.sheets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The start screen that the launcher opens. Start opens the viewer and finishes this screen, so
 * Back on the viewer, which starts a new one, leaves a single start screen.
 */
public class TopActivityStart extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		findViewById(R.id.btnStart).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, TopMainActivity.class));
		finish();
	}

}

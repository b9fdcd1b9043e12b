/*
 * Info screen whose onCreate wires up three tappable views. The logo opens a social page, using an
 * app link when that app's package is installed and a web address otherwise. The photo image opens
 * a web page, and the developer text opens an email chooser with a preset recipient and subject.
 * The first two finish the activity after starting the viewer; the email one stays open and shows
 * a toast when no app can send it.
 */
package com.melviren.freewatten;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class InfoActivity extends Activity {
	private TextView tv_seidlSoft;
	private ImageView img_bvlogo, img_fotografi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		img_bvlogo = (ImageView) findViewById(R.id.img_bvlogo);
		img_bvlogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getPackageInfo throws when the package is not installed. The broad catch then
				// falls back to the web address, and it also covers a failure to start the app
				// link.
				try {
					getApplicationContext().getPackageManager()
							.getPackageInfo("com.facebook.katana", 0);
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("fb://page/000000000000000")));
				} catch (Exception e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/exampleclub")));
				}
				finish();
			}
		});

		img_fotografi = (ImageView) findViewById(R.id.img_fotografi);
		img_fotografi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://photo.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
			}
		});
		
		tv_seidlSoft = (TextView) findViewById(R.id.tv_seidlsoft);
		tv_seidlSoft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent writeMail = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the candidates to apps that handle email.
				writeMail.setType("message/rfc822");
				writeMail.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
				writeMail.putExtra(Intent.EXTRA_SUBJECT, "Feedback Watten App");
				writeMail.putExtra(Intent.EXTRA_TEXT, "");

				try {
					// The chooser makes the user pick an app on every tap instead of using a
					// stored default.
					startActivity(Intent.createChooser(writeMail, "E-Mail an Entwickler senden mit..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), "Kein E-Mailprogramm gefunden!", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}

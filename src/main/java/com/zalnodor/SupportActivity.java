package com.zalnodor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;

import java.util.Locale;

public class SupportActivity extends Activity {

	public static String iptables= "";
	public static String raw= "";
	public static String mangle= "";
	public static String nat= "";
	public static String netcfg= "";
	public static String ipaddress;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.support);


		Button button = (Button) findViewById(R.id.Button);

		TextView text = (TextView) findViewById(R.id.textView1);

		if(!Locale.getDefault().getLanguage().equals("en")){
			button.setText("Mandaci la tua configurazione");
			text.setText("Prima di mandarci la tua configurazione assicurati di: \n\n 1) Aver cliccato sul pulsante \"Sblocca il tethering\" \n 2) Avere una connessione dati aperta \n 3) Abilitare il tethering");
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(RootTools.isAccessGiven())
				{
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							netcfg = iptables = nat = mangle = raw = "";
							try{

								Command cmd1 = new Command(0, "netcfg") {
									@Override
									public void output(int id, String line) {
										netcfg = netcfg+line+"\n";
									}
								};
								RootTools.getShell(true).add(cmd1).waitForFinish();


								Command cmd2 = new Command(0, "iptables -L -v") {
									@Override
									public void output(int id, String line) {
										iptables = iptables+line+"\n";
									}
								};
								RootTools.getShell(true).add(cmd2).waitForFinish();


								Command cmd4 = new Command(0, "iptables -tnat -L -v") {
									@Override
									public void output(int id, String line) {
										nat = nat+line+"\n";
									}
								};
								RootTools.getShell(true).add(cmd4).waitForFinish();

								Command cmd6 = new Command(0, "iptables -t mangle -L -v") {
									@Override
									public void output(int id, String line) {
										mangle = mangle+line+"\n";
									}
								};
								RootTools.getShell(true).add(cmd6).waitForFinish();

								Command cmd7 = new Command(0, "iptables -t raw -L -v") {
									@Override
									public void output(int id, String line) {
										raw = raw+line+"\n";
									}
								};
								RootTools.getShell(true).add(cmd7).waitForFinish();

								String title = "Supporto Tether Unlocker";
								if(!Locale.getDefault().getLanguage().equals("it")){
									title = "Tether unlocker support";

								}
								TelephonyManager teleman=(TelephonyManager)getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE);
								String carrierName = teleman.getNetworkOperatorName();
								String chooserTitle = "Aiutaci a migliorare il nostro servizio";

								if(!Locale.getDefault().getLanguage().equals("it")){
									chooserTitle = "Help us to improve our service";
								}

								Intent i = new Intent(Intent.ACTION_SEND);
								i.putExtra(Intent.EXTRA_EMAIL  , new String[] {"support@mail.example"});
								i.setType("plain/text");
								i.putExtra(Intent.EXTRA_SUBJECT, title);
								i.putExtra(Intent.EXTRA_TEXT   , "Model :"+android.os.Build.MODEL+"\nNetwork Operator :"+carrierName+"\n\n\n"+netcfg+"\n\n\n-----iptables-----\n\n\n"+iptables+"\n\n\n-----nat-----\n\n\n"+nat+"\n\n\n-----mangle-----\n\n\n"+mangle+"\n\n\n-----raw-----\n\n\n"+raw);

								startActivity(Intent.createChooser(i, chooserTitle));
								finish();
							}catch (Exception e){}
							return null;
						}
					}.execute();
				}
				else{

					String message = "Devi essere root mandare il log";
					if(!Locale.getDefault().getLanguage().equals("it")){
						message = "You must be root to send log";
					}

					Toast  finish = Toast.makeText( getApplicationContext(), message, Toast.LENGTH_SHORT);
					finish.setGravity(Gravity.TOP, 0, 300);
					finish.show();
					finish();                	
				}


			}
		});


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}

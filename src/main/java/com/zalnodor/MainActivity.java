package com.zalnodor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;
import android.content.Intent;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;

import java.util.Locale;
import java.util.StringTokenizer;

public class MainActivity extends Activity implements AdColonyAdAvailabilityListener, AdColonyAdListener {


	public static final String APP_ID = "ADCOLONY_APP_ID";
	public static final String ZONE_1 = "ADCOLONY_ZONE_ID_1";
	public static final String ZONE_2 = "ADCOLONY_ZONE_ID_2";
	public static final String ZONE_3 = "ADCOLONY_ZONE_ID_3";
	public static int enabled = 0;
	public static Button button;
	public static Button button2;
	public static Button button4;
	public static String iptables;
	public static String nat;
	public static String netcfg;
	public static String ipaddress;
	public static String[] interfaces = {"rmnet0","rmnet1","rmnet2","rmnet_usb0","rmnet_usb1","rmnet_usb2","rmnet_usb1","ap0","ccmni","ifb0","ifb1","sit0","ip6tnl0","p2p0"};
	final String app_id = "com.zalnodor";

	
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {

        AdColony.configure( this /*Activity reference */, 
                "version2.19,store:google" /*App version */,
                APP_ID, /* AdColony app ID */
                ZONE_1 /* Zone ID(s) */ );
        
        AdColony.addAdAvailabilityListener( this );

    
    
    
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		button = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.Button01);

		if (!Locale.getDefault().getLanguage().equals("en")) {
			button.setText("Caricamento in corso");
			button2.setText("Condividilo con i tuoi amici");
		}
		if (!isNetworkAvailable()) {
			button.setText("Sblocca il tethering");
			enabled = 1;
		}
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				TelephonyManager teleman=(TelephonyManager)getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE);
				String carrierName = teleman.getNetworkOperatorName();
				
				String text = "Grazie all'app ISWAT Tether Unlocker ho sbloccato il tethering su "+android.os.Build.MODEL+" con l'operatore "+carrierName+" https://play.google.com/store/apps/details?id="+app_id;
				String chooserTitle = "Scegli l'app per la condivisione";
				if (!Locale.getDefault().getLanguage().equals("it")) {
					text = "I've unlocked tethering with my "+android.os.Build.MODEL+" and "+carrierName+" Operator with ISWAT Tether Unlocker. https://play.google.com/store/apps/details?id="+app_id;
					chooserTitle = "Choose the app for share";
				}
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,text);
				startActivity(Intent.createChooser(shareIntent, chooserTitle));   
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(enabled==0){
					Toast finish = Toast.makeText(getApplicationContext(), "Caricamento in Corso", Toast.LENGTH_LONG);
					finish.setGravity(Gravity.TOP, 0, 300);
					finish.show();
				}
				else{
				UnlockTask unlock = new UnlockTask();
				unlock.execute();
				}
			}
		});
		Toast finish = Toast.makeText(getApplicationContext(), "Caricamento in Corso", Toast.LENGTH_LONG);
		finish.setGravity(Gravity.TOP, 0, 300);
		finish.show();
	}
	

	private class UnlockTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

		protected void onPreExecute() {
			String log = "Inizio operazione di unlocking";
			if (!Locale.getDefault().getLanguage().equals("it")) {
				log = "Starting unlocking operation" ;
			}
			progressDialog.setMessage(log);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return unlockTether();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result) {
				String finishMessage = "Tethering sbloccato... Buon Divertimento!";
				if (!Locale.getDefault().getLanguage().equals("it")) {
					finishMessage = "Tethering Unlocked... Have fun !";
				}
				Toast finish = Toast.makeText(getApplicationContext(), finishMessage, Toast.LENGTH_LONG);
				finish.setGravity(Gravity.TOP, 0, 300);
				finish.show();
			} else {
				String log = "Devi essere root per sbloccare il tethering";

				if (!Locale.getDefault().getLanguage().equals("it")) {
					log = "You must be root to run this application";
				}

				Toast finish = Toast.makeText(getApplicationContext(), log, Toast.LENGTH_LONG);
				finish.setGravity(Gravity.TOP, 0, 300);
				finish.show();
			}

			super.onPostExecute(result);
		}

	}

	public boolean unlockTether() {
		{
			// check for access to RootTools
			if (RootTools.isAccessGiven()) {
				try {


					Command cmd1 = new CommandCapture(0, "iptables --flush");
					RootTools.getShell(true).add(cmd1).waitForFinish();
					Command cmd1b = new CommandCapture(0, "iptables -t mangle -F");
					RootTools.getShell(true).add(cmd1b).waitForFinish();
					Command cmd1c = new CommandCapture(0, "iptables -t raw -F");
					RootTools.getShell(true).add(cmd1c).waitForFinish();
					Command cmd1d = new CommandCapture(0, "iptables -tnat -F");
					RootTools.getShell(true).add(cmd1d).waitForFinish();
					Command cmd2 = new CommandCapture(0, "iptables -A POSTROUTING -s 192.168.0.0/16 -j MASQUERADE -t nat");
					RootTools.getShell(true).add(cmd2).waitForFinish();
					Command cmd2b = new CommandCapture(0, "iptables -A POSTROUTING  -j natctrl_nat_POSTROUTING -t nat");
					RootTools.getShell(true).add(cmd2b).waitForFinish();

					Command cmd3 = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i rndis0 -o ccmni0");
					RootTools.getShell(true).add(cmd3).waitForFinish();
					Command cmd4 = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i ccmni0 -o rndis0");
					RootTools.getShell(true).add(cmd4).waitForFinish();

					Command cmd3c = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i ap0 -o ccmni0");
					RootTools.getShell(true).add(cmd3c).waitForFinish();
					Command cmd4c = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i ccmni0 -o ap0");
					RootTools.getShell(true).add(cmd4c).waitForFinish();


					// forward traffic between wlan0 and every other interface listed by netcfg
					Command cmdtet = new Command(0, "netcfg") {
						@Override
						public void output(int id, String line) {

								StringTokenizer st = new StringTokenizer(line);
								if(st.hasMoreTokens()){
									String iface= st.nextToken();
									if(iface.indexOf("wlan")<0 && iface.indexOf("ccmni")<0 && iface.indexOf("lo")<0){
										Command cmd5 = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i wlan0 -o " + iface);
										try{
											RootTools.getShell(true).add(cmd5);
										}catch(Exception e){e.printStackTrace();}
										Command cmd6 = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i " + iface+" -o wlan0");
										try{
											RootTools.getShell(true).add(cmd6);
										}catch(Exception e){e.printStackTrace();}	
									}
								}else{
									for (String iface : interfaces){
										Command cmd5 = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i wlan0 -o " + iface);
										try{
											RootTools.getShell(true).add(cmd5);
										}catch(Exception e){e.printStackTrace();}
										Command cmd6 = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i " + iface+" -o wlan0");
										try{
											RootTools.getShell(true).add(cmd6);
										}catch(Exception e){e.printStackTrace();}

									}

								}

						}

					};
					RootTools.getShell(true).add(cmdtet).waitForFinish();



					Command cmd6 = new CommandCapture(0, "sysctl -w net.ipv4.ip_forward=1");
					RootTools.getShell(true).add(cmd6).waitForFinish();

					// masquerade tethered traffic on every interface listed by netcfg
					Command cmdtet2 = new Command(0, "netcfg") {
						@Override
						public void output(int id, String line) {

								StringTokenizer st = new StringTokenizer(line);
								if(st.hasMoreTokens()){
									String iface= st.nextToken();
									Command cmd7=new CommandCapture(0, "su -c \" iptables -tnat -A natctrl_nat_POSTROUTING -s 192.168.0.0/16 -o " + iface + " -j MASQUERADE\"");
									try{
										RootTools.getShell(true).add(cmd7);
									}catch(Exception e){e.printStackTrace();}
								}else{
									for (String iface : interfaces){
										Command cmd5 = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i wlan0 -o " + iface);
										try{
											RootTools.getShell(true).add(cmd5);
										}catch(Exception e){e.printStackTrace();}
										Command cmd6 = new CommandCapture(0, "iptables -A FORWARD -j ACCEPT -i " + iface+" -o wlan0");
										try{
											RootTools.getShell(true).add(cmd6);
										}catch(Exception e){e.printStackTrace();}
									}
								}
						}

					};
					RootTools.getShell(true).add(cmdtet2).waitForFinish();

					AdColonyAdListener listener = new AdColonyAdListener() {

						public void onAdColonyAdStarted( AdColonyAd ad ) {
						}

						public void onAdColonyAdAttemptFinished( AdColonyAd ad ) {  }
					};

					finish();

				} catch (Exception e) {
					return false;
				}
				return true;
			}

			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean availability, String zoneId){
		this.runOnUiThread(new Runnable(){
			public void run(){
				if (availability ) {
					enabled = 1;
					Toast  finish = Toast.makeText( getApplicationContext(),"Ora puoi sbloccare il tethering", Toast.LENGTH_LONG);
					finish.setGravity(Gravity.TOP, 0, 300);
					finish.show();
					button.setText("Sblocca il tethering");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		AdColony.resume( this );
	}

	public void onPause() {
		super.onPause();
		AdColony.pause();
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {

	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {

	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = 
	          (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}

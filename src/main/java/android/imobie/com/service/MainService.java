/*
 * Android service that starts the message server on a background thread, listening on the port
 * given in the starting intent. The serviceIsRunning flag turns later start commands into no-ops,
 * so only one server thread is created per service instance.
 */
package android.imobie.com.service;

import android.app.Service;
import android.content.Intent;
import android.imobie.com.coreprocess.MessageServerManager;
import android.imobie.com.util.LogMessagerUtil;
import android.os.IBinder;
import android.os.Looper;

public class MainService extends Service {
	
	private boolean serviceIsRunning = false;
	private final String TAG = MainService.class.getName();
	
	public MainService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogMessagerUtil.WirteLog(TAG, "MainService launched");
		LogMessagerUtil.WriteCoreprocessLog("service:onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		LogMessagerUtil.WriteCoreprocessLog("service:onStartCommand");
		
		if(!serviceIsRunning)
		{	
			serviceIsRunning = true;
			LogMessagerUtil.WriteCoreprocessLog("iMobieAndroid_Service");	
			LogMessagerUtil.WirteLog(TAG,"onStartCommand() executed");
			try
			{
				if (intent != null) 
				{
					// Without a port extra, -1 is passed on to the server.
					int port = intent.getIntExtra("port",
							-1);

		
					LogMessagerUtil.WriteCoreprocessLog(port+"");
					
					StartSocketThread(port);
				} 
			} 
			catch (Exception e) 
			{
				// Only exceptions thrown on this thread land here, and clearing the flag lets a
				// later start command try again; failures inside the server thread never reset it.
				serviceIsRunning = false;
				LogMessagerUtil.WirteLog(TAG,e.getMessage());
			}
		}
		else
		{
			LogMessagerUtil.WriteCoreprocessLog("service:is aready running");
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	public void StartSocketThread(final int port) 
	{
		Thread th = new Thread() {

			@Override
			public void run() 
			{
				MessageServerManager server = new MessageServerManager();
				
				// The Looper is prepared before the server starts and run afterwards, which blocks
				// and keeps this thread alive once StartServer returns.
				Looper.prepare();
				server.StartServer(port);				
				Looper.loop();
			}

		};

		th.setName("iMobie_AndroidSocket_Server");				
		th.start();	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogMessagerUtil.WriteCoreprocessLog("service:onDestroy");
	}
}

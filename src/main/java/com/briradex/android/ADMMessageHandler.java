package com.briradex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.TeenChatforTeenagers.R;
import com.amazon.device.messaging.ADM;
import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ADMMessageHandler extends ADMMessageHandlerBase {
		
    
	private static String savedMessage = null;
	private static int numberOfMissedMessages = 0;
	public static boolean inBackground = true;
	
	public boolean ADMAvailable=false;
	public SharedPreferences snsPrefs;
  
    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    	Log.i("GUM", "ADMMessageHandler onCreate() ");
    	snsPrefs=getApplicationContext().getSharedPreferences("com.drarora.chat.rooms.test.snsPrefs", Context.MODE_MULTI_PROCESS);
    	registerAdm();
    }
    
    // the ADMAvailable boolean will be true if the ADM class is available
 	public void checkADMAvailable(){   
    	Log.i("GUM", "ADMMessageHandler checkADMAvailable()");
       ADMAvailable=false;
    	try{
    		Class.forName("com.amazon.device.messaging.ADM");
    		ADMAvailable=true;
    	} catch(ClassNotFoundException e){
    	}
    }

    // Starts ADM registration when the app version differs from the stored one
    // and no registration id exists yet.
    private void registerAdm(){
     	Log.i("GUM", "ADMMessageHandler registerAdm()"); 
    	checkADMAvailable();
    	Log.i("GUM", "ADMMessageHandler registerAdm() ADMAvailable: " + ADMAvailable); 
    	if (ADMAvailable){
    		ADM adm = new ADM(this);
    		if (adm.isSupported()){
    			try {
    				PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
    				int appVN=pInfo.versionCode;
    				int snsStoredVN=snsPrefs.getInt("versionCode", -1);
    				if (appVN != snsStoredVN){
            	     	Log.i("GUM", "registerAdm() version new"); 
    					String admReg=adm.getRegistrationId();
    					if (admReg==null){
    	                 	Log.i("GUM", "registerAdm() registration Id null"); 
    						adm.startRegister();
    						SharedPreferences.Editor ed=snsPrefs.edit();
    						ed.putInt("versionCode", appVN);
    						ed.commit();
    					}
    				} else {
                     	Log.i("GUM", "registerAdm() not a new version"); 
                }
    			} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }

    
    /**
     * ADMMessageReceiver sends incoming messages to this method.
     * 
     * Verifies the checksum of the message bundle, then posts a push depending on
     * the "type" extra and an alert notification for the "default" extra.
     */
    @Override
    protected void onMessage(final Intent intent) {
     	Log.i("GUM", "ADMMessageHandler onMessage()");
        final String dataMessageKey         = getString(R.string.json_data_msg_key);
        final String dataMessageTypeValue   = getString(R.string.intent_msg_action);
    	final Bundle extras = intent.getExtras();
    	verifyMD5Checksum(extras);

    	String s="";
    	for(String key: extras.keySet())
    	{
    		s+=key + "=" + extras.getString(key)+"\n";
    	}

    	Context context = getApplicationContext();
    	
    	MessageReceivingService mrs = new MessageReceivingService();
    	
    	if (extras.containsKey("type")) {
    		
         	Log.i("GUM", "ADMMessageHandler onMessage() type: "+extras.getString("type")); 
    		if (extras.getString("type").equals("general")){
            	mrs.postGeneralPush(extras, context);
    		}	else if(extras.getString("type").equals("pm")){
       		 	mrs.postPMPush(extras, context);
    		}
    	}

    	for(String key: extras.keySet())
    	{
            Log.d("GUM", "message received, key: "+key+" , value: " + extras.getString(key));
    	}
        String alertMessage = extras.getString("default");
        
        if (alertMessage != null) {
    		mrs.postAlertNotification(alertMessage, context);
        }
    }

    private void postNotification(String g){
    	Log.i("GUM", "ADMMessageHandler postNotification() NEEDS TO BE CODED");
    }
    

    /**
     * Returns the most recent missed message and resets the number of missed messages.
     * @return mostRecentMissedMessage The most recent missed message, or null if none is stored.
     */
    public static String getMostRecentMissedMessage() 
    {
    	numberOfMissedMessages = 0;
    	return savedMessage;
    }

    /**
     * Returns the number of missed messages.
     * @return numberOfMissedMessages The number of missed messages
     */
    public static int getNumberOfMissedMessages() 
    {
    	return numberOfMissedMessages;
    }
    
    
   
    /**
     * Copies the information inside the bundle into a Map, leaving out the key adm_message_md5
     * and the consolidation key, then calculates the checksum of the Map with
     * ADMSampleMD5ChecksumCalculator and compares it with the one generated by the ADM.
     * A mismatch is only logged.
     * @param bundle
     */
    private void verifyMD5Checksum(final Bundle bundle) { 
    	Log.i("GUM", "ADMMessageHandler verifyMD5Checksum()");
        final String consolidationKey = getString(R.string.json_data_consolidation_key);

        Set<String> keySet = bundle.keySet();
        Map<String, String> map = new HashMap<String, String>();
        // Extract the keys and values from the bundle and store them in a Map. 
        // Ignores consolidation keys and the adm_message_md5 hash.
        for(String key : keySet) {
        	if((!key.equals("adm_message_md5")) && 
                    (!key.equals(consolidationKey))){
    			map.put(key, bundle.getString(key));
    		}
        }
        
        // Pass the map into the checksum calculator and compare the calculated checksum with the expected one.
        String calculatedChecksum = new ADMSampleMD5ChecksumCalculator().calculateChecksum(map);

        if(!bundle.getString("adm_message_md5").trim().equals(calculatedChecksum.trim())) {
            Log.w("verifyMD5Checksum", "ADMMessageHandler onMessage MD5 checksum verification failure. " +
            		"Message received with errors");
         }
    }

    
    /**
     * Receive the amazon ADM registrationID and save it in shared prefs for the app
     */ 
	protected void onRegistered(final String newRegistrationId) 
	{
    	Log.i("GUM", "ADMMessageHandler onRegistered adm: "+newRegistrationId);  
	      final SharedPreferences.Editor editor = snsPrefs.edit();
	      editor.putString("admRegId", newRegistrationId);
	      editor.commit();
	 }

	 /**
	 * Service encountered an error during the registration process.
	 */
    protected void onRegistrationError(final String error) {
        Log.e("GUM", "ADMMessageHandler onRegistrationError: " + error);
    }

    /**
     * Logs unregistered events.
     */
    protected void onUnregistered(final String oldRegistrationId) {
        Log.i("onUnregistered", oldRegistrationId);
    }    

/*
This class is required so that ADM can correctly broadcast intents to your service.
*/
public static class MessageAlertReceiver extends ADMMessageReceiver 
{
     public MessageAlertReceiver() 
     {
          super(ADMMessageHandler.class);
     }
}
}

package com.prilaren.battleships.GUI;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.prilaren.battleships.Controller.Conectivity.BluetoothService;
import com.prilaren.battleships.Controller.Conectivity.IRemoteConnector;
import com.prilaren.battleships.GUI.CustomComponents.VPlayerResults;
import com.prilaren.battleships.Model.BattleShipsConstants;
import com.prilaren.battleships.R;
import com.prilaren.battleships.Utils.PassingData;

/**
 * Shows the end-of-game statistics. When a connector was handed over, it also gives a chat with
 * the remote player over that connector.
 */
public class Results extends Activity {
    private EditText editTextOut;    
    // Layout view for the chat thread
    private ListView conversationView;
    // Array adapter for the conversation thread
    private ArrayAdapter<String> mConversationArrayAdapter;
	private VPlayerResults p1, p2;
	private TextView tvVictory;
	// Name of the remote player
	private String p2Name; 
	// Connector
	private IRemoteConnector connector = null;	
	private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results);
        
        p1 = (VPlayerResults)findViewById(R.id.playerResults1);
        p2 = (VPlayerResults)findViewById(R.id.playerResults2);
        tvVictory = (TextView)findViewById(R.id.victory);
		
	    Bundle bundle = this.getIntent().getExtras();
	    p1.setPlayer(bundle.getString("p1Name"));
	    p2Name = bundle.getString("p2Name");
	    p2.setPlayer(p2Name);
	    
	    // The second count crosses players: p1's row shows the hits p2 landed, and the same
	    // happens the other way for p2.
	    p1.setCounts(bundle.getInt("p1ShootToEnemyCount"),
	    			 bundle.getInt("p2HitToMeCount"),
	    			 bundle.getInt("p1Wins"));
	
	    p2.setCounts(bundle.getInt("p2ShootToEnemyCount"),
	    			 bundle.getInt("p1HitToMeCount"),
	    			 bundle.getInt("p2Wins"));
	    
	    tvVictory.setText(bundle.getString("victory"));
	    
	    // The connector is taken from PassingData and may be null. Setting the owner and handler
	    // sends its events to this screen.
	    connector = (IRemoteConnector) PassingData.retrieveObject("connector");
	        
	    if(connector != null) {
	    	connector.setOwner(this);
	    	connector.setHandler(mHandler);
	    }
	    	
	    // Hide the chat for a local game
	    editTextOut = (EditText)findViewById(R.id.edit_text_out);
	    LinearLayout chat = (LinearLayout) findViewById(R.id.chat);
	    // A local game hides the chat. Every other type keeps it visible.
	    if(bundle.getInt("gameType") == BattleShipsConstants.LOCAL_GAME) chat.setVisibility(View.GONE);
	    // Initialize the send button with a listener that for click events
	    Button mSendButton = (Button) findViewById(R.id.button_send);
	    mSendButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            TextView view = (TextView) findViewById(R.id.edit_text_out);
	            String message = view.getText().toString();
	            sendMessage(message);
	        }
	    });	    
	    // Initialize the array adapter for the conversation thread
	    mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
	    conversationView = (ListView) findViewById(R.id.in);
	    conversationView.setAdapter(mConversationArrayAdapter);

	    Typeface font = Typeface.createFromAsset(getAssets(), "boston.ttf");
	    tvVictory.setTypeface(font);
	    mSendButton.setTypeface(font);
    	
    	// Create the adView
	    createAd();
    }
    
    private void createAd(){
    	// Create an ad.
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_unit_id));

		// Add the adView to it
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(adView, relativeParams);
		
		// Initiate a generic request to load it with an ad
	    adView.loadAd(new AdRequest());
    }    
 
    /**
     * Sends an event.
     * @param message  text to send.
     */
    private void sendMessage(String message) {
        // Connected is the only state in which sending is allowed.
        if (connector == null || connector.getState() != BluetoothService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty message is dropped and the field is not cleared.
        if (message.length() > 0) {
        // Send it to the remote extreme.. if its still there D:
        	connector.sendMessage(3, message);
            // Reset out string buffer to zero and clear the edit text field
            editTextOut.setText("");
        }
    }
	
	// The Handler that gets information back from the connector
    private final Handler mHandler = new Handler() {
    	
        public void handleMessage(Message msg) {  		
            switch (msg.what) {
            // A write is an echo of our own write. Its first character is the message-type prefix
            // and is removed before display.
            case BattleShipsConstants.MESSAGE_WRITE:
            	byte[] writeBuf = (byte[]) msg.obj;
                // construct a string from the buffer
                String writeMessage = new String(writeBuf).substring(1);    	                    
                mConversationArrayAdapter.add(getString(R.string.me) + ":  " + writeMessage);
            	break;
            // A read is incoming data. Only msg.arg1 bytes are valid, and the first character is
            // the message type. A non-digit there makes parseInt throw.
            case BattleShipsConstants.MESSAGE_READ:
                byte[] readBuf = (byte[]) msg.obj;
                // construct a string from the valid bytes in the buffer
                String message = new String(readBuf, 0, msg.arg1);
                int aux = Integer.parseInt(message.substring(0,1));
                switch (aux){
	                	case 3:            
	                		mConversationArrayAdapter.add(p2Name + ":  " + message.substring(1));
	            		break;
                }
            	break;
            // A toast reports that the remote side disconnected.
            case BattleShipsConstants.MESSAGE_TOAST:
            	// IF p2 Disconnect
            	mConversationArrayAdapter.add(p2Name + " ha abandonado la sala");
            	break;
            }
        }
    };
    

    @Override
    protected void onDestroy() {
    	// Destroys the banner before the activity goes, so it stops loading.
    	if(adView != null)
    		adView.destroy();
    	super.onDestroy();
    }

}

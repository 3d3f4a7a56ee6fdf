/*
 * Runs a two-device game: the local human board p1 plays against a remote board p2, which sends
 * and receives messages through a connector. onCreate wires the views and handlers, and onStart
 * creates a Bluetooth connector once, for Bluetooth games only. The game begins only after both
 * fleets are known. start() sends the local fleet, and acknowledgeDeployment stores the remote
 * one. Whichever of the two runs second calls changeTurn, and bTick being visible marks that the
 * remote fleet arrived first. The board fields, the turn value and the connector come from the
 * Game superclass.
 */
package com.prilaren.battleships.GUI;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaren.battleships.Controller.Conectivity.BluetoothConnector;
import com.prilaren.battleships.Controller.Listeners.OnCompletedDeploymentListener;
import com.prilaren.battleships.Controller.Listeners.OnRemoteMessageListener;
import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.CustomComponents.VPlayerHuman;
import com.prilaren.battleships.GUI.CustomComponents.VPlayerRemote;
import com.prilaren.battleships.Model.BattleShipsConstants;
import com.prilaren.battleships.Model.Point;
import com.prilaren.battleships.R;

public class MultiPlayer extends Game implements OnCompletedDeploymentListener, OnRemoteMessageListener {

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remotegame);
        Init();
        
        p1 = (VPlayerHuman)findViewById(R.id.playerHumanRemote);  	
        tvP1Name = (TextView)findViewById(R.id.tvP1Name);
        tvP1Name.setText(p1Name);
        p2 = (VPlayerRemote)findViewById(R.id.playerRemote);
        p2.setOffset(15, 15);
        tvP2Name = (TextView)findViewById(R.id.tvP2Name);
		bStart = (Button)findViewById(R.id.RStart);
		bFire	= (Button)findViewById(R.id.Fire);
    	pBar = (ProgressBar)findViewById(R.id.progressBar);
    	ivTurn = (ImageView)findViewById(R.id.Turn);
    	bTick = (ImageView) findViewById(R.id.ivTick);
    		
        p1.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false does not consume the event, so the board's own touch handling
				// still runs.
				return false;
			}
		});

        
        // Completed deployments are reported back to this activity, and the remote view passes
        // incoming messages to the OnRemoteMessageListener methods below.
        p1.setOnCompletedDeploymentListener(this);
        ((VPlayerRemote) p2).setOnRemoteMessageListener(this);
        
        bStart.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				start();
			}        	
        });
        bFire.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// Only coordinates 0 to 9 on both axes count as a selected cell. Any other point,
				// such as one with no selection, makes the click do nothing.
				Point point = p2.getSelectedPoint();
				// Si el disparo es valido.
				if(point.X >= 0 && point.X <= 9 && point.Y >= 0 && point.Y <= 9) {
					// Y si el servidor remoto me deja disparar.. :p
					if(p1.shoot(point.X, point.Y) != -1) {
						// The state of the returned point picks the feedback. A hit vibrates for
						// 300 ms, and a sunk ship vibrates for 600 ms and also tells p1 which ship
						// was destroyed.
						Point aux = p2.receiveShootSelected();
						String message = "";
						switch(aux.getState()){
							case Water:
								message = getString(R.string.water);								
							break;
							case Touched:
								message = getString(R.string.touched);								
								if(vibrate) vibrator.vibrate(300L);	
								playSound(explosionID);
							break;
							case Destroyed:
								message = getString(R.string.destroyed);
								p1.enemyDestroyed(p2.getJustDestroyed());
								if(vibrate) vibrator.vibrate(600L);	
								playSound(explosionID);
							break;
							default:
							break;
							}
						Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
						// The turn passes only after a shot is accepted, so a refused or invalid
						// shot leaves the turn unchanged.
						changeTurn();
					}
				}				
			}        	
        });
        
        // getExtras() must not be null, because the launching intent has to carry CONNECTION_TYPE.
        gameType = this.getIntent().getExtras().getInt("CONNECTION_TYPE");
	   
	    Typeface font = Typeface.createFromAsset(getAssets(), "boston.ttf");
	    tvP1Name.setTypeface(font);
	    tvP2Name.setTypeface(font);
	    bStart.setTypeface(font);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// The null check keeps a later onStart, for example after returning from another screen,
    	// from building a second connector.
    	if(connector == null) {
	        String aux;
	        switch(gameType){
	        	// Only a Bluetooth game creates a BluetoothConnector. For any other the connector
	        	// stays null and p2 is given null.
	        	case BattleShipsConstants.BLUETOOTH_GAME:
        	        aux = getIntent().getExtras().getString("DEVICE_ROLE");  
        	        // The server role starts with turn value 1 and any other role starts with 0.
        	        // This is set before the first changeTurn call.
        	        turn = (byte)(aux.equals("server") ? 1 : 0);
        	        connector = new BluetoothConnector(this, aux);	        	
	        	break;
	        	default:
	        	break;
	        }
	    	((VPlayerRemote) p2).setRemoteConnector(connector);    	
    	}
    }
	    
   protected void start() {		
		// acknowledgeDeployment reads the movement flag that is cleared here. While that flag is
		// still enabled, it treats the local player as not yet started.
		p1.disableDroidsMovement();
		bStart.setVisibility(View.GONE);
		p1.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.shrink));
		
		// Una vez que yo tengo mi mapa montado.. informa al otro extremo
		((VPlayerRemote) p2).sendMessage(BattleShipsConstants.MESSAGE_DEPLOYED, p1.getDroids());
													
		// A visible tick means acknowledgeDeployment already ran while the local fleet was still
		// movable. Both fleets are now known, so play begins at once.
		if(bTick.getVisibility() == View.VISIBLE){
			bTick.setVisibility(View.GONE);
			bFire.setVisibility(View.VISIBLE);
			changeTurn();
		} 
		// Si aun no se ha recibido el despliegue del otro extremo.. muestro un progress
		else pBar.setVisibility(View.VISIBLE);
		
		Animation fadeInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) { }
			@Override
			public void onAnimationRepeat(Animation arg0) { }
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The fire button is shown again when the fade ends. In the tick case it is
				// already visible by then.
				bFire.setVisibility(View.VISIBLE);
				p2.invalidate();
				}			
		});
		p2.setVisibility(View.VISIBLE);	
		p2.startAnimation(fadeInAnimation);
		ivTurn.setVisibility(View.VISIBLE);												
   }   
  
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) { 	   
	   // This assumes onStart has set a connector. Outside a Bluetooth game it is null here.
	   connector.processActivityResult(requestCode, resultCode, data); 	   
	   super.onActivityResult(requestCode, resultCode, data);   	   
   }
   
    @Override
    protected void startResults() {
    	// The result is 1 when the remote player lost and -1 otherwise, and it is stored under the
    	// remote player's name.
    	int result = p2.hasLost() ? 1 : -1;
    	SqlWorker.insertNewBluetoothResult(this, p2Name, result);
    	super.startResults();
    }

	@Override
	public void showText(String msg) {
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void connected() {
		((VPlayerRemote) p2).sendMessage(BattleShipsConstants.MESSAGE_DEVICE_NAME, p1Name); 	
	}
	
	@Override
	public void setRemoteName(String p2Name) {
		this.p2Name = p2Name;
		tvP2Name.setText(p2Name);
		// Receiving the remote name hides the progress bar shown while waiting.
		pBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void acknowledgeDeployment(String msg) {
		// Guardo el nuevo Hash
		try{
			((VPlayerRemote) p2).setDroids(msg);
			// Si yo ya estoy start.. paso o modo ataque.
			// Si no, espero por mi boton.
			pBar.setVisibility(ProgressBar.GONE);	                	
			// If movement is still enabled, the local player has not pressed start. Showing the
			// tick lets start() begin play later instead of here.
			if(p1.isEnabledMovement()) {
				bTick.setVisibility(View.VISIBLE);
			}
			else {					
				bTick.setVisibility(View.GONE);
				bFire.setVisibility(View.VISIBLE);
				changeTurn();
			}
		}
		catch(Exception e) {
        	// Any failure while storing the remote fleet closes the link and ends the activity,
        	// because the game cannot go on.
        	Log.e("battleships","Pffff pete en deployment. " + e.getMessage());	     		
        	if(connector != null) connector.closeConnection();
        	finish();	
		}
	}
	
	@Override
	// Cada vez que cierre una partida he de cerrar la conexión
	public void onDestroy(){
		super.onDestroy();
    	// The connector is null outside Bluetooth games, hence the check.
    	if(connector != null) connector.closeConnection();
    	Log.e("battleships", "--- ON DESTROY ---");
	}     
}
